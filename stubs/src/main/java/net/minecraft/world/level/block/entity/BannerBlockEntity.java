// Stand-in for Minecraft's BannerBlockEntity: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlockEntity extends BlockEntity {
    private DyeColor baseColor;
    private BannerPatternLayers patterns = BannerPatternLayers.EMPTY;
    private Component name;

    public BannerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        baseColor = ((BannerBlock) state.getBlock()).getColor();
    }

    public void fromItem(ItemStack stack, DyeColor color) {
        baseColor = color;
        patterns = stack.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
        name = stack.get(DataComponents.CUSTOM_NAME);
    }

    public DyeColor getBaseColor() {
        return baseColor;
    }

    public Component getCustomName() {
        return name;
    }
}
