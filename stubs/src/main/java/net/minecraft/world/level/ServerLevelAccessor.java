// Stand-in for Minecraft's ServerLevelAccessor: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {
}
