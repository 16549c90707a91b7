package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps companions with their owner across relocations a path-finding chase
 * cannot follow, via polling:
 *
 * <ul>
 *   <li>Each tick the owner's dimension and position are sampled; a dimension
 *       change or a jump farther than {@code companionTeleportJumpDistance}
 *       schedules the companion to rejoin the owner after a short delay.</li>
 *   <li>A downed companion gets up (at full health) when its owner respawns,
 *       and is brought to the owner.</li>
 * </ul>
 *
 * <p>The {@code companionFollowTeleports} toggle turns teleport following off.</p>
 */
final class CompanionTravel {

    /** Ticks to wait after a detected teleport before the companion joins. */
    private static final int JOIN_DELAY = 5;
    /** Stop retrying a failed join after this many ticks. */
    private static final int GIVE_UP = 200;
    /** Beyond this many blocks in the same level, the companion is teleported to the owner. */
    private static final double JOINED = 8.0;

    /**
     * LAST holds each owner's previous sample. PENDING holds the tick at which a join was
     * scheduled. Both are keyed by the owner's UUID.
     */
    private static final Map<UUID, Sample> LAST = new HashMap<>();
    private static final Map<UUID, Integer> PENDING = new HashMap<>();

    private CompanionTravel() {
    }

    static void register() {
        TickEvent.SERVER_POST.register(CompanionTravel::tick);
        PlayerEvent.PLAYER_RESPAWN.register(
                (player, conqueredEnd, removalReason) -> {
                    // Returning from the End also fires a respawn; only a respawn after death gets
                    // a downed companion up.
                    if (!conqueredEnd) {
                        onRespawn(player);
                    }
                });
        PlayerEvent.PLAYER_QUIT.register(player -> {
            // Dropping the sample means the first tick after a rejoin has no previous sample, so
            // it cannot be read as a teleport.
            LAST.remove(player.getUUID());
            PENDING.remove(player.getUUID());
        });
        LifecycleEvent.SERVER_STOPPED.register(server -> {
            LAST.clear();
            PENDING.clear();
        });
    }

