// Stand-in for Minecraft's StructureManager: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Level level;

    public StructureManager(Level level) {
        this.level = level;
    }

    public Map<Structure, LongSet> getAllStructuresAt(BlockPos pos) {
        return level.getChunk(pos.getX() >> 4, pos.getZ() >> 4).getAllReferences();
    }

    public void fillStartsForStructure(Structure structure, LongSet refs, Consumer<StructureStart> out) {
        for (long ref : refs) {
            ChunkPos c = new ChunkPos(ref);
            StructureStart start = level.getChunk(c.x, c.z).getStartForStructure(structure);
            if (start != null && start.isValid()) {
                out.accept(start);
            }
        }
    }

    /**
     * Tests only the start's whole bounding box, while the game checks each piece's own box, so
     * gaps between pieces count as hits here.
     */
    public boolean structureHasPieceAt(BlockPos pos, StructureStart start) {
        return start.getBoundingBox().isInside(pos);
    }
}
