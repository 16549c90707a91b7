// Stand-in for Minecraft's LevelAccessor: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter, LevelHeightAccessor {
}
