package com.midadex.anarchy_rpg.rumor;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Finds what the village can talk about: structures come from the structure tags and configured namespaces, bosses
 * come from loaded entities, the encounter ledger and lair tags, and players from those marked as rumor subjects.
 */
public final class RumorSources {
    /**
     * Tag paths under the anarchy_rpg namespace that start with this prefix become whole structure
     * groups. The next two prefixes work the same way.
     */
    private static final String KIND_PREFIX = "rumorable/";
    private static final String CHAPTER_PREFIX = "field_guide/";
    private static final String LAIR_PREFIX = "lairs/";
    public static final TagKey<EntityType<?>> RUMOR_BOSSES = TagKey.create(Registries.ENTITY_TYPE, RPGMinibosses.id("rumor_bosses"));

    /**
     * Anything closer than this (horizontally) is too near to be worth a rumor.
     */
    private static final double TOO_CLOSE = 32.0;

    /**
     * Caps both the boss radius and the structure search, whatever the config asks for.
     */
    public static final int MAX_SEARCH_BLOCKS = 1000;

    /**
     * Upper bound on the structure search radius, in chunks.
     */
    private static final int MAX_SEARCH_CHUNKS = MAX_SEARCH_BLOCKS / 16;

    private RumorSources() {
    }

    /**
     * One lead for NPC chatter—or nothing, if there is nothing they could point to.
     */
    public static Optional<RumorSubject> find(RumorKind kind, ServerLevel world, MinibossEntity npc, ServerPlayer asker,
                                              RumorState state, ServerConfig config, RandomSource random) {
        return switch (kind) {
            case STRUCTURE -> structure(world, npc.blockPosition(), asker.getUUID(), state, config, random);
            case BOSS -> boss(world, npc.position(), npc.blockPosition(), asker.getUUID(), state, config, random);
            case PLAYER -> player(world.getServer(), asker, state, random);
        };
    }

    /**
     * A group of structures searched together. {@code boss} is set when the group is a lair and names the entity
     * type that lives there.
     */
    private record Search(HolderSet<Structure> structures, @Nullable ResourceLocation boss) {

    }

    /**
     * Nameable places: the rumorable/ tags as whole groups, each structure of the field_guide/ tags not already
     * grouped on its own, and every remaining structure of each configured namespace as one group per namespace.
     */
    private static List<Search> structureKinds(ServerLevel world, ServerConfig config) {
        var registry = world.registryAccess().registryOrThrow(Registries.STRUCTURE);
        List<Search> kinds = new ArrayList<>();
        Set<ResourceLocation> grouped = new HashSet<>();

        // The rumorable/ pass must run first, because it fills grouped. The field_guide/ and
        // namespace passes below then skip those structures. Empty tags add no group.
        registry.getTags().forEach(pair -> {
            ResourceLocation tag = pair.getFirst().location();
            if (!tag.getNamespace().equals("anarchy_rpg") || !tag.getPath().startsWith(KIND_PREFIX)) {
                return;
            }
            if (pair.getSecond().size() > 0) {
                kinds.add(new Search(pair.getSecond(), null));
                pair.getSecond().forEach(entry -> entry.unwrapKey().ifPresent(key -> grouped.add(key.location())));
            }
        });
        registry.getTags().forEach(pair -> {
            ResourceLocation tag = pair.getFirst().location();
            if (!tag.getNamespace().equals("anarchy_rpg") || !tag.getPath().startsWith(CHAPTER_PREFIX)) {
                return;
            }
            // grouped.add returns false for a structure already seen. A structure in several
            // field_guide/ tags, or already in a rumorable/ group, is added only once.
            pair.getSecond().forEach(entry -> entry.unwrapKey().ifPresent(key -> {
                if (grouped.add(key.location())) {
                    kinds.add(new Search(HolderSet.direct(entry), null));
                }
            }));
        });
        // Runs after both tag passes, so structures already in a tag group are not searched twice
        // through their namespace.
        for (String namespace : config.rumorStructureNamespaces) {
            List<Holder<Structure>> ofMod = new ArrayList<>();
            registry.holders().forEach(entry -> {
                ResourceLocation id = entry.key().location();
                if (id.getNamespace().equals(namespace) && !grouped.contains(id)) {
                    ofMod.add(entry);
                }
            });
            if (!ofMod.isEmpty()) {
                kinds.add(new Search(HolderSet.direct(ofMod), null));
            }
        }

        return kinds;
    }

