// Stand-in for Minecraft's MapItemSavedData: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final byte scale;
    public final ResourceKey<Level> dimension;

    private MapItemSavedData(int centerX, int centerZ, byte scale, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.dimension = dimension;
    }

    /**
     * The tracking and unlimited arguments are dropped, whereas Minecraft stores both flags on the
     * new map data.
     */
    public static MapItemSavedData createFresh(double x, double z, byte scale, boolean tracking, boolean unlimited,
            ResourceKey<Level> dimension) {
        int size = 128 << scale;
        int cx = (int) Math.floor((x + 64) / size) * size + size / 2 - 64;
        int cz = (int) Math.floor((z + 64) / size) * size + size / 2 - 64;
        return new MapItemSavedData(cx, cz, scale, dimension);
    }

    public static void addTargetDecoration(ItemStack stack, BlockPos pos, String id, Holder<MapDecorationType> type) {
        MapDecorations.Entry entry = new MapDecorations.Entry(type, pos.getX(), pos.getZ(), 180.0F);
        stack.set(DataComponents.MAP_DECORATIONS, stack.getOrDefault(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY)
                .withDecoration(id, entry));
    }

    /**
     * Only dimension, centre and scale are written, whereas Minecraft also writes the colour array
     * and the tracking and locked flags.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("dimension", dimension.location().toString());
        tag.putInt("xCenter", centerX);
        tag.putInt("zCenter", centerZ);
        tag.putByte("scale", scale);
        return tag;
    }
}
