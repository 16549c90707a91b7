// Stand-in for Minecraft's MobCategory: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, MISC
}