    /**
     * Lairs come from lairs/&lt;namespace&gt;/&lt;path&gt; tags, where the rest of the tag path names the boss
     * entity type. Tags whose boss isn't a registered entity type are skipped.
     */
    private static List<Search> lairKinds(ServerLevel world) {
        var registry = world.registryAccess().registryOrThrow(Registries.STRUCTURE);
        List<Search> lairs = new ArrayList<>();
        registry.getTags().forEach(pair -> {
            ResourceLocation tag = pair.getFirst().location();
            if (!tag.getNamespace().equals("anarchy_rpg") || !tag.getPath().startsWith(LAIR_PREFIX)) {
                return;
            }
            if (pair.getSecond().size() == 0) {
                return;
            }
            // Example: tag lairs/minecraft/warden gives minecraft:warden, and lairs/mod/a/b gives
            // mod:a/b. A tag with no slash after the prefix, or a slash at its start, yields null
            // and is skipped.
            String boss = tag.getPath().substring(LAIR_PREFIX.length());
            int slash = boss.indexOf('/');
            ResourceLocation bossId = slash > 0
                    ? ResourceLocation.tryParse(boss.substring(0, slash) + ":" + boss.substring(slash + 1))
                    : null;
            if (bossId != null && BuiltInRegistries.ENTITY_TYPE.containsKey(bossId)) {
                lairs.add(new Search(pair.getSecond(), bossId));
            }
        });
        return lairs;
    }

    /**
     * Nearest structure in the group within {@code maxChunks}. Structures are grouped by their spread spacing and
     * each group is searched separately, so the number of search cells fits that group's grid.
     */
    @Nullable
    public static Pair<BlockPos, Holder<Structure>> locateNearest(ServerLevel world, HolderSet<Structure> structures,
                                                                  BlockPos origin, int maxChunks) {
        // Zero or negative radii still search one chunk.
        int reachChunks = Math.max(1, maxChunks);
        // Results outside this square around the origin are discarded.
        int reachBlocks = reachChunks << 4;
        var calculator = world.getChunkSource().getGeneratorState();
        Map<Integer, List<Holder<Structure>>> bySpacing = new TreeMap<>();
        for (Holder<Structure> entry : structures) {
            List<StructurePlacement> placements = calculator.getPlacementsForStructure(entry);
            if (placements.isEmpty()) {
                continue;
            }
            // The group key is the smallest spread spacing across the structure's placements.
            // Structures with no random-spread placement get reachChunks, so they are searched
            // with exactly one cell.
            int spacing = Integer.MAX_VALUE;
            for (StructurePlacement placement : placements) {
                if (placement instanceof RandomSpreadStructurePlacement spread) {
                    spacing = Math.min(spacing, Math.max(1, spread.spacing()));
                }
            }
            bySpacing.computeIfAbsent(spacing == Integer.MAX_VALUE ? reachChunks : spacing, s -> new ArrayList<>())
                    .add(entry);
        }

        Pair<BlockPos, Holder<Structure>> best = null;
        double bestSq = Double.MAX_VALUE;
        // The TreeMap runs the groups from smallest spacing up. Because the comparison below is
        // strict, the earlier group wins a tie in distance.
        for (Map.Entry<Integer, List<Holder<Structure>>> group : bySpacing.entrySet()) {
            // Search only as many grid cells as fit inside the accepted square.
            int cells = Math.max(0, reachChunks / group.getKey());
            var found = world.getChunkSource().getGenerator()
                    .findNearestMapStructure(world, HolderSet.direct(group.getValue()), origin, cells, false);
            if (found == null) {
                continue;
            }
            BlockPos at = found.getFirst();
            // The bounds check is a horizontal square, but the ranking below uses distSqr, which
            // also counts the Y difference.
            if (Math.abs(at.getX() - origin.getX()) <= reachBlocks && Math.abs(at.getZ() - origin.getZ()) <= reachBlocks) {
                double sq = at.distSqr(origin);
                if (sq < bestSq) {
                    bestSq = sq;
                    best = found;
                }
            }
        }
        return best;
    }

    private static Optional<RumorSubject> structure(ServerLevel world, BlockPos origin, UUID asker,
                                                    RumorState state, ServerConfig config, RandomSource random) {
        List<RumorSubject> found = structures(world, origin, asker, state, config, random, 1);
        return found.isEmpty() ? Optional.empty() : Optional.of(found.get(0));
    }

    /**
     * At most one place per group, up to {@code count} places.
     */
    public static List<RumorSubject> structures(ServerLevel world, BlockPos origin, UUID asker,
                                                RumorState state, ServerConfig config, RandomSource random,
                                                int count) {
        return search(world, structureKinds(world, config), origin, asker, state, config, random, count);
    }

