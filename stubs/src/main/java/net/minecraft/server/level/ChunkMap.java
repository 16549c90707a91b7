// Stand-in for Minecraft's ChunkMap: plain behaviour for this mod's code, not the real class.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    private static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean onlyOnEdge) {
        return level.players().stream().filter(player -> {
            ChunkPos at = player.chunkPosition();
            int d = Math.max(Math.abs(at.x - pos.x), Math.abs(at.z - pos.z));
            return onlyOnEdge ? d == VIEW_DISTANCE : d <= VIEW_DISTANCE;
        }).toList();
    }
}
