// Stand-in for Minecraft's ChunkGenerator: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;

public class ChunkGenerator {
    private final BiomeSource biomeSource = new BiomeSource(RegistryAccess.INSTANCE);

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        // Reads the level's current column top rather than computing terrain height from noise, as
        // the game does.
        return level instanceof Level l ? l.getHeight(type, x, z) : level.getMinBuildHeight();
    }

    /**
     * Scans only starts already stored in loaded chunks, ignores skipKnown, and returns the centre
     * of the start's bounding box. The game instead searches placement grid cells and returns the
     * placement's locate position.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(
            ServerLevel level, HolderSet<Structure> structures,
            BlockPos origin, int radius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestSq = Double.MAX_VALUE;
        int ox = origin.getX() >> 4, oz = origin.getZ() >> 4;
        for (LevelChunk chunk : level.loadedChunks()) {
            for (Holder<Structure> h : structures) {
                StructureStart start = chunk.getStartForStructure(h.value());
                if (start == null || !start.isValid()) {
                    continue;
                }
                // Worked case: radius 10 with spacing 32 allows starts up to 320 chunks away on
                // each axis; a radius of 0 counts as 1.
                int reach = Math.max(1, radius) * (h.value().placement() instanceof RandomSpreadStructurePlacement r ? r.spacing() : 1);
                if (Math.abs(start.getChunkPos().x - ox) > reach || Math.abs(start.getChunkPos().z - oz) > reach) {
                    continue;
                }
                BlockPos at = start.getBoundingBox().getCenter();
                double sq = at.distSqr(origin);
                if (sq < bestSq) {
                    bestSq = sq;
                    best = Pair.of(at, h);
                }
            }
        }
        return best;
    }
}
