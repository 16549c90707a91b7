// Stand-in for Minecraft's BannerBlock: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlock extends Block implements EntityBlock {
    private final DyeColor color;

    public BannerBlock(DyeColor color) {
        super(false);
        this.color = color;
    }

    public static Block byColor(DyeColor color) {
        return Blocks.BANNERS.get(color);
    }

    public DyeColor getColor() {
        return color;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BannerBlockEntity(pos, state);
    }
}
