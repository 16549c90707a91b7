package com.midadex.anarchy_rpg.fieldguide;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.rumor.RumorSources;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.jetbrains.annotations.Nullable;

/**
 * The catalogue of things the Field Guide can teach the player about: bosses and structures. Subject lists
 * are derived from tags and from the configured structure namespaces.
 */
public final class GuideSubjects {

    /** Bosses worth a Field Guide page. */
    public static final TagKey<EntityType<?>> BOSSES =
            TagKey.create(Registries.ENTITY_TYPE, RPGMinibosses.id("field_guide"));

    /** Structures worth a Field Guide page, even ones with no Rumor attached. */
    public static final TagKey<Structure> STRUCTURES =
            TagKey.create(Registries.STRUCTURE, RPGMinibosses.id("field_guide"));

    private static final String KIND_PREFIX = "rumorable/";
    private static final String CHAPTER_PREFIX = "field_guide/";

    private static final int MAX_BIOMES = 6;

    private GuideSubjects() {}

    /** One guided boss: its entity type id, and the chapter it files under. */
    public record BossInfo(ResourceLocation id, ResourceLocation chapter) {}

    /** One guided structure: its id, its chapter, and its biome listing. */
    public record StructureInfo(ResourceLocation id, ResourceLocation chapter, List<ResourceLocation> dimensions,
                                @Nullable ResourceLocation biomeTag, List<ResourceLocation> biomes, int biomeCount) {}

    /** The full guide catalogue for one server. */
    public record Snapshot(List<BossInfo> bosses, List<StructureInfo> structures,
                           Set<EntityType<?>> bossTypes, Map<Structure, ResourceLocation> structureIds) {}

    /**
     * One snapshot per server instance. Entries stay until invalidate() runs, so tag or config
     * changes after the first build are not picked up before then.
     */
    private static final Map<MinecraftServer, Snapshot> CACHE = new HashMap<>();

    /** Clears the catalogue; subjects rebuild from the live tags on next use. */
    public static void invalidate() {
        CACHE.clear();
    }

    /** The (cached) catalogue for the given server. */
    public static Snapshot of(MinecraftServer server) {
        // The snapshot is built only on the first call for a given server; later calls return the
        // stored one.
        return CACHE.computeIfAbsent(server, GuideSubjects::build);
    }

    private static Snapshot build(MinecraftServer server) {
        List<BossInfo> bosses = new ArrayList<>();
        Set<EntityType<?>> bossTypes = new HashSet<>();
        // BOSSES is read before RUMOR_BOSSES. A type in both tags is listed once, at its position
        // in the first tag.
        for (TagKey<EntityType<?>> tag : List.of(BOSSES, RumorSources.RUMOR_BOSSES)) {
            for (Holder<EntityType<?>> entry : BuiltInRegistries.ENTITY_TYPE.getTagOrEmpty(tag)) {
                if (bossTypes.add(entry.value())) {
                    ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(entry.value());
                    // The chapter uses the boss's own namespace, e.g. a type "foo:ogre" files
                    // under "foo:bosses".
                    bosses.add(new BossInfo(id, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "bosses")));
                }
            }
        }

        Registry<Structure> registry = server.registryAccess().registryOrThrow(Registries.STRUCTURE);

