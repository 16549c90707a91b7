// Stand-in for Minecraft's ChunkGeneratorStructureState: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.chunk;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class ChunkGeneratorStructureState {
    private final Level level;

    public ChunkGeneratorStructureState(Level level) {
        this.level = level;
    }

    /**
     * The placement is read straight off the structure; the game looks it up from the structure
     * sets that list it.
     */
    public List<StructurePlacement> getPlacementsForStructure(Holder<Structure> structure) {
        StructurePlacement p = structure.value().placement();
        return p == null ? List.of() : List.of(p);
    }
}
