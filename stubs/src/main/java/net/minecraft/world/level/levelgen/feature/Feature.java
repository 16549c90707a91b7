// Stand-in for Minecraft's Feature: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.levelgen.feature;

public class Feature<FC> {
}