        // Chapter per structure: field_guide/ tags first, then rumorable/ tags, then the field_guide structure
        // tag under a generic "structures" chapter; the first assignment wins.
        Map<ResourceLocation, ResourceLocation> chapters = new LinkedHashMap<>();
        // The order of prefixes matters: with putIfAbsent, a field_guide/ tag beats a rumorable/
        // tag. Sorting by tag id decides which tag wins when one prefix has several tags holding
        // the same structure.
        for (String prefix : List.of(CHAPTER_PREFIX, KIND_PREFIX)) {
            registry.getTags()
                    .filter(pair -> pair.getFirst().location().getNamespace().equals("anarchy_rpg")
                            && pair.getFirst().location().getPath().startsWith(prefix))
                    .sorted(Comparator.comparing(pair -> pair.getFirst().location().toString()))
                    .forEach(pair -> {
                        // The chapter is the tag path after the prefix, e.g. tag
                        // anarchy_rpg:field_guide/ruins gives RPGMinibosses.id("ruins").
                        ResourceLocation chapter = RPGMinibosses.id(
                                pair.getFirst().location().getPath().substring(prefix.length()));
                        // Holders without a registry key are skipped, so they get no chapter from
                        // this tag.
                        pair.getSecond().forEach(entry -> entry.unwrapKey()
                                .ifPresent(key -> chapters.putIfAbsent(key.location(), chapter)));
                    });
        }
        registry.getTagOrEmpty(STRUCTURES).forEach(entry -> entry.unwrapKey()
                .ifPresent(key -> chapters.putIfAbsent(key.location(), ResourceLocation.fromNamespaceAndPath(
                        key.location().getNamespace(), "structures"))));
        // Configured namespaces: every registered structure in them is guided, even without a Rumor.
        for (String namespace : RPGMinibossesEntities.config.rumorStructureNamespaces) {
            // These run last, so a structure here gets "<namespace>:structures" only if no tag
            // already gave it a chapter.
            for (ResourceLocation id : registry.keySet()) {
                if (id.getNamespace().equals(namespace)) {
                    chapters.putIfAbsent(id, ResourceLocation.fromNamespaceAndPath(namespace, "structures"));
                }
            }
        }

        // Dimension biome pools, for the "where can this be found" line.
        Map<ResourceLocation, Set<Holder<Biome>>> dimensionBiomes = new LinkedHashMap<>();
        // The LinkedHashMap keeps the server's level order, which becomes the order of each
        // structure's dimension list.
        for (ServerLevel world : server.getAllLevels()) {
            dimensionBiomes.put(world.dimension().location(), world.getChunkSource().getGenerator()
                    .getBiomeSource().possibleBiomes());
        }

        List<StructureInfo> structures = new ArrayList<>();
        Map<Structure, ResourceLocation> structureIds = new IdentityHashMap<>();
        chapters.forEach((id, chapter) -> {
            // An id with no structure in the registry is left out of both structures and
            // structureIds.
            Structure structure = registry.get(id);
            if (structure == null) {
                return;
            }
            // Keyed by the exact registry instance, not by equals().
            structureIds.put(structure, id);
            structures.add(info(id, chapter, structure.biomes(), dimensionBiomes));
        });

        // The lists and boss set are copied to immutable collections; structureIds is passed on as
        // built.
        return new Snapshot(List.copyOf(bosses), List.copyOf(structures), Set.copyOf(bossTypes), structureIds);
    }

    /** The listing for one structure: dimensions and sample biomes where it actually generates. */
    private static StructureInfo info(ResourceLocation id, ResourceLocation chapter, HolderSet<Biome> valid,
                                      Map<ResourceLocation, Set<Holder<Biome>>> dimensionBiomes) {
        List<ResourceLocation> dimensions = new ArrayList<>();
        Set<ResourceLocation> generating = new HashSet<>();
        dimensionBiomes.forEach((dimension, holders) -> {
            boolean any = false;
            // A biome counts only if the structure allows it and this dimension's biome source can
            // produce it.
            for (Holder<Biome> biome : valid) {
                if (holders.contains(biome)) {
                    any = true;
                    // The set merges all dimensions, so a biome possible in two dimensions is
                    // counted once.
                    biome.unwrapKey().ifPresent(key -> generating.add(key.location()));
                }
            }
            if (any) {
                dimensions.add(dimension);
            }
        });
        // Sorting by id makes the sample stable across builds. count is taken before truncation:
        // 10 generating biomes give 6 listed and biomeCount 10.
        List<ResourceLocation> biomes = new ArrayList<>(generating);
        biomes.sort(Comparator.comparing(ResourceLocation::toString));
        int count = biomes.size();
        // Null when the structure's biome set is a direct list rather than a tag.
        ResourceLocation tag = valid.unwrapKey().map(TagKey::location).orElse(null);
        return new StructureInfo(id, chapter, dimensions, tag,
                List.copyOf(biomes.subList(0, Math.min(MAX_BIOMES, count))), count);
    }
}
