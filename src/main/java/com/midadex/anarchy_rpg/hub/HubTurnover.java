/*
 * Finds structure hubs near players on each server level, fills them with miniboss residents of
 * one party, and swaps those residents out over time. Every scan interval, the per-level tick
 * looks through loaded chunks around each player. It records a hub anchor in the level's HubState
 * and notes when each hub was first seen in a scan. Once a hub has been seen for the settle time,
 * handle either sets it up or rotates it: it drops gone residents, sends downed ones away, retires
 * the longest-staying ones and refills. Newcomers spawned while a player watches enter from the
 * edge and are steered inward once a second. Clients that accept the marker payload get nearby
 * hubs' flags after each scan.
 */
package com.midadex.anarchy_rpg.hub;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Faction;
import com.midadex.anarchy_rpg.faction.FactionFlag;
import com.midadex.anarchy_rpg.faction.FactionState;
import com.midadex.anarchy_rpg.faction.PackedFlag;
import com.midadex.anarchy_rpg.faction.PartyMembership;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.jetbrains.annotations.Nullable;

/**
 * The hub lifecycle. Scanning runs every {@value #SCAN_INTERVAL} ticks over
 * already-loaded chunks only. Hubs that have stayed loaded long enough are
 * populated, rotated on a timer, and marked for nearby clients.
 */
public final class HubTurnover {
    /**
     * Scans run only on game times divisible by this, and only while the level has players.
     */
    private static final int SCAN_INTERVAL = 100;
    /** How long a chunk has to stay loaded before it counts as stable. */
    private static final int SETTLE_TICKS = 100;
    /**
     * The number of random tries both findStandable and edgeSpot make before they give up.
     */
    private static final int SPAWN_ATTEMPTS = 48;
    /** Arrivals phase in this many blocks past the hub's edge. */
    private static final int EDGE_MARGIN = 12;
    /** Departures walk well past the edge. */
    private static final int LEAVE_MARGIN = 28;
    /**
     * An edge arrival has this many ticks to reach its spot before steerArrivals stops steering
     * it, and teleports it if no one watches.
     */
    private static final long ARRIVAL_TICKS = 1200L;
    /** Time given to a departure walk. */
    private static final int LEAVE_TICKS = 1200;
    /** Downed residents sent home get at least this fraction of their max health. */
    private static final float DOWNED_LEAVE_HEALTH = 0.25f;
    /** Close enough to a finishing point to count as having arrived. */
    private static final double ARRIVED = 3.0;
    /** A player within this distance of an edge spot counts as seeing it. */
    private static final double ARRIVE_UNSEEN = 20.0;
    /** Hub chunk -> game time first seen loaded. */
    private static final Map<ServerLevel, Map<Long, Long>> LOADED = new HashMap<>();
    /**
     * The horizontal distance from a player to a hub centre within which that hub's marker is
     * sent; it is compared squared.
     */
    private static final double MARKER_SEND_RADIUS = 96.0;

    private HubTurnover() {
    }

