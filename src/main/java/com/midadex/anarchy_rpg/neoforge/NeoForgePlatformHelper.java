/*
 * Implements the platform hooks for NeoForge: it checks whether a mod is loaded, declines
 * guild-hall placement, and adds monster spawns to biomes. Spawn additions are handed to
 * Architectury's biome modifications, so the test against existing spawns runs for each biome
 * rather than at call time.
 */
package com.midadex.anarchy_rpg.neoforge;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.platform.PlatformHelper;

import dev.architectury.registry.level.biome.BiomeModifications;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.fml.ModList;

/**
 * NeoForge implementation of {@link PlatformHelper}.
 */
public final class NeoForgePlatformHelper implements PlatformHelper {
    @Override
    public boolean isModLoaded(String modId) {
        // Asks NeoForge's mod list directly, so the answer comes from the loader for the given id.
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean placeGuildHall(ServerLevel world, BlockPos origin) {
        // Structure placement is not available here, so the guild hall is
        // skipped and the dimension loads without it.
        RPGMinibosses.LOGGER.warn(
            "[anarchy_rpg] Guild-hall structure placement is not yet supported " +
            "on NeoForge (StructurePlacerAPI is Fabric-only). Skipping placement " +
            "at {}. The guild-hall dimension will load without its pre-built " +
            "structure.", origin);
        // False reports that no structure was placed at the origin.
        return false;
    }

    @Override
    public void addMonsterSpawnAlongside(EntityType<?> type, int weight, Set<EntityType<?>> ifSpawnsOneOf) {
        // The lambda is run for each biome and edits that biome's mutable properties.
        BiomeModifications.addProperties((context, properties) -> {
            Map<MobCategory, List<MobSpawnSettings.SpawnerData>> spawners = properties.getSpawnProperties().getSpawners();
            if (spawners != null) {
                // Flattens the spawner lists of every mob category, so a listed type found under
                // any category, not just MONSTER, makes the biome match.
                if (spawners.values().stream().flatMap(Collection::stream).anyMatch(spawn -> ifSpawnsOneOf.contains(spawn.type))) {
                    // The new entry uses the given weight with a group size of exactly 1, so a
                    // weight of 10 spawns one mob per group.
                    properties.getSpawnProperties().addSpawn(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(type, weight, 1, 1));
                }
            }
        });
    }
}
