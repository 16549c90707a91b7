// Stand-in for Minecraft's Heightmap: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES
    }
}