    public static void register() {
        // Only a dedicated server registers the marker payload type here.
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(HubMarkersPayload.ID, HubMarkersPayload.CODEC);
        }
        // The tick runs after each server level's own tick, once per level.
        TickEvent.SERVER_LEVEL_POST.register(HubTurnover::tick);
        // Levels don't outlive the server; forget their load times.
        LifecycleEvent.SERVER_STOPPED.register(server -> LOADED.clear());
        HubDebugCommand.register();
    }

    /**
     * Two schedules share this tick: arrivals are steered every 20 ticks and hubs are scanned
     * every SCAN_INTERVAL ticks, and both skip levels with no players.
     */
    private static void tick(ServerLevel world) {
        if (world.getGameTime() % 20L == 0L && !world.players().isEmpty()) {
            // Arrivals are steered every second, independent of the scan.
            steerArrivals(world);
        }
        if (world.getGameTime() % SCAN_INTERVAL != 0L || world.players().isEmpty()) {
            return;
        }
        // Anchors are keyed by the chunk of their structure start; each change to them is flagged
        // with setDirty.
        HubState state = HubState.get(world);
        // First-seen times are kept only in memory, per level.
        Map<Long, Long> loaded = LOADED.computeIfAbsent(world, w -> new HashMap<>());
        // Collects every hub key found in this scan, so hubs that were not found can be dropped
        // below.
        Set<Long> seen = new HashSet<>();
        Registry<Structure> structures = world.registryAccess().registryOrThrow(Registries.STRUCTURE);
        // Each player covers a (2r+1)² square of chunks, so r = 4 gives 81 chunks. Overlapping
        // players revisit chunks, but the set and putIfAbsent make repeats harmless.
        int radius = RPGMinibossesEntities.config.hubScanRadiusChunks;
        for (ServerPlayer player : world.players()) {
            ChunkPos center = player.chunkPosition();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // getChunkNow returns only chunks that are already loaded and never loads one,
                    // so null means skip.
                    LevelChunk chunk = world.getChunkSource().getChunkNow(center.x + dx, center.z + dz);
                    if (chunk == null) {
                        continue;
                    }
                    chunk.getAllStarts().forEach((structure, start) -> {
                        HubKind kind = kindOf(structures, structure);
                        if (kind == null || !start.isValid()) {
                            return;
                        }
                        // Keying by the start's chunk maps the same hub, found from several
                        // players, to one anchor.
                        long key = start.getChunkPos().toLong();
                        seen.add(key);
                        // An anchor is created once, and its bounds are taken from the start at
                        // discovery.
                        if (!state.anchors.containsKey(key)) {
                            state.anchors.put(key, new HubAnchor(kind, start.getBoundingBox()));
                            state.setDirty();
                        }
                        // putIfAbsent keeps the earliest time, so repeated scans don't reset the
                        // clock.
                        loaded.putIfAbsent(key, world.getGameTime());
                    });
                }
            }
        }
        // Hubs no longer in a loaded chunk restart their stability clock.
        loaded.keySet().retainAll(seen);
        // Markers go out every scan, before the settle check below.
        sendMarkers(world, state);
        for (Map.Entry<Long, Long> entry : loaded.entrySet()) {
            // With SETTLE_TICKS equal to SCAN_INTERVAL, a hub first seen at 1000 gives 0 < 100 and
            // is skipped. At 1100 it gives 100, so it is handled on the next scan if it is still
            // loaded.
            if (world.getGameTime() - entry.getValue() < SETTLE_TICKS) {
                continue;
            }
            HubAnchor anchor = state.anchors.get(entry.getKey());
            // handle returns true only when it changed the anchor.
            if (anchor != null && handle(world, anchor, false)) {
                state.setDirty();
            }
        }
    }

    /** Push each nearby hub's flag to clients that can receive it. */
    private static void sendMarkers(ServerLevel world, HubState state) {
        // Comparing squared distances avoids a square root for every player and anchor pair.
        final double radiusSq = MARKER_SEND_RADIUS * MARKER_SEND_RADIUS;
        for (ServerPlayer player : world.players()) {
            // Players whose client has no handler for the payload get nothing.
            if (!NetworkManager.canPlayerReceive(player, HubMarkersPayload.ID)) {
                continue;
            }
            List<HubMarkersPayload.Marker> markers = new ArrayList<>();
            // Every anchor known in the level is checked, loaded or not; anchors not yet set up
            // have no party and are skipped.
            for (HubAnchor anchor : state.anchors.values()) {
                if (anchor.party == null) {
                    continue;
                }
                BlockPos center = anchor.center();
                // The player's own Y is used, so only horizontal distance counts.
                if (player.distanceToSqr(center.getX() + 0.5, player.getY(), center.getZ() + 0.5) > radiusSq) {
                    continue;
                }
                FactionFlag flag = FactionState.roster(world.getServer()).get(anchor.party.faction()).flag();
                // Centred above the hub's top, independent of where the banner stands.
                BlockPos marker = new BlockPos(center.getX(), anchor.bounds.maxY() + 2, center.getZ());
                // The flag is packed with the level's registry access before it is sent.
                markers.add(new HubMarkersPayload.Marker(marker, PackedFlag.pack(flag, world.registryAccess())));
            }
            // A payload is sent even when the list is empty.
            NetworkManager.sendToPlayer(player, new HubMarkersPayload(markers));
        }
    }

    @Nullable
    private static HubKind kindOf(Registry<Structure> structures, Structure structure) {
        // Wrapping the structure as a holder lets the tag checks below work on it.
        Holder<Structure> entry = structures.wrapAsHolder(structure);
        // The first kind, in declaration order, whose tag holds the structure wins; null means the
        // structure is not a hub.
        for (HubKind kind : HubKind.values()) {
            if (entry.is(kind.tag())) {
                return kind;
            }
        }
        return null;
    }

    /** @return whether anything changed (so the caller marks state dirty). */
    static boolean handle(ServerLevel world, HubAnchor anchor, boolean force) {
        // tick calls this with force false once a hub has settled. A true result tells the caller
        // to mark the state dirty.
        ServerConfig config = RPGMinibossesEntities.config;
        long now = world.getGameTime();
        if (!anchor.initialized) {
            // First visit: pick a party, populate the hub and plant its banner.
            anchor.party = PartyMembership.create(world.getRandom());
            anchor.lastRotation = now;
            anchor.initialized = true;
            // The first fill is unwatched, so residents spawn straight inside the bounds.
            fill(world, anchor, config.hubResidents, false);
            // The banner is placed after the fill, using the party just chosen.
            placeBanner(world, anchor);
            return true;
        }
        // Watched decides whether changes play out as visible walks or happen at once.
        boolean watched = isWatched(world, anchor, config.hubWatchRadius);
        // Clamped to at least 1 so a zero or negative setting can't divide by zero.
        long interval = Math.max(1L, config.hubRotationTicks);
        // A long unloaded stretch owes several rotations; compress them into
        // one batch instead of replaying them.
        long missed = force ? Math.max(1L, (now - anchor.lastRotation) / interval)
                : (now - anchor.lastRotation) / interval;
        // With an interval of 24000 and the last rotation at 0, a time of 20000 gives 0 and
        // returns early, while 50000 gives 2 missed. Forcing turns 0 into 1.
        if (missed < 1L) {
            return false;
        }
        pruneDeparted(world, anchor);
        sendDownedHome(world, anchor, watched);
        // Retirements grow with missed rotations but are capped by the resident count. For
        // example, 2 per rotation with 3 missed and 5 residents gives min(6, 5) = 5.
        int retire = (int) Math.min(config.hubRetireCount * missed, anchor.residents.size());
        retireLongestStaying(world, anchor, retire, watched);
        fill(world, anchor, config.hubResidents, watched);
        // An unforced rotation moves by whole intervals to keep its phase, so 0 becomes 48000 at
        // 50000 in the example above; a forced one restarts at now.
        anchor.lastRotation = force ? now : anchor.lastRotation + missed * interval;
        return true;
    }

    /**
     * Any non-spectator player closer than the radius counts. The distance is 3D and measured from
     * the centre's Y.
     */
    private static boolean isWatched(ServerLevel world, HubAnchor anchor, double radius) {
        BlockPos center = anchor.center();
        double radiusSq = radius * radius;
        for (ServerPlayer player : world.players()) {
            if (player.isSpectator()) {
                continue;
            }
            if (player.distanceToSqr(center.getX() + 0.5, center.getY(), center.getZ() + 0.5) < radiusSq) {
                return true;
            }
        }
        return false;
    }

    /** Drops residents that are gone, dead, or now have an owner. */
    private static void pruneDeparted(ServerLevel world, HubAnchor anchor) {
        // getEntity on a ServerLevel finds only loaded entities, so residents in unloaded chunks
        // are dropped too.
        anchor.residents.removeIf(resident -> {
            Entity entity = world.getEntity(resident.uuid());
            return !(entity instanceof MinibossEntity npc) || !npc.isAlive() || npc.getOwnerUUID() != null;
        });
    }

    /** Downed residents not talking or trading leave when watched, and vanish otherwise. */
    private static void sendDownedHome(ServerLevel world, HubAnchor anchor, boolean watched) {
        // Residents busy in a conversation or a trade stay in the list and are checked again next
        // rotation.
        anchor.residents.removeIf(resident -> {
            Entity entity = world.getEntity(resident.uuid());
            if (!(entity instanceof MinibossEntity npc) || !npc.isDowned()
                    || npc.getConversationPartner() != null || npc.getCustomer() != null) {
                return false;
            }
            if (watched) {
                // Clearing DOWN and raising health to a quarter of max lets it walk away; with max
                // 40 and health 2 it ends at 10.
                npc.getEntityData().set(MinibossEntity.DOWN, false);
                npc.setHealth(Math.max(npc.getHealth(), npc.getMaxHealth() * DOWNED_LEAVE_HEALTH));
                // Target and attacker are cleared so it leaves rather than resuming a fight.
                npc.setTarget(null);
                npc.setLastHurtByMob(null);
                npc.startDeparting(leaveTarget(world, anchor, npc), LEAVE_TICKS);
            } else {
                npc.discard();
            }
            // Removing it from arrivals keeps steerArrivals from sending it back inward.
            anchor.arriving.remove(resident.uuid());
            return true;
        });
    }

    /**
     * Works on a copy sorted by arrival time, earliest first. Busy or unloaded residents are
     * skipped and don't count, so fewer than count may leave.
     */
    private static void retireLongestStaying(ServerLevel world, HubAnchor anchor, int count, boolean watched) {
        List<HubAnchor.Resident> byArrival = new ArrayList<>(anchor.residents);
        byArrival.sort(Comparator.comparingLong(HubAnchor.Resident::arrivedAt));
        int retired = 0;
        for (HubAnchor.Resident resident : byArrival) {
            if (retired >= count) {
                break;
            }
            if (!(world.getEntity(resident.uuid()) instanceof MinibossEntity npc)
                    || npc.getConversationPartner() != null || npc.getCustomer() != null) {
                continue;
            }
            if (watched) {
                npc.setTarget(null);
                npc.startDeparting(leaveTarget(world, anchor, npc), LEAVE_TICKS);
            } else {
                npc.discard();
            }
            // Removal goes through the original list while the loop walks the copy.
            anchor.residents.remove(resident);
            anchor.arriving.remove(resident.uuid());
            retired++;
        }
    }

    /** Tops the hub up to target residents; when watched, newcomers walk in from the edge. */
    private static void fill(ServerLevel world, HubAnchor anchor, int target, boolean watched) {
        List<RPGMinibossesEntities.Entry> types = RPGMinibossesEntities.minibosses;
        // No registered minibosses or no party means nothing is spawned.
        if (types.isEmpty() || anchor.party == null) {
            return;
        }
        RandomSource random = world.getRandom();
        // The loop ends when the target is reached or a step fails. For example, a target of 6
        // with 4 residents spawns up to 2.
        while (anchor.residents.size() < target) {
            // An inside spot is always picked, even for edge arrivals, because it is their walk
            // destination.
            BlockPos inside = findStandable(world, anchor.bounds, random);
            if (inside == null) {
                return;
            }
            // Edge spots are sought only when watched; a null result falls back to spawning
            // inside.
            BlockPos edge = watched ? edgeSpot(world, anchor, random) : null;
            BlockPos pos = edge != null ? edge : inside;
            EntityType<?> type = types.get(random.nextInt(types.size())).entityType;
            if (!(type.create(world) instanceof MinibossEntity npc)) {
                return;
            }
            // Placed at the block's centre with a random yaw.
            npc.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360.0f, 0.0f);
            npc.finalizeSpawn(world, world.getCurrentDifficultyAt(pos), MobSpawnType.STRUCTURE, null);
            npc.markFromStructure();
            npc.setPartyMembership(anchor.party);
            // If the level rejects the entity, filling stops for this rotation.
            if (!world.addFreshEntity(npc)) {
                return;
            }
            // The spawn time becomes arrivedAt, which retireLongestStaying sorts by.
            anchor.residents.add(new HubAnchor.Resident(npc.getUUID(), world.getGameTime()));
            if (edge != null) {
                // The arrival gets a deadline ARRIVAL_TICKS ahead, and steerArrivals re-issues
                // this path every second until then.
                anchor.arriving.put(npc.getUUID(), new HubAnchor.Arrival(inside, world.getGameTime() + ARRIVAL_TICKS));
                npc.getNavigation().moveTo(inside.getX() + 0.5, inside.getY(), inside.getZ() + 0.5, 1.0);
            }
        }
    }

    /** Half the hub's largest horizontal span. */
    private static int edgeRadius(HubAnchor anchor) {
        // A 40 by 30 box gives 20.
        return Math.max(anchor.bounds.getXSpan(), anchor.bounds.getZSpan()) / 2;
    }

    /**
     * A standable column just beyond the hub's bounds, preferring one no
     * player is close to. Null means "spawn inside instead".
     */
    @Nullable
    private static BlockPos edgeSpot(ServerLevel world, HubAnchor anchor, RandomSource random) {
        BlockPos center = anchor.center();
        // With an edge radius of 20 the ring lies 32 blocks from the centre.
        double radius = edgeRadius(anchor) + EDGE_MARGIN;
        BlockPos fallback = null;
        for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            int x = center.getX() + (int) Math.round(Math.cos(angle) * radius);
            int z = center.getZ() + (int) Math.round(Math.sin(angle) * radius);
            // Columns in chunks whose entities aren't loaded are skipped.
            if (!world.areEntitiesLoaded(ChunkPos.asLong(x >> 4, z >> 4))) {
                continue;
            }
            // The heightmap gives the first block above the surface, ignoring leaves.
            BlockPos pos = new BlockPos(x, world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
            // It needs a solid block below, two blocks of air and no fluid.
            if (!world.getBlockState(pos.below()).isRedstoneConductor(world, pos.below())
                    || !world.getBlockState(pos).isAir() || !world.getBlockState(pos.above()).isAir()
                    || !world.getFluidState(pos).isEmpty()) {
                continue;
            }
            boolean seen = false;
            for (ServerPlayer player : world.players()) {
                // Squared comparison against 20 blocks, using the spot's height.
                if (player.distanceToSqr(x + 0.5, pos.getY(), z + 0.5) < ARRIVE_UNSEEN * ARRIVE_UNSEEN) {
                    seen = true;
                    break;
                }
            }
            if (!seen) {
                return pos;
            }
            // The first valid spot that a player can see is kept, so a visible edge spot still
            // beats spawning inside.
            if (fallback == null) {
                fallback = pos;
            }
        }
        return fallback;
    }

    /**
     * Where a departing resident walks: well past the edge on their side of
     * the hub. Unloaded columns keep the resident's own height.
     */
    private static BlockPos leaveTarget(ServerLevel world, HubAnchor anchor, MinibossEntity npc) {
        BlockPos center = anchor.center();
        // The direction runs from the hub centre to the resident, and the resident leaves along
        // it.
        double dx = npc.getX() - (center.getX() + 0.5);
        double dz = npc.getZ() - (center.getZ() + 0.5);
        double length = Math.sqrt(dx * dx + dz * dz);
        // A resident standing on the centre column gets a random direction, which avoids dividing
        // by zero.
        if (length < 0.001) {
            double angle = npc.getRandom().nextDouble() * Math.PI * 2.0;
            dx = Math.cos(angle);
            dz = Math.sin(angle);
            length = 1.0;
        }
        // An edge radius of 20 puts the target 48 blocks out.
        double reach = edgeRadius(anchor) + LEAVE_MARGIN;
        // For dx 3, dz 4 (length 5) and reach 48, the offsets are 28.8 and 38.4, which round to 29
        // and 38.
        int x = center.getX() + (int) Math.round(dx / length * reach);
        int z = center.getZ() + (int) Math.round(dz / length * reach);
        int y = world.areEntitiesLoaded(ChunkPos.asLong(x >> 4, z >> 4))
                ? world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z)
                : npc.getBlockY();
        return new BlockPos(x, y, z);
    }

    /**
     * Re-issue the walk-in order to arrivals. "Finished navigating" is not
     * arrival: a repath that gives up leaves an NPC standing at the border
     * with nothing in flight.
     */
    private static void steerArrivals(ServerLevel world) {
        // Checks every anchor in the level, loaded or not; only those with pending arrivals do any
        // work.
        HubState state = HubState.get(world);
        double watch = RPGMinibossesEntities.config.hubWatchRadius;
        for (HubAnchor anchor : state.anchors.values()) {
            if (anchor.arriving.isEmpty()) {
                continue;
            }
            // An explicit iterator lets entries be removed during the loop.
            Iterator<Map.Entry<UUID, HubAnchor.Arrival>> it = anchor.arriving.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<UUID, HubAnchor.Arrival> entry = it.next();
                HubAnchor.Arrival arrival = entry.getValue();
                // The arrival is dropped when its entity is unloaded, dead, owned or already
                // departing.
                if (!(world.getEntity(entry.getKey()) instanceof MinibossEntity npc)
                        || !npc.isAlive() || npc.getOwnerUUID() != null || npc.isDeparting()) {
                    it.remove();
                    continue;
                }
                BlockPos to = arrival.destination();
                // A 3D distance within 3 blocks of the destination counts as having arrived.
                double distance = Math.sqrt(npc.distanceToSqr(to.getX() + 0.5, to.getY(), to.getZ() + 0.5));
                if (distance <= ARRIVED) {
                    it.remove();
                    continue;
                }
                if (world.getGameTime() >= arrival.until()) {
                    // Out of time: teleport to the destination, but only while no player watches the hub.
                    if (!isWatched(world, anchor, watch)) {
                        npc.moveTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5, npc.getYRot(), 0.0f);
                    }
                    it.remove();
                    continue;
                }
                // Combat owns the navigator while it runs; conversation and
                // trade own it while they run.
                if (npc.getTarget() != null || npc.getConversationPartner() != null || npc.getCustomer() != null) {
                    continue;
                }
                // Speed 1.0; the path is re-issued every second until arrival or the deadline.
                npc.getNavigation().moveTo(to.getX() + 0.5, to.getY(), to.getZ() + 0.5, 1.0);
            }
        }
    }

    /**
     * A standable spot strictly inside loaded bounds that gets some sky
     * light.
     */
    @Nullable
    private static BlockPos findStandable(ServerLevel world, BoundingBox bounds, RandomSource random) {
        // Picks x from the interior only. A box with minX 100 and a span of 20 gives nextInt(18),
        // so 101 to 118. A span of 2 or less gives minX + 1.
        for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
            int x = bounds.minX() + 1 + random.nextInt(Math.max(1, bounds.getXSpan() - 2));
            int z = bounds.minZ() + 1 + random.nextInt(Math.max(1, bounds.getZSpan() - 2));
            if (!world.areEntitiesLoaded(ChunkPos.asLong(x >> 4, z >> 4))) {
                continue;
            }
            // Scans upward from just above the floor and returns the lowest match in the column.
            for (int y = bounds.minY() + 1; y < bounds.maxY(); y++) {
                BlockPos pos = new BlockPos(x, y, z);
                if (world.getBlockState(pos.below()).isRedstoneConductor(world, pos.below())
                        && world.getBlockState(pos).isAir()
                        && world.getBlockState(pos.above()).isAir()
                        && world.getFluidState(pos).isEmpty()
                        && world.getBrightness(LightLayer.SKY, pos) > 0) {
                    return pos;
                }
            }
        }
        return null;
    }

    /**
     * A banner with the faction's flag, near the hub's centre. No-op when no
     * standable spot is found.
     */
    private static void placeBanner(ServerLevel world, HubAnchor anchor) {
        if (anchor.party == null) {
            return;
        }
        RegistryAccess access = world.registryAccess();
        Faction faction = FactionState.roster(world.getServer()).get(anchor.party.faction());
        FactionFlag flag = faction.flag();
        BlockPos center = anchor.center();
        // A 9 by 9 column around the centre, spanning the hub's height. findStandable then picks
        // from its inner 7 by 7.
        BoundingBox near = new BoundingBox(center.getX() - 4, anchor.bounds.minY(),
                center.getZ() - 4, center.getX() + 4, anchor.bounds.maxY(), center.getZ() + 4);
        BlockPos pos = findStandable(world, near, world.getRandom());
        if (pos == null) {
            return;
        }
        // The flag's base colour chooses the banner block.
        BlockState banner = BannerBlock.byColor(flag.base()).defaultBlockState();
        world.setBlockAndUpdate(pos, banner);
        if (!(world.getBlockEntity(pos) instanceof BannerBlockEntity blockEntity)) {
            return;
        }
        // The item carries the pattern and the faction's name onto the placed banner.
        ItemStack stack = new ItemStack(banner.getBlock().asItem());
        // If the pattern id isn't registered, the banner keeps a plain base colour but is still
        // named.
        access.registryOrThrow(Registries.BANNER_PATTERN)
                .getHolder(ResourceKey.create(Registries.BANNER_PATTERN, flag.pattern()))
                .ifPresent(pattern -> stack.set(DataComponents.BANNER_PATTERNS, new BannerPatternLayers.Builder()
                        .add(pattern, flag.patternColor()).build()));
        stack.set(DataComponents.CUSTOM_NAME, faction.name());
        // Copies the item's pattern and name onto the placed banner; setChanged marks it to be
        // saved.
        blockEntity.fromItem(stack, flag.base());
        blockEntity.setChanged();
    }

    /**
     * The hub whose centre lies nearest to pos within maxDistance, or null.
     */
    @Nullable
    static HubAnchor nearest(ServerLevel world, BlockPos pos, double maxDistance) {
        HubAnchor best = null;
        // Starting at the squared limit means only anchors strictly closer qualify, and the
        // closest one found wins.
        double bestSq = maxDistance * maxDistance;
        for (HubAnchor anchor : HubState.get(world).anchors.values()) {
            // distSqr is a 3D distance measured from the centre's Y.
            double d = anchor.center().distSqr(pos);
            if (d < bestSq) {
                bestSq = d;
                best = anchor;
            }
        }
        return best;
    }
}
