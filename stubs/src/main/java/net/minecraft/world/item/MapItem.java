// Stand-in for Minecraft's MapItem: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(Level level, int x, int z, byte scale, boolean tracking, boolean unlimited) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        MapId id = level.getFreeMapId();
        level.setMapData(id, MapItemSavedData.createFresh(x, z, scale, tracking, unlimited, level.dimension()));
        stack.set(DataComponents.MAP_ID, id);
        return stack;
    }

    /**
     * Empty in this stub; the real method paints a biome preview into the map's colours.
     */
    public static void renderBiomePreviewMap(ServerLevel level, ItemStack stack) {
    }
}
