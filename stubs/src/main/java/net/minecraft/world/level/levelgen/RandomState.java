// Stand-in for Minecraft's RandomState: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.levelgen;

public class RandomState {
    private final long seed;

    public RandomState(long seed) {
        this.seed = seed;
    }
}
