package com.midadex.anarchy_rpg.platform;

import java.util.Set;

import net.minecraft.class_1299;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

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
    boolean placeGuildHall(class_3218 world, class_2338 origin);

    /** See {@link Platform#addMonsterSpawnAlongside}. */
    void addMonsterSpawnAlongside(class_1299<?> type, int weight, Set<class_1299<?>> ifSpawnsOneOf);
}
