package com.midadex.anarchy_rpg.fieldguide;

import com.midadex.anarchy_rpg.RPGMinibosses;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuidePayload;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuideRequestPayload;
import com.midadex.anarchy_rpg.fieldguide.net.FieldGuideUnlockPayload;
import com.midadex.anarchy_rpg.rumor.RumorKind;
import com.midadex.anarchy_rpg.rumor.RumorSubject;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.TickEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;
import dev.architectury.registry.ReloadListenerRegistry;
import dev.architectury.utils.Env;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

/**
 * Server-side wiring for the Field Guide: the payload registration, the progress rules
 * that feed it, and the sync that keeps an open book honest.
 *
 * <p>All knowledge flows through {@link GuideProgress#advance}, which only ever adds
 * knowledge -- so every rule here is free to fire freely and fire twice.
 */
public final class FieldGuide {

    /** Ticks between boss sight scans, staggered per player. */
    private static final int SIGHT_INTERVAL = 20;
    /** Ticks between structure scans. */
    private static final int STRUCTURE_INTERVAL = 40;
    /** Margin, in blocks, around a structure's bounds still counted as being near it. */
    private static final int FOUND_MARGIN = 24;
    /** How close players must be to a boss kill to be credited with it. */
    private static final double CREDIT_RADIUS = 64.0;

    private FieldGuide() {
    }

    public static void register() {
        // Payload types for server-to-client packets are registered here only when the environment
        // is a dedicated server; in a client environment this step is skipped.
        if (Platform.getEnvironment() == Env.SERVER) {
            NetworkManager.registerS2CPayloadType(FieldGuidePayload.ID, FieldGuidePayload.CODEC);
            NetworkManager.registerS2CPayloadType(FieldGuideUnlockPayload.ID, FieldGuideUnlockPayload.CODEC);
        }

        NetworkManager.registerReceiver(NetworkManager.Side.C2S, FieldGuideRequestPayload.ID,
                FieldGuideRequestPayload.CODEC, (payload, context) ->
                        context.queue(() -> {
                            // The handler runs queued on the server thread, and the sender is
                            // answered only if it resolves to a server player.
                            if (context.getPlayer() instanceof ServerPlayer player) {
                                send(player);
                            }
                        }));

        // The cached subject lookup is dropped on a data reload and when the server stops.
        ReloadListenerRegistry.register(PackType.SERVER_DATA,
                (ResourceManagerReloadListener) manager -> GuideSubjects.invalidate(),
                RPGMinibosses.id("field_guide"));
        LifecycleEvent.SERVER_STOPPED.register(server -> GuideSubjects.invalidate());

        EntityEvent.LIVING_DEATH.register(FieldGuide::onDeath);
        TickEvent.PLAYER_POST.register(FieldGuide::onPlayerTick);

        FieldGuideDebugCommand.register();
    }

    private static boolean enabled() {
        return RPGMinibossesEntities.config.fieldGuide;
    }

    // ==================================================================== sync

    /** Sends the player their whole book. Runs on an explicit request. */
    public static void send(ServerPlayer player) {
        // Clients that have not registered the payload channel are skipped, so a client without
        // the mod is never sent a packet it cannot decode.
        if (!enabled() || !NetworkManager.canPlayerReceive(player, FieldGuidePayload.ID)) {
            return;
        }
        GuideSubjects.Snapshot subjects = GuideSubjects.of(player.getServer());
        Map<SubjectKey, GuideKnowledge> known = GuideProgress.get(player.getServer()).of(player.getUUID());
        NetworkManager.sendToPlayer(player, new FieldGuidePayload(
                RPGMinibossesEntities.config.fieldGuideRevealAll,
                known, subjects.bosses(), subjects.structures()));
    }

    /** Raises what a player knows, telling their client only if something actually changed. */
    public static void learn(ServerPlayer player, SubjectKey subject, GuideKnowledge level) {
        if (!enabled()) {
            return;
        }
        // Progress is saved even when the client cannot receive the unlock packet; only the
        // notification depends on the channel.
        if (GuideProgress.get(player.getServer()).advance(player.getUUID(), subject, level)
                && NetworkManager.canPlayerReceive(player, FieldGuideUnlockPayload.ID)) {
            NetworkManager.sendToPlayer(player, new FieldGuideUnlockPayload(subject, level));
        }
    }

    // ============================================================ the rules

    /**
     * Learned something by rumor rather than with your own eyes -- so only ever RUMORED,
     * never enough to conquer a chapter.
     */
    public static void onToldOf(ServerPlayer player, RumorSubject subject) {
        // A rumor with no type has nothing to key a subject by, so it teaches nothing.
        if (subject.type() == null) {
            return;
        }
        if (subject.kind() == RumorKind.STRUCTURE) {
            learn(player, SubjectKey.structure(subject.type()), GuideKnowledge.RUMORED);
        } else if (subject.kind() == RumorKind.BOSS) {
            learn(player, SubjectKey.boss(subject.type()), GuideKnowledge.RUMORED);
        }
    }

