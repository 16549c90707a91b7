package com.midadex.anarchy_rpg.platform;

import java.util.ServiceLoader;
import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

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
    public static boolean placeGuildHall(class_3218 world, class_2338 origin) {
        return INSTANCE.placeGuildHall(world, origin);
    }

    /** Add a monster spawn of {@code type} alongside spawns of any of the given entity types. */
    public static void addMonsterSpawnAlongside(class_1299<?> type, int weight, Set<class_1299<?>> ifSpawnsOneOf) {
        INSTANCE.addMonsterSpawnAlongside(type, weight, ifSpawnsOneOf);
    }
}
