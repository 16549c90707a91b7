// Stand-in for Minecraft's DifficultyInstance: plain behaviour for this mod's code, not the real class.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }
}
