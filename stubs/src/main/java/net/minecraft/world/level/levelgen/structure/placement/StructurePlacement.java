// Stand-in for Minecraft's StructurePlacement: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.levelgen.structure.placement;

public abstract class StructurePlacement {
}