    private static EventResult onDeath(LivingEntity killed, DamageSource source) {
        if (!enabled() || !(killed.level() instanceof ServerLevel level)) {
            return EventResult.pass();
        }
        // Only entity types the guide tracks count; any other death passes through untouched.
        if (!GuideSubjects.of(level.getServer()).bossTypes().contains(killed.getType())) {
            return EventResult.pass();
        }
        SubjectKey subject = SubjectKey.boss(BuiltInRegistries.ENTITY_TYPE.getKey(killed.getType()));

        // Credit the player who struck, or the owner of the companion that did, and
        // anyone close enough to have taken part.
        if (source.getEntity() instanceof ServerPlayer player) {
            // The striker is credited wherever they stand, even beyond the credit radius.
            learn(player, subject, GuideKnowledge.CONQUERED);
        } else if (source.getEntity() instanceof MinibossEntity companion && companion.getOwnerUUID() != null
                && level.getPlayerByUUID(companion.getOwnerUUID()) instanceof ServerPlayer owner) {
            learn(owner, subject, GuideKnowledge.CONQUERED);
        }
        // Squared distances avoid a square root: 64 blocks becomes 4096. A striker inside the
        // radius is credited again here, but advance returns false the second time, so no
        // duplicate unlock is sent.
        double radiusSq = CREDIT_RADIUS * CREDIT_RADIUS;
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(killed) <= radiusSq) {
                learn(player, subject, GuideKnowledge.CONQUERED);
            }
        }
        return EventResult.pass();
    }

    private static void onPlayerTick(Player tickingPlayer) {
        if (!(tickingPlayer instanceof ServerPlayer player) || !enabled() || player.isSpectator()) {
            return;
        }
        // Staggered per player so a crowd never scans in lockstep.
        int offset = (player.getUUID().hashCode() & 0xFF);
        int tick = player.tickCount + offset;
        if (tick % SIGHT_INTERVAL == 0) {
            scanBosses(player);
        }
        // Structure scans land where tick mod 40 is 30, which is 10 mod 20, so they never share a
        // tick with a sight scan.
        if ((tick + SIGHT_INTERVAL / 2) % STRUCTURE_INTERVAL == 0) {
            scanStructures(player);
        }
    }

    // ======================================================== bound sight

    private static void scanBosses(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        GuideSubjects.Snapshot subjects = GuideSubjects.of(level.getServer());
        // With no tracked bosses there is nothing to look for, and the entity query is skipped.
        if (subjects.bossTypes().isEmpty()) {
            return;
        }
        AABB box = player.getBoundingBox().inflate(RPGMinibossesEntities.config.fieldGuideSightRadius);
        List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, box,
                entity -> entity.isAlive() && subjects.bossTypes().contains(entity.getType()));
        for (LivingEntity entity : nearby) {
            // Being in range is not enough; a boss behind walls is not sighted.
            if (player.hasLineOfSight(entity)) {
                learn(player, SubjectKey.boss(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())),
                        GuideKnowledge.SIGHTED);
            }
        }
    }

    // ============================================================ structures

    private static void scanStructures(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        GuideSubjects.Snapshot subjects = GuideSubjects.of(level.getServer());
        if (subjects.structureIds().isEmpty()) {
            return;
        }
        StructureManager manager = level.structureManager();
        BlockPos pos = player.blockPosition();
        ChunkPos centre = new ChunkPos(pos);

        // Gather every tracked structure referenced by the loaded surrounding chunks;
        // only structures not yet conquered are resolved into starts below.
        Map<Structure, LongSet> perStructure = new HashMap<>();
        // Covers the 3x3 chunks around the player. Only loaded chunks are read.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                ChunkPos chunk = new ChunkPos(centre.x + dx, centre.z + dz);
                if (!level.hasChunk(chunk.x, chunk.z)) {
                    continue;
                }
                // Sampled at the chunk's corner, at the player's height.
                BlockPos sample = new BlockPos(chunk.getMinBlockX(), pos.getY(), chunk.getMinBlockZ());
                manager.getAllStructuresAt(sample).forEach((structure, refs) -> {
                    if (subjects.structureIds().containsKey(structure)) {
                        // References from several chunks are merged per structure, so each
                        // structure is resolved once per scan.
                        perStructure.computeIfAbsent(structure, unused -> new LongOpenHashSet()).addAll(refs);
                    }
                });
            }
        }

        UUID uuid = player.getUUID();
        perStructure.forEach((structure, refs) -> {
            ResourceLocation id = subjects.structureIds().get(structure);
            SubjectKey subject = SubjectKey.structure(id);
            // Already conquered? Then there is nothing left to learn.
            if (GuideProgress.get(level.getServer()).knowledge(uuid, subject).atLeast(GuideKnowledge.CONQUERED)) {
                return;
            }
            manager.fillStartsForStructure(structure, refs, start -> learnFrom(player, manager, start, pos, subject));
        });
    }

    /** Credits a structure to a player standing within its bounds plus the margin. */
    private static void learnFrom(ServerPlayer player, StructureManager manager, StructureStart start,
                                  BlockPos pos, SubjectKey subject) {
        // References can point at starts that are absent or no longer valid; those teach nothing.
        if (start == null || !start.isValid()) {
            return;
        }
        BoundingBox bounds = start.getBoundingBox();
        // A box spanning x 100..140 counts a player anywhere from x 76 to 164 on that axis.
        if (!bounds.inflatedBy(FOUND_MARGIN).isInside(pos)) {
            return;
        }
        // Standing inside a piece of the structure itself is simply finding it.
        GuideKnowledge found = manager.structureHasPieceAt(pos, start) ? GuideKnowledge.CONQUERED : GuideKnowledge.SIGHTED;
        learn(player, subject, found);
    }
}
