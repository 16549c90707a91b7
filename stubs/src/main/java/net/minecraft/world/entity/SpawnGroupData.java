// Stand-in for Minecraft's SpawnGroupData: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