    /**
     * Everywhere the square would send you: the charted places and the lairs alike.
     */
    public static List<RumorSubject> places(ServerLevel world, BlockPos origin, UUID asker,
                                            RumorState state, ServerConfig config, RandomSource random,
                                            int count) {
        List<Search> searches = structureKinds(world, config);
        searches.addAll(lairKinds(world));
        return search(world, searches, origin, asker, state, config, random, count);
    }

    /**
     * Searches the groups in random order, taking at most one place per group, until {@code count} places are
     * found or the attempt budget runs out.
     */
    private static List<RumorSubject> search(ServerLevel world, List<Search> searches, BlockPos origin, UUID asker,
                                             RumorState state, ServerConfig config, RandomSource random,
                                             int count) {
        // Shuffle so no group is always searched first.
        Collections.shuffle(searches, new Random(random.nextLong()));
        // Each extra place requested buys two more attempts.
        int budget = config.rumorStructureAttempts + 2 * Math.max(0, count - 1);
        int attempts = 0;
        List<RumorSubject> places = new ArrayList<>();
        for (Search search : searches) {
            if (attempts >= budget || places.size() >= count) {
                break;
            }
            attempts++;
            Pair<BlockPos, Holder<Structure>> found = locateNearest(world, search.structures(), origin,
                    Math.min(config.rumorStructureRadiusChunks, MAX_SEARCH_CHUNKS));
            if (found == null) {
                continue;
            }
            // A holder without a registry key has no id to name or key, so it is skipped.
            Optional<ResourceLocation> id = found.getSecond().unwrapKey().map(key -> key.location());
            if (id.isEmpty()) {
                continue;
            }
            BlockPos at = found.getFirst();
            Vec3 position = Vec3.atBottomCenterOf(at);

            // Only the horizontal distance counts for TOO_CLOSE.
            if (horizontalDistance(Vec3.atBottomCenterOf(origin), position) < TOO_CLOSE) {
                continue;
            }
            // Keyed by chunk too, so separate instances of one structure are separate rumors.
            String where = id.get() + "@" + (at.getX() >> 4) + "," + (at.getZ() >> 4);
            if (search.boss() == null) {
                String key = "structure:" + where;
                // Only the told check happens here. Nothing in this method marks a subject as
                // told.
                if (!state.alreadyTold(asker, key)) {
                    places.add(new RumorSubject(RumorKind.STRUCTURE, key, structureName(id.get()), world.dimension(), position, null, id.get()));
                }
                continue;
            }
            // A lair is reported as its boss, placed at the lair.
            String key = "lair:" + where + "#" + search.boss();
            Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(search.boss());
            if (type.isPresent() && !state.alreadyTold(asker, key)) {
                places.add(new RumorSubject(RumorKind.BOSS, key, type.get().getDescription(), world.dimension(),
                        position, null, search.boss()));
            }
        }
        return places;
    }

    private static List<RumorSubject> lairs(ServerLevel world, BlockPos origin, UUID asker,
                                            RumorState state, ServerConfig config, RandomSource random) {
        return search(world, lairKinds(world), origin, asker, state, config, random, 1);
    }

    /**
     * Display name of a structure: a translation key built from its id, falling back to the last path segment with
     * an indefinite article.
     */
    public static Component structureName(@Nullable ResourceLocation id) {
        if (id == null) {
            return Component.translatable("rumor.anarchy_rpg.structure.unknown");
        }
        String path = id.getPath();
        // Example: anarchy_rpg:dungeons/old_crypt gives the fallback "an old crypt" and the key
        // rumor.anarchy_rpg.structure.anarchy_rpg.dungeons.old_crypt. The article looks only at
        // the first letter, so an empty name still gets "a ".
        String words = path.substring(path.lastIndexOf('/') + 1).replace('_', ' ').trim();
        String article = !words.isEmpty() && "aeiou".indexOf(Character.toLowerCase(words.charAt(0))) >= 0
                ? "an " : "a ";
        return Component.translatableWithFallback(
                "rumor.anarchy_rpg.structure." + id.getNamespace() + "." + path.replace('/', '.'),
                article + words);
    }

