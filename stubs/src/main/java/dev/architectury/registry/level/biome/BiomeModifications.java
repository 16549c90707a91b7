// Stand-in for Architectury's BiomeModifications: plain behaviour for this mod's code, not the real class.
package dev.architectury.registry.level.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;

public final class BiomeModifications {
    private static final List<BiConsumer<BiomeContext, BiomeProperties.Mutable>> PROPERTIES = new ArrayList<>();

    private BiomeModifications() {
    }

    public static void addProperties(BiConsumer<BiomeContext, BiomeProperties.Mutable> modifier) {
        PROPERTIES.add(modifier);
    }

    // The server applies every modification to each biome as it loads it.
    public static void apply(Biome biome) {
        MobSpawnSettings settings = biome.getMobSettings();
        SpawnProperties.Mutable spawns = new SpawnProperties.Mutable() {
            @Override
            public Map<MobCategory, List<MobSpawnSettings.SpawnerData>> getSpawners() {
                return settings.spawners;
            }

            @Override
            public void addSpawn(MobCategory category, MobSpawnSettings.SpawnerData data) {
                settings.getMobs(category).add(data);
            }
        };
        // Each modifier gets an empty context for every biome, so, unlike with Architectury's
        // context, it cannot tell which biome it is changing.
        PROPERTIES.forEach(modifier -> modifier.accept(new BiomeContext() {
        }, () -> spawns));
    }

    public interface BiomeContext {
    }

    public interface BiomeProperties {
        interface Mutable {
            SpawnProperties.Mutable getSpawnProperties();
        }
    }

    public interface SpawnProperties {
        interface Mutable {
            Map<MobCategory, List<MobSpawnSettings.SpawnerData>> getSpawners();

            void addSpawn(MobCategory category, MobSpawnSettings.SpawnerData data);
        }
    }
}
