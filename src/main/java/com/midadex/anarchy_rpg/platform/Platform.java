package com.midadex.anarchy_rpg.platform;

import java.util.ServiceLoader;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;

/**
 * Loader-agnostic entry points, implemented per loader by a {@link PlatformHelper} service.
 */
public final class Platform {

    /**
     * Resolved once, when the class initialises. With no registered PlatformHelper, the first use
     * of Platform throws (an ExceptionInInitializerError wrapping the IllegalStateException). With
     * several, only the first one ServiceLoader yields is used.
     */
    private static final PlatformHelper INSTANCE = ServiceLoader.load(PlatformHelper.class).findFirst()
            .orElseThrow(() -> new IllegalStateException("No PlatformHelper service found for anarchy_rpg on this loader"));

    /**
     * Holder for static entry points only.
     */
    private Platform() {
    }

    /** Whether a mod with that id is present on this loader. */
    public static boolean isModLoaded(String modId) {
        return INSTANCE.isModLoaded(modId);
    }

    /** Place the guild hall at the given origin in the given world; the result is the loader's answer. */
    public static boolean placeGuildHall(ServerLevel world, BlockPos origin) {
        return INSTANCE.placeGuildHall(world, origin);
    }

    /** Add a monster spawn of {@code type} alongside spawns of any of the given entity types. */
    public static void addMonsterSpawnAlongside(EntityType<?> type, int weight, Set<EntityType<?>> ifSpawnsOneOf) {
        INSTANCE.addMonsterSpawnAlongside(type, weight, ifSpawnsOneOf);
    }
}
