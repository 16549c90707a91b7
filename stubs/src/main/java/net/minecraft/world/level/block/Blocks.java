// Stand-in for Minecraft's Blocks: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block STONE = register("stone", new Block(true));
    public static final Block WATER = register("water", new LiquidBlock(() -> Fluids.WATER));
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
    static final Map<DyeColor, BannerBlock> BANNERS = new EnumMap<>(DyeColor.class);

    static {
        // Banner items are registered here in colour order from the block initializer, not from
        // the game's Items class, and wall banners are not registered.
        for (DyeColor c : DyeColor.values()) {
            BannerBlock b = register(c.getSerializedName() + "_banner", new BannerBlock(c));
            Items.register(c.getSerializedName() + "_banner", new BlockItem(b, new Item.Properties().stacksTo(16)));
            BANNERS.put(c, b);
        }
    }

    private Blocks() {
    }

    private static <T extends Block> T register(String id, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
