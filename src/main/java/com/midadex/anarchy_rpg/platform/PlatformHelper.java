package com.midadex.anarchy_rpg.platform;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;

/**
 * Per-loader implementation contract for {@link Platform}, found through {@link java.util.ServiceLoader}.
 */
public interface PlatformHelper {

    /**
     * Backs Platform#isModLoaded. Each loader supplies exactly the one implementation that
     * ServiceLoader finds first.
     */
    boolean isModLoaded(String modId);

    /** See {@link Platform#placeGuildHall}. */
    boolean placeGuildHall(ServerLevel world, BlockPos origin);

    /** See {@link Platform#addMonsterSpawnAlongside}. */
    void addMonsterSpawnAlongside(EntityType<?> type, int weight, Set<EntityType<?>> ifSpawnsOneOf);
}
