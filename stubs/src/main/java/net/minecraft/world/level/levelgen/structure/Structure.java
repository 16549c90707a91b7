// Stand-in for Minecraft's Structure: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class Structure {
    private final HolderSet<Biome> biomes;
    private final StructurePlacement placement;

    public Structure(HolderSet<Biome> biomes, StructurePlacement placement) {
        this.biomes = biomes;
        this.placement = placement;
    }

    public HolderSet<Biome> biomes() {
        return biomes;
    }

    public StructurePlacement placement() {
        return placement;
    }
}
