// Stand-in for Minecraft's Difficulty: plain behaviour for this mod's code, not the real class.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
