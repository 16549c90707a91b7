// Stand-in for Minecraft's LevelChunk: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class LevelChunk {
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, LongSet> references = new HashMap<>();

    /**
     * Returns a snapshot copy, so later additions are not seen, whereas the game hands back a
     * read-only view of the live map.
     */
    public Map<Structure, StructureStart> getAllStarts() {
        return Map.copyOf(starts);
    }

    public StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    public Map<Structure, LongSet> getAllReferences() {
        return Map.copyOf(references);
    }

    public void addReferenceForStructure(Structure structure, long ref) {
        references.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(ref);
    }
}