    private static void tick(final MinecraftServer server) {
        final boolean follow = RPGMinibossesEntities.config.companionFollowTeleports;
        final CompanionRegistry registry = CompanionRegistry.get(server);
        final double jump = RPGMinibossesEntities.config.companionTeleportJumpDistance;
        final int now = server.getTickCount();
        for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
            final CompanionRecord record = registry.ofOwner(player.getUUID());
            if (record == null) {
                // State is dropped so a companion gained later starts without a stale sample or
                // pending join.
                LAST.remove(player.getUUID());
                PENDING.remove(player.getUUID());
                continue;
            }
            final Sample here = new Sample(player.level().dimension(), player.position());
            // put returns the previous sample, which is null on an owner's first sampled tick.
            final Sample last = LAST.put(player.getUUID(), here);
            // A dimension change or a long jump since the last sample counts as a teleport.
            if (follow && last != null && (!last.dimension().equals(here.dimension())
                    || last.pos().distanceToSqr(here.pos()) > jump * jump)) {
                // A fresh teleport restarts the delay, even while a join is already pending.
                PENDING.put(player.getUUID(), now);
            }
            final Integer since = PENDING.get(player.getUUID());
            // With since = 100, the first join attempt happens at tick 105.
            if (since == null || now - since < JOIN_DELAY) {
                continue;
            }
            if (record.mode == CompanionMode.GUIDING) {
                // A teleport ends guiding: the companion goes back to following.
                record.mode = CompanionMode.FOLLOWING;
                GuideSpecialty.clear(record);
            }
            // Modes other than following drop the pending join entirely; it is not retried later.
            if (record.mode != CompanionMode.FOLLOWING || record.onTrip()
                    || player.isSpectator() || !player.isAlive()) {
                PENDING.remove(player.getUUID());
                continue;
            }
            // A join is retried every tick until it succeeds. With since = 100, the last attempt
            // is at tick 301, when now - since first exceeds GIVE_UP.
            if (joinOwner(server, record, player) || now - since > GIVE_UP) {
                PENDING.remove(player.getUUID());
            }
        }
    }

    private static void onRespawn(final ServerPlayer player) {
        final MinecraftServer server = player.getServer();
        final CompanionRegistry registry = CompanionRegistry.get(server);
        final CompanionRecord record = registry.ofOwner(player.getUUID());
        if (record == null || record.mode != CompanionMode.DOWNED
                || record.onTrip()) {
            return;
        }
        record.mode = CompanionMode.FOLLOWING;
        // The flag carries the heal to joinOwner when no live incarnation is found right now.
        record.healOnJoin = true;
        // An entity from an older incarnation is stale and is ignored here.
        if (Companions.findAnywhere(server, record.npc) instanceof final MinibossEntity live
                && live.getCompanionIncarnation() == record.incarnation) {
            getUp(live, record);
        }
        registry.setDirty();
        // Bring the companion to the respawned owner after the join delay.
        PENDING.put(player.getUUID(), server.getTickCount());
    }

    private static void getUp(final MinibossEntity npc, final CompanionRecord record) {
        // This is a no-op unless the flag is set, so joining a companion that is already standing
        // does not heal it.
        if (record.healOnJoin) {
            npc.setCompanionDowned(false);
            npc.setHealth(npc.getMaxHealth());
        }
    }

    /**
     * Pulls the companion to the owner: by teleport when it is in the owner's
     * level, otherwise by retiring any existing incarnation and spawning a fresh
     * one from the stored snapshot next to the owner.
     *
     * @return false when the join should be retried later.
     */
    private static boolean joinOwner(final MinecraftServer server,
                                     final CompanionRecord record,
                                     final ServerPlayer owner) {
        final ServerLevel to = owner.serverLevel();
        final BlockPos ownerPos = owner.blockPosition();
        // The owner's chunk is not loaded yet; ask again shortly.
        if (!to.hasChunkAt(ownerPos)) {
            // false keeps the join pending until the chunk loads or GIVE_UP passes.
            return false;
        }
        final Entity found = Companions.findAnywhere(server, record.npc);
        final MinibossEntity live =
                found instanceof final MinibossEntity npc
                        && npc.getCompanionIncarnation() == record.incarnation
                        ? npc : null;
        // Computed before any entity is discarded, so both branches below use the same spot.
        final BlockPos at = Companions.standableNear(to, ownerPos);
        // Leave the guide boat before moving.
        if (live != null && GuideBoat.isBoating(live)) {
            GuideBoat.disembark(live);
        }
        if (live != null && live.level() == to) {
            live.setSitting(false);
            getUp(live, record);
            // The heal is applied once, so the flag is cleared here.
            record.healOnJoin = false;
            // Compared squared: JOINED 8 means more than 64.
            if (live.distanceToSqr(owner) > JOINED * JOINED) {
                // Drop the chase path and put the companion on standable
                // ground near the owner.
                live.getNavigation().stop();
                live.teleportTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
            }
            return true;
        }
        // No current incarnation in this level (or a stale entity elsewhere):
        // snapshot whatever exists, retire it, and spawn a fresh one.
        if (live != null) {
            Companions.snapshot(live, record);
            live.discard();
        } else if (found != null) {
            found.discard();
        }
        // Entity creation works on a copy, leaving record.snapshot as stored.
        final CompoundTag snapshot = record.snapshot.copy();
        if (snapshot.isEmpty()
                || !(EntityType.create(snapshot, to).orElse(null) instanceof final MinibossEntity restored)) {
            // With nothing to restore, the join counts as finished and is not retried.
            return true;
        }
        restored.moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                owner.getYRot(), 0.0F);
        restored.setOwnerUuid(record.owner);
        restored.setCompanionDowned(false);
        restored.setSitting(false);
        // Raised before spawning, so any older entity fails the incarnation checks.
        record.incarnation += 1L;
        restored.setCompanionIncarnation(record.incarnation);
        getUp(restored, record);
        if (!to.addFreshEntity(restored)) {
            // A failed add is retried on a later tick, which bumps the incarnation again.
            return false;
        }
        record.healOnJoin = false;
        record.lastKnown = GlobalPos.of(to.dimension(), at);
        record.lastSeen = Companions.now(server);
        // The new entity stands next to the owner, so the separation and missing timers restart.
        record.separatedSince = 0L;
        record.missingSince = 0L;
        Companions.snapshot(restored, record);
        CompanionRegistry.get(server).setDirty();
        return true;
    }

    /** The owner's dimension and position at the last sample. */
    private record Sample(ResourceKey<Level> dimension, Vec3 pos) {
    }
}