    /**
     * A boss within the rumor radius: a loaded one, one remembered by the encounter ledger, or a lair.
     */
    private static Optional<RumorSubject> boss(ServerLevel world, Vec3 origin, BlockPos originBlock, UUID asker,
                                               RumorState state, ServerConfig config, RandomSource random) {
        // Clamped to MAX_SEARCH_BLOCKS, so the ledger and loaded-entity passes never look past
        // 1000 blocks.
        double radius = Math.min(config.rumorBossRadius, MAX_SEARCH_BLOCKS);
        List<RumorSubject> candidates = new ArrayList<>();
        // Loaded bosses, remembered so the ledger pass below skips them.
        Set<UUID> seen = new HashSet<>();
        // Only entities currently loaded in this level are visited.
        for (Entity entity : world.getAllEntities()) {
            if (!(entity instanceof LivingEntity living) || !isBoss(living)) {
                continue;
            }
            // Added before the distance check, so a loaded boss out of range still keeps its
            // ledger entry from being reported as well.
            seen.add(entity.getUUID());
            double distance = horizontalDistance(origin, entity.position());
            if (distance < TOO_CLOSE || distance > radius) {
                continue;
            }
            String key = "boss:" + entity.getUUID();
            if (!state.alreadyTold(asker, key)) {
                candidates.add(new RumorSubject(RumorKind.BOSS, key, entity.getType().getDescription(), world.dimension(), entity.position(), null, BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())));
            }
        }
        // Bosses placed in this dimension that aren't among the loaded ones above.
        EncounterLedger ledger = EncounterLedger.get(world.getServer());
        for (EncounterLedger.Placement placement : ledger.all()) {
            if (!placement.dimension().equals(world.dimension()) || seen.contains(placement.boss())) {
                continue;
            }
            // The entity is loaded, yet seen did not include it, so isBoss rejected it. It could
            // be dead, owned, incapacitated or not from a structure.
            if (world.getEntity(placement.boss()) != null) {
                // Loaded but not counted as a boss above: drop it from the ledger.
                ledger.remove(placement.boss());
                continue;
            }
            Vec3 position = Vec3.atBottomCenterOf(placement.pos());
            double distance = horizontalDistance(origin, position);
            String key = "boss:" + placement.boss();
            // The told check runs before the type lookup. Entries whose entity type is no longer
            // registered are skipped but left in the ledger.
            if (distance < TOO_CLOSE || distance > radius || state.alreadyTold(asker, key)) {
                continue;
            }
            Optional<EntityType<?>> type = BuiltInRegistries.ENTITY_TYPE.getOptional(placement.entityType());
            if (type.isPresent()) {
                candidates.add(new RumorSubject(RumorKind.BOSS, key, type.get().getDescription(), placement.dimension(), position, null, placement.entityType()));
            }
        }
        // Lair results join the same pool. Each loaded boss, ledger boss and lair has an equal
        // chance below.
        candidates.addAll(lairs(world, originBlock, asker, state, config, random));
        return candidates.isEmpty() ? Optional.empty() : Optional.of(candidates.get(random.nextInt(candidates.size())));
    }

    /**
     * A living boss worth a rumor: an unowned, capable miniboss from a structure, or any entity whose type is in
     * {@link #RUMOR_BOSSES}.
     */
    public static boolean isBoss(LivingEntity entity) {
        if (!entity.isAlive()) {
            return false;
        }
        if (entity instanceof MinibossEntity miniboss) {
            // A miniboss is judged only by these flags. Its type being in RUMOR_BOSSES does not
            // make an owned or non-structure miniboss count.
            return miniboss.isFromStructure() && miniboss.getOwnerUUID() == null && !miniboss.isIncapacitated();
        }
        return entity.getType().is(RUMOR_BOSSES);
    }

    /**
     * Another online, non-spectating player who is a rumor subject. Keyed by in-game day, so the same player can be
     * reported again the next day.
     */
    private static Optional<RumorSubject> player(MinecraftServer server, ServerPlayer asker, RumorState state, RandomSource random) {
        // Uses total game time, 24000 ticks per day, so changing the time of day does not change
        // the key. Example: tick 50000 is day 2.
        long day = server.overworld().getGameTime() / 24000L;
        List<RumorSubject> candidates = new ArrayList<>();
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            // The asker is excluded by identity. Only players marked through markEngaged can be
            // reported.
            if (other == asker || other.isSpectator() || !state.isRumorSubject(other.getUUID())) {
                continue;
            }
            String key = "player:" + other.getUUID() + "@" + day;
            if (!state.alreadyTold(asker.getUUID(), key)) {
                candidates.add(new RumorSubject(RumorKind.PLAYER, key, other.getName(), other.serverLevel().dimension(), other.position(), other.getUUID(), null));
            }
        }
        return candidates.isEmpty() ? Optional.empty() : Optional.of(candidates.get(random.nextInt(candidates.size())));
    }

    /**
     * Y is ignored, so a boss far below or above the origin counts as near.
     */
    static double horizontalDistance(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

}
