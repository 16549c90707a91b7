/*
 * Finds the server players within an entity's client tracking range, starting from those the chunk
 * map lists for the entity's chunk position and keeping only those close enough.
 */
package com.midadex.anarchy_rpg.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityTracking {
    private EntityTracking() {}

    public static List<ServerPlayer> playersTracking(Entity entity) {
        if (entity.level() instanceof ServerLevel world) {
            // Tracking range is in chunks, so multiplying by 16 gives blocks: a range of 10 means
            // 160 blocks, compared squared as 25600 so no square root is needed.
            double range = entity.getType().clientTrackingRange() * 16.0;
            double rangeSq = range * range;

            // The entity itself is filtered out, which matters when it is a player.
            return world.getChunkSource().chunkMap.getPlayers(entity.chunkPosition(), false)
                .stream()
                .filter(player -> player != entity && player.distanceToSqr(entity) <= rangeSq)
                .toList();
        }
        // Levels that are not a ServerLevel have no chunk map here, so they yield an empty list.
        return List.of();
    }
}
