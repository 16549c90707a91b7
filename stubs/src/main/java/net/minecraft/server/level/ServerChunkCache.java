// Stand-in for Minecraft's ServerChunkCache: plain behaviour for this mod's code, not the real class.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    public final ChunkMap chunkMap;
    private final ChunkGenerator generator;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
        this.generator = new ChunkGenerator();
    }

    public LevelChunk getChunkNow(int x, int z) {
        return level.getChunkIfLoaded(x, z);
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    /**
     * Each call builds a new state, where Minecraft's chunk cache hands back the one it holds;
     * randomState below does the same.
     */
    public ChunkGeneratorStructureState getGeneratorState() {
        return new ChunkGeneratorStructureState(level);
    }

    public RandomState randomState() {
        return new RandomState(level.getSeed());
    }
}
