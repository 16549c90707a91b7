// Stand-in for Minecraft's Biome: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.biome;

public class Biome {
}
