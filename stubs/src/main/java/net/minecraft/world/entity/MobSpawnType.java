// Stand-in for Minecraft's MobSpawnType: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, STRUCTURE, COMMAND
}
