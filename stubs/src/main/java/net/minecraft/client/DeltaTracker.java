// Stand-in for Minecraft's DeltaTracker: plain behaviour for this mod's code, not the real class.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean ignoreFreeze);
}
