// Stand-in for Minecraft's LevelHeightAccessor: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();
}
