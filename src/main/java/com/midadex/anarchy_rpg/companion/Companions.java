package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import dev.architectury.event.events.common.TickEvent;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Facade for the companion system: recruiting, orders, the downed/raise handling, the per-companion
 * tick and the periodic journal sweep. Identity lives in {@link CompanionRegistry}; everything else
 * goes through {@link #baseOf}/{@link #rendezvousOf}/{@link #spawnPointOf}. Recruitment is
 * one-per-player.
 *
 * <h2>Respawn and travel</h2>
 *
 * Companions have <strong>no respawn timer</strong>: a companion that has to get home is carried as a
 * timed trip ({@link CompanionRecord#mode} = {@link CompanionMode#TRAVELING_TO_BASE},
 * {@link CompanionRecord#tripDestination} the base, and {@link CompanionRecord#tripArrivesAt} the
 * earliest game-tick it may appear). Once the trip is due and the destination chunk is loaded, the
 * sweep re-creates the companion from its snapshot. Every re-creation and trip bumps the incarnation,
 * so an older copy that turns up later discards itself instead of doubling.
 *
 * <p>Trip length is the overworld-equivalent distance over
 * {@link ServerConfig#companionTravelBlocksPerTick}, capped at
 * {@link ServerConfig#companionCrossDimensionMaxTicks} across dimensions. A following companion whose
 * online owner has not seen it for {@link ServerConfig#companionLostTimeoutTicks} is sent home.
 */
public final class Companions {
    /**
     * The companion journal's sweep cadence, in server ticks (5 seconds).
     */
    private static final int SWEEP_INTERVAL = 100;

    /**
     * How long a bound companion may be <em>missing</em> from its loaded last-known chunk before the
     * sweep restores it at its base. Two sweeps tolerate the brief gaps when a chunk reloads.
     */
    private static final long LOST_AFTER = 200L;

    /**
     * How often, in companion ticks, a live companion's snapshot is refreshed.
     */
    private static final int SNAPSHOT_INTERVAL = 200;

    /**
     * Ticks handed to {@link MinibossEntity#leashToOwner} when a following companion has fallen
     * beyond {@link ServerConfig#companionLeashDistance}.
     */
    private static final int LEASH_TICKS = 200;

    /**
     * How close, in blocks, a walker must get to its base before it idles into "at base".
     */
    private static final double ARRIVED = 3.0;

    /**
     * Slack, in blocks, between a resting companion and its base before it heads back there.
     */
    private static final double BASE_MOVED = 8.0;

    /**
     * A dismissed companion walks this many blocks away (horizontally) before it may vanish, so it is
     * never cut off in public view.
     */
    private static final double DEPART_DISTANCE = 64.0;

    /**
     * A departing companion with no player within this many blocks discards immediately; closer than
     * this it keeps walking toward its departure target.
     */
    private static final double DEPART_WATCH = 48.0;

    /**
     * Safety cap on a walk-off that something blocks: a companion still walking after two minutes
     * discards where it stands rather than walking forever.
     */
    private static final int DEPART_MAX_TICKS = 40 * 60;

    /**
     * How long since it was last hurt before a companion may rest-heal near its spawn point.
     */
    private static final int OUT_OF_COMBAT_TICKS = 100;

    private Companions() {
    }

    /**
     * Wires the companion system into the server lifecycle: registers the periodic journal sweep and
     * every companion subsystem's own hooks.
     */
    public static void register() {
        TickEvent.SERVER_POST.register(server -> {
            // Runs on every 100th server tick.
            if (server.getTickCount() % SWEEP_INTERVAL == 0) {
                sweep(server);
            }
        });
        CompanionOptions.register();
        CompanionMenus.registerOptions();
        EnchantingSpecialties.register();
        PatrolSpecialty.register();
        GuideSpecialty.register();
        CompanionDebugCommand.register();
        CompanionCommand.register();
        CompanionTravel.register();
        CompanionFriendlyFire.register();
    }

    /**
     * The single clock every companion timestamp (stay deadlines, down timers, trip arrivals) is
     * measured on: the overworld's game time.
     */
    static long now(MinecraftServer server) {
        // One clock for every dimension keeps deadlines comparable when a companion changes level.
        return server.overworld().getGameTime();
    }

    /**
     * Speaks as the companion: prefixes the line with the companion's own name.
     */
    static void say(ServerPlayer player, MinibossEntity npc, String line) {
        // Copies the name so that appending does not alter the entity's own component.
        player.sendSystemMessage(npc.getName().copy().append(Component.literal(": " + line)));
    }

    /** Result of a recruit-and-bind attempt. */
    public enum RecruitResult {
        /** The companion was bound to the player. */
        BOUND,
        /** The player already has a bound companion. */
        ALREADY_HAS_COMPANION
    }

    /**
     * Attempts to recruit an NPC: if the player has no bound companion, binds it to the player in the
     * registry, marks it player-owned and redeems it. If the player already has one, nothing is
     * changed.
     */
    public static RecruitResult tryRecruit(ServerPlayer player, MinibossEntity npc) {
        CompanionRegistry registry = CompanionRegistry.get(player.getServer());
        CompanionRecord record = registry.bind(player.getUUID(), npc.getUUID());
        if (record == null) {
            return RecruitResult.ALREADY_HAS_COMPANION;
        }
        npc.setOwnerUuid(player.getUUID()); // promotes to player-owned
        npc.redeem();
        // The companion's first incarnation; every restore and trip bumps it, so a stale copy can
        // recognise that it has been superseded.
        record.incarnation = 1;
        // Stamps the incarnation on the entity before the snapshot below, so a restored copy
        // carries it too.
        npc.setCompanionIncarnation(record.incarnation);
        record.mode = CompanionMode.FOLLOWING;
        npc.setSitting(false);
        // Traders get their stock generated and the specialty day stamped; everyone else starts with
        // an empty exchange stock.
        if (CompanionSpecialty.of(npc) == CompanionSpecialty.TRADER) {
            npc.getExchangeStock().ensureGenerated(npc, player);
            record.specialtyDay = CompanionSpecialties.today(player.getServer());
        } else {
            npc.getExchangeStock().clearForRecruit();
        }
        CompanionGear.bindExisting(npc);
        // The snapshot comes after all recruit changes so that a restore reproduces the bound
        // state.
        snapshot(npc, record);
        registry.setDirty();
        return RecruitResult.BOUND;
    }

    /**
     * The player's current respawn point, or the server's overworld spawn for a player who has never
     * set one.
     */
    public static GlobalPos spawnOf(ServerPlayer player) {
        BlockPos spawn = player.getRespawnPosition();
        if (spawn != null) {
            return GlobalPos.of(player.getRespawnDimension(), spawn);
        }
        return GlobalPos.of(Level.OVERWORLD, player.getServer().overworld().getSharedSpawnPos());
    }

    /**
     * The player's chosen rendezvous point, or {@code null} while none is set. A rendezvous that is no
     * longer within {@link #withinRendezvousRadius} of the player's spawn point is cleared.
     */
    @Nullable
    public static GlobalPos rendezvousOf(MinecraftServer server, java.util.UUID owner) {
        CompanionRegistry registry = CompanionRegistry.get(server);
        GlobalPos rendezvous = registry.rendezvousOf(owner);
        if (rendezvous == null) {
            return null;
        }
        if (!withinRendezvousRadius(rendezvous, spawnPointOf(server, owner))) {
            // The spawn point moved away from where the rendezvous was set: drop the rendezvous.
            registry.setRendezvous(owner, null);
            return null;
        }
        return rendezvous;
    }

    /**
     * Where the companion goes and waits: the rendezvous point, else the spawn point.
     */
    public static GlobalPos baseOf(MinecraftServer server, java.util.UUID owner) {
        GlobalPos rendezvous = rendezvousOf(server, owner);
        return rendezvous != null ? rendezvous : spawnPointOf(server, owner);
    }

    /**
     * The owner's last recorded spawn point (maintained by the sweep); falls back to the shared world
     * spawn.
     */
    static GlobalPos spawnPointOf(MinecraftServer server, java.util.UUID owner) {
        GlobalPos spawn = CompanionRegistry.get(server).lastSpawnOf(owner);
        return spawn != null ? spawn : GlobalPos.of(Level.OVERWORLD, server.overworld().getSharedSpawnPos());
    }

    /**
     * Whether a point lies within {@link ServerConfig#companionRendezvousRadius} of the spawn point
     * (same dimension, squared distance).
     */
    static boolean withinRendezvousRadius(GlobalPos point, GlobalPos spawn) {
        double radius = RPGMinibossesEntities.config.companionRendezvousRadius;
        // Positions in different dimensions are never within the radius.
        return point.dimension().equals(spawn.dimension())
                && point.pos().distSqr(spawn.pos()) <= radius * radius;
    }

    /**
     * Sets one's companion to follow and clears any patrol or guide directive.
     */
    static void follow(ServerPlayer player, MinibossEntity npc, CompanionRecord record) {
        record.patrolling = false;
        GuideSpecialty.clear(record);
        record.mode = CompanionMode.FOLLOWING;
        npc.setSitting(false);
        dirty(player.getServer(), npc, record);
        say(player, npc, "I will follow.");
    }

    /**
     * Holds the companion in place for {@code ticks} game-ticks. {@code length} is the spoken phrase
     * for that duration, passed by the caller.
     */
    static void stay(ServerPlayer player, MinibossEntity npc, CompanionRecord record, long ticks, String length) {
        record.patrolling = false;
        GuideSpecialty.clear(record);
        record.mode = CompanionMode.STAYING;
        // At least one tick, so a zero or negative duration still ends on a later check rather
        // than immediately.
        record.stayUntil = now(player.getServer()) + Math.max(1, ticks);
        npc.setSitting(true);
        npc.getNavigation().stop();
        dirty(player.getServer(), npc, record);
        say(player, npc, "I will wait here for " + length + ".");
    }

    /**
     * Orders the companion to travel to the rendezvous point and wait there. Does nothing while no
     * rendezvous point is set.
     */
    static void goToRendezvous(ServerPlayer player, MinibossEntity npc, CompanionRecord record) {
        if (rendezvousOf(player.getServer(), player.getUUID()) == null) {
            return; // no rendezvous set: nowhere to send the companion
        }
        record.patrolling = false;
        GuideSpecialty.clear(record);
        record.mode = CompanionMode.TRAVELING_TO_BASE;
        npc.setSitting(true);
        dirty(player.getServer(), npc, record);
        say(player, npc, "I will wait at the rendezvous point.");
    }

    /**
     * Sets the rendezvous point to where the player stands.
     */
    static void setRendezvous(ServerPlayer player, MinibossEntity npc) {
        GlobalPos here = GlobalPos.of(player.level().dimension(), player.blockPosition());
        CompanionRegistry.get(player.getServer()).setRendezvous(player.getUUID(), here);
        say(player, npc, "Understood. I will meet you here.");
    }

    /**
     * Dismisses the companion: releases the binding, settles its gear
     * ({@link CompanionGear#returnGear}), hands back its stored items and walks it off.
     */
    static void dismiss(ServerPlayer player, MinibossEntity npc) {
        CompanionRegistry.get(player.getServer()).release(player.getUUID());
        CompanionGear.returnGear(npc, player);
        // A non-trader's exchange storage goes back to the player; a trader keeps its stock.
        net.minecraft.world.SimpleContainer storage = npc.getExchangeStock().inventory();
        // The trader check is part of the loop condition, so a trader's storage is never emptied.
        for (int i = 0; i < storage.getContainerSize() && !TraderSpecialty.isTrader(npc); i++) {
            net.minecraft.world.item.ItemStack stack = storage.removeItemNoUpdate(i);
            if (!stack.isEmpty()) {
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
        say(player, npc, "Farewell, then.");
        walkOff(player, npc);
    }

    /**
     * Releases the player's bound companion. A loaded companion is dismissed like any other; an
     * unloaded one is only released in the registry.
     *
     * @return the notice to show the player, or {@code null} if there was no binding to clear.
     */
    @Nullable
    public static Component release(ServerPlayer player) {
        CompanionRegistry registry = CompanionRegistry.get(player.getServer());
        CompanionRecord record = registry.ofOwner(player.getUUID());
        if (record == null) {
            return null;
        }
        MinibossEntity loaded = loadedCompanion(player.getServer(), record);
        if (loaded != null) {
            dismiss(player, loaded);
            return text("released"); // companion is here — it walks off
        }
        registry.release(player.getUUID());
        return text("released_unloaded"); // no copy to walk off
    }

    /**
     * What the journal shows of a bound companion: its name, what it is doing, and where it is (or
     * was last seen), if known.
     */
    public record Summary(Component name,
            Component status, @Nullable Component where) {
        @Nullable
        public Component where() {
            return where;
        }
    }

    /**
     * The journal's view of the player's companion, or {@code null} if none is bound. The name comes
     * from the live entity if loaded, else from the snapshot.
     */
    @Nullable
    public static Summary summaryOf(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        CompanionRecord record = CompanionRegistry.get(server).ofOwner(player.getUUID());
        if (record == null) {
            return null;
        }
        MinibossEntity loaded = loadedCompanion(server, record);
        Component name =
                loaded != null ? loaded.getName() : nameFromSnapshot(record.snapshot);
        Component status;
        if (record.onTrip()) {
            status = text("journal.status.on_trip");
        } else {
            // A mode's constant name becomes the key, for example TRAVELING_TO_BASE becomes
            // "journal.status.traveling_to_base".
            status = text("journal.status." + record.mode().name().toLowerCase(java.util.Locale.ROOT));
        }
        Component where = null;
        if (loaded != null) {
            where = place(loaded.level().dimension(), loaded.blockPosition(), "journal.where.here");
        } else if (record.lastKnown() != null) {
            where = place(record.lastKnown().dimension(), record.lastKnown().pos(), "journal.where.last_seen");
        }
        return new Summary(name, status, where);
    }

    /** A place in the world: x/z coordinates and the dimension's translated name, falling back to
     *  the dimension path. */
    private static Component place(net.minecraft.resources.ResourceKey<Level> dimension,
            BlockPos pos, String key) {
        net.minecraft.resources.ResourceLocation id = dimension.location();
        Component dimensionName = Component.translatableWithFallback(
                "rumor.anarchy_rpg.dimension." + id.getNamespace() + "." + id.getPath(),
                "the " + id.getPath().replace('_', ' '));
        // Only x and z are shown.
        return text(key, pos.getX(), pos.getZ(), dimensionName); // x, z only
    }

    /** The bound companion's live body of the current incarnation, or null when it is not loaded. */
    @Nullable
    private static MinibossEntity loadedCompanion(MinecraftServer server, CompanionRecord record) {
        return findAnywhere(server, record.npc) instanceof MinibossEntity npc
                && npc.getCompanionIncarnation() == record.incarnation ? npc : null;
    }

    /** A dormant companion's display name from its snapshot: the exile name when it carries one,
     *  else the species name. */
    private static Component nameFromSnapshot(CompoundTag snapshot) {
        EntityType<?> type =
                EntityType.byString(snapshot.getString("id")).orElse(null);
        if (type == null) {
            return text("your_companion");
        }
        if (snapshot.contains("exileName")) {
            return Component.translatable(
                    type.getDescriptionId() + ".name." + (snapshot.getInt("exileName") + 1));
        }
        return type.getDescription();
    }

    private static Component text(String key, Object... args) {
        return Component.translatable("companion.anarchy_rpg." + key, args);
    }

    /**
     * Sets the companion walking away from its former owner, horizontally directly away from the
     * player; see {@link #tickDeparting}.
     */
    static void walkOff(ServerPlayer player, MinibossEntity npc) {
        npc.setOwnerUuid(null);
        npc.setSitting(true);
        Vec3 away = npc.position().subtract(player.position()).multiply(1, 0, 1);
        // A companion standing on the player's column has no horizontal direction to walk.
        // Normalizing a near-zero vector would give NaN, so +x is used instead (the threshold is
        // 0.01 blocks).
        if (away.lengthSqr() < 1.0E-4) {
            away = new Vec3(1, 0, 0);
        }
        // The target is 64 blocks from the companion itself, not from the player.
        Vec3 target = npc.position().add(away.normalize().scale(DEPART_DISTANCE));
        npc.startDeparting(BlockPos.containing(target), DEPART_MAX_TICKS);
    }

    /**
     * Refreshes the record's snapshot from the companion and marks the registry dirty.
     */
    static void dirty(MinecraftServer server, MinibossEntity npc, CompanionRecord record) {
        snapshot(npc, record);
        CompanionRegistry.get(server).setDirty();
    }

    /**
     * The lethal-damage branch: a bound companion is {@linkplain CompanionMode#DOWNED downed}
     * instead of dying — left at one health for {@link ServerConfig#companionDownedTicks} — and
     * {@code true} is returned; otherwise {@code false}.
     *
     * <p>Damage that bypasses invulnerability is never claimed: the companion dies for real and the
     * record is flagged so the sweep restores it at full health.
     */
    public static boolean onLethalDamage(MinibossEntity npc, net.minecraft.world.damagesource.DamageSource source) {
        // Client-side or unowned NPCs die normally.
        if (!(npc.level() instanceof ServerLevel level) || npc.getOwnerUUID() == null) {
            return false;
        }
        CompanionRegistry registry = CompanionRegistry.get(level.getServer());
        CompanionRecord record = registry.ofNpc(npc.getUUID());
        if (record == null) {
            return false;
        }
        // Returning false lets the death go ahead. Health is set to maximum before the snapshot,
        // so the copy the sweep restores from comes back whole.
        if (source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // No downed state for this death: the sweep restores the companion from its snapshot.
            record.needsRestore = true; // comes back whole
            npc.setHealth(npc.getMaxHealth());
            snapshot(npc, record);
            registry.setDirty();
            return false;
        }
        // Keeps the first saved mode when a downed companion takes another lethal hit; otherwise
        // DOWNED would overwrite the mode it should return to.
        if (record.mode() != CompanionMode.DOWNED) {
            record.modeBeforeDown = record.mode();
        }
        record.mode = CompanionMode.DOWNED;
        record.downUntil = now(level.getServer()) + RPGMinibossesEntities.config.companionDownedTicks;
        npc.setHealth(1.0f);
        npc.setCompanionDowned(true);
        npc.setTarget(null);
        npc.getNavigation().stop();
        registry.setDirty();
        if (npc.getOwner() instanceof ServerPlayer owner) {
            owner.displayClientMessage(Component.translatable(
                    "companion.anarchy_rpg.downed", npc.getName()), true);
        }
        return true;
    }

    /**
     * Called when a companion is healed: a downed companion is returned to the mode it had before
     * going down.
     */
    public static void onHealed(MinibossEntity npc) {
        // Healing only matters for a body the entity itself shows as downed.
        if (!(npc.level() instanceof ServerLevel level) || !npc.isDowned()) {
            return;
        }
        CompanionRegistry registry = CompanionRegistry.get(level.getServer());
        CompanionRecord record = registry.ofNpc(npc.getUUID());
        // The entity flag is cleared even when there is no record, so an unbound NPC does not stay
        // downed.
        npc.setCompanionDowned(false);
        if (record != null && record.mode() == CompanionMode.DOWNED) {
            // Guards against a saved DOWNED mode, which would leave the companion downed forever.
            record.mode = record.modeBeforeDown == CompanionMode.DOWNED
                    ? CompanionMode.FOLLOWING : record.modeBeforeDown;
            registry.setDirty();
        }
    }

    /**
     * Lets the owner raise a downed companion immediately, subject to
     * {@link ServerConfig#companionRaiseCooldownTicks}. A no-op if {@code npc} isn't this player's
     * companion or isn't currently downed.
     */
    public static void raise(ServerPlayer player, MinibossEntity npc) {
        CompanionRegistry registry = CompanionRegistry.get(player.getServer());
        CompanionRecord record = registry.ofNpc(npc.getUUID());
        if (record == null || record.mode() != CompanionMode.DOWNED || !player.getUUID().equals(record.owner)) {
            return;
        }
        long now = now(player.getServer());
        if (now < record.raiseReadyAt) {
            // Rounds up to whole seconds: 21 ticks left shows 2, and 20 ticks shows 1.
            long seconds = (record.raiseReadyAt - now + 19L) / 20L;
            player.displayClientMessage(Component.translatable(
                    "companion.anarchy_rpg.raise_cooldown", npc.getName(), seconds), true);
            return;
        }
        revive(npc, record);
        // A negative configured cooldown counts as zero.
        record.raiseReadyAt = now + Math.max(0, RPGMinibossesEntities.config.companionRaiseCooldownTicks);
        registry.setDirty();
        player.displayClientMessage(Component.translatable(
                "companion.anarchy_rpg.raised", npc.getName()), true);
    }

    /**
     * Returns a downed companion to duty at the configured sliver of health, when its down timer
     * runs out or its owner raises it.
     */
    private static void revive(MinibossEntity npc, CompanionRecord record) {
        npc.setCompanionDowned(false);
        // Never revives below one health. A maximum of 40 with a revive fraction of 0.25 gives 10,
        // and a fraction of 0 still gives 1.
        npc.setHealth(Math.max(1.0f, npc.getMaxHealth() * RPGMinibossesEntities.config.companionReviveHealth));
        record.mode = record.modeBeforeDown == CompanionMode.DOWNED ? CompanionMode.FOLLOWING : record.modeBeforeDown;
    }

    /**
     * One tick of live-companion logic on the server. A departing companion walks off; otherwise an
     * owned companion checks its record once a second:
     *
     * <ul>
     *   <li><b>Downed</b> — revives once the down timer runs out.</li>
     *   <li><b>Staying</b> — once its timer lapses, travels to the rendezvous point if one is set,
     *       else follows again.</li>
     *   <li><b>Traveling to base</b> — walks to its base, or begins a trip if the base is too far or
     *       in another dimension.</li>
     *   <li><b>At base</b> — heads back if it has wandered off the base.</li>
     *   <li><b>Following</b> — stays near its owner ({@link #leash}) and boats along
     *       ({@link GuideBoat}).</li>
     *   <li><b>Patrolling / Guiding</b> — handled by {@link PatrolSpecialty} / {@link GuideSpecialty}.</li>
     * </ul>
     */
    public static void tick(MinibossEntity npc) {
        if (!(npc.level() instanceof ServerLevel level)) {
            return;
        }
        if (npc.isDeparting()) {
            tickDeparting(level, npc); // a dismissed companion walks off, then vanishes
            return;
        }
        if (npc.getOwnerUUID() != null) {
            // Guiding needs every tick; everything below runs once a second.
            GuideSpecialty.tickEveryTick(npc);
        }
        // Once a second per companion. tickCount is per entity, so companions are not all checked
        // on the same server tick.
        if (npc.getOwnerUUID() == null || npc.tickCount % 20 != 0) {
            return;
        }
        MinecraftServer server = level.getServer();
        CompanionRegistry registry = CompanionRegistry.get(server);
        CompanionRecord record = registry.ofNpc(npc.getUUID());
        if (record == null) {
            // No record for this owned NPC.
            if (npc.getCompanionIncarnation() > 0L) {
                // It was a companion whose binding is gone: drop the owner and let it depart.
                npc.setOwnerUuid(null);
                npc.setSitting(true);
                npc.startDeparting(npc.blockPosition(), 0);
                return;
            }
            // The adoption path is for an owned NPC that has never been a companion (incarnation
            // 0). The bind is only attempted when the owner has no record, and it fails if another
            // companion is bound. Either way the NPC loses its owner.
            if (registry.ofOwner(npc.getOwnerUUID()) != null || registry.bind(npc.getOwnerUUID(), npc.getUUID()) == null) {
                npc.setOwnerUuid(null);
                npc.setSitting(false);
                return;
            }
            record = registry.ofNpc(npc.getUUID());
            record.incarnation = Math.max(1, npc.getCompanionIncarnation());
            npc.setCompanionIncarnation(record.incarnation);
        }
        // The record's incarnation is bumped on every trip and restore, so any body still carrying
        // an older number is a leftover and removes itself.
        if (npc.getCompanionIncarnation() != record.incarnation) {
            npc.discard(); // a superseded incarnation
            return;
        }
        // These fields are what the sweep relies on once the companion unloads: where it was, that
        // it is not missing, and when it was last seen.
        record.lastKnown = GlobalPos.of(level.dimension(), npc.blockPosition());
        record.missingSince = 0L;
        long now = now(server);
        record.lastSeen = now;
        // Runs before the mode switch. When it returns true the body has been discarded and
        // nothing more may touch it.
        if (checkSeparated(server, level, npc, record, now)) {
            return; // sent home
        }
        // healOnJoin is one-shot. Without it the companion gets back at least the revive fraction,
        // but keeps more health if it already has it.
        if (record.mode() != CompanionMode.DOWNED && npc.isDowned()) {
            // Still showing as downed although the record is not: clear it, healing fully if flagged.
            npc.setCompanionDowned(false);
            npc.setHealth(record.healOnJoin ? npc.getMaxHealth()
                    : Math.max(npc.getHealth(), npc.getMaxHealth() * RPGMinibossesEntities.config.companionReviveHealth));
            record.healOnJoin = false; // one-shot
        }
        if (npc.getEntityData().get(MinibossEntity.DOWN)) {
            npc.getEntityData().set(MinibossEntity.DOWN, false);
        }
        // Only following and guiding companions may stay in a boat.
        if (record.mode() != CompanionMode.FOLLOWING && record.mode() != CompanionMode.GUIDING && GuideBoat.isBoating(npc)) {
            GuideBoat.disembark(npc);
        }
        switch (record.mode()) {
            case DOWNED -> {
                npc.setCompanionDowned(true);
                if (now >= record.downUntil) {
                    revive(npc, record);
                }
            }
            case STAYING -> {
                npc.setSitting(true);
                if (now >= record.stayUntil) {
                    // The stay is over: go to the rendezvous point if one is set, else follow again.
                    record.mode = rendezvousOf(server, record.owner) != null
                            ? CompanionMode.TRAVELING_TO_BASE : CompanionMode.FOLLOWING;
                }
            }
            case TRAVELING_TO_BASE -> {
                npc.setSitting(true);
                walkHome(server, level, npc, record);
            }
            case AT_BASE -> {
                npc.setSitting(true);
                GlobalPos base = baseOf(server, record.owner);
                if (!base.dimension().equals(level.dimension())
                        || npc.blockPosition().distSqr(base.pos()) > BASE_MOVED * BASE_MOVED) {
                    record.mode = CompanionMode.TRAVELING_TO_BASE; // wandered off, or the base moved: head back
                }
            }
            case FOLLOWING -> {
                npc.setSitting(false);
                ServerPlayer owner = server.getPlayerList().getPlayer(record.owner);
                if (owner != null) {
                    leash(npc, owner);
                    GuideBoat.followSecond(level, npc, owner);
                } else if (GuideBoat.isBoating(npc)) {
                    GuideBoat.disembark(npc);
                }
            }
            case PATROLLING -> PatrolSpecialty.tick(server, level, npc, record);
            case GUIDING -> GuideSpecialty.tick(server, level, npc, record);
        }
        // Runs for every mode and does its own checks; a body discarded by walkHome is skipped
        // through isRemoved.
        restNearSpawn(server, level, npc, record);
        // This check only runs when tickCount is a multiple of 20, so the interval should stay a
        // multiple of 20. At 200 it fires every tenth check. A removed body is skipped because
        // walkHome may already have snapshotted and discarded it.
        if (npc.tickCount % SNAPSHOT_INTERVAL == 0 && !npc.isRemoved()) {
            snapshot(npc, record); // keep the journal's copy of this companion fresh
        }
        // Marks the registry dirty every check because lastSeen and lastKnown change every second.
        registry.setDirty(); // record.lastSeen / lastKnown were updated this cycle
    }

    /** Leashes a following companion that is beyond {@link ServerConfig#companionLeashDistance} of
     *  its owner in the same level. Disabled for a non-positive distance or an incapacitated
     *  companion. */
    private static void leash(MinibossEntity npc, ServerPlayer owner) {
        double distance = RPGMinibossesEntities.config.companionLeashDistance;
        // Different levels never leash; a zero or negative distance turns leashing off.
        if (distance <= 0 || npc.isIncapacitated() || owner.level() != npc.level()) {
            return;
        }
        if (npc.distanceToSqr(owner) > distance * distance) {
            npc.leashToOwner(LEASH_TICKS);
        }
    }

    /**
     * Whether a following or downed companion has been separated from its online owner — in another
     * level or beyond {@link ServerConfig#companionLostDistance} — for
     * {@link ServerConfig#companionLostTimeoutTicks}. If so it is sent home ({@link #sendHome}) and
     * the owner told. Coming back in range clears the clock.
     */
    private static boolean checkSeparated(MinecraftServer server, ServerLevel level, MinibossEntity npc,
            CompanionRecord record, long now) {
        // Only following and downed companions can become separated; any other mode resets the
        // clock.
        if (record.mode() != CompanionMode.FOLLOWING && record.mode() != CompanionMode.DOWNED) {
            record.separatedSince = 0L;
            return false;
        }
        ServerPlayer owner = server.getPlayerList().getPlayer(record.owner);
        if (owner == null) {
            // An offline owner never starts or continues a separation.
            record.separatedSince = 0L; // absent owners separate from nothing
            return false;
        }
        double limit = RPGMinibossesEntities.config.companionLostDistance;
        boolean away = owner.level() != level || owner.distanceToSqr(npc) > limit * limit;
        if (!away) {
            record.separatedSince = 0L;
            return false;
        }
        // Zero means "not separated". The first away check only starts the clock, so the timeout
        // runs from the first check that found the companion away.
        if (record.separatedSince == 0L) {
            record.separatedSince = now;
            return false;
        }
        if (now - record.separatedSince < RPGMinibossesEntities.config.companionLostTimeoutTicks) {
            return false;
        }
        sendHome(server, record, npc);
        owner.sendSystemMessage(Component.translatable("companion.anarchy_rpg.heading_home", npc.getName()));
        return true;
    }

    /**
     * Sends a companion home to its owner's base: a live body begins a trip and is discarded; without
     * one, the trip is timed from where the companion was last seen. Marks the registry dirty either
     * way.
     */
    static void sendHome(MinecraftServer server, CompanionRecord record, @Nullable MinibossEntity loaded) {
        GlobalPos home = baseOf(server, record.owner);
        if (loaded != null && !loaded.isRemoved()) {
            // The flag is cleared before beginTrip takes its snapshot, so the snapshot is not
            // saved as downed.
            loaded.setCompanionDowned(false); // it should not travel home downed
            beginTrip(server, loaded, record, home);
            // beginTrip has already snapshotted this body, so discarding it afterwards loses
            // nothing. The sweep re-creates it at the destination.
            loaded.discard(); // the trip carries it home; the sweep restores it on arrival
        } else {
            // No live body: time the trip from where the companion was last seen.
            GlobalPos from = record.lastKnown;
            record.tripDestination = home;
            record.tripArrivesAt = now(server) + (from == null ? 20L : travelTicks(from, home));
            // Bumping here supersedes the unloaded body, so if its chunk loads later it discards
            // itself.
            record.incarnation++;
            record.mode = CompanionMode.TRAVELING_TO_BASE;
        }
        record.separatedSince = 0L;
        CompanionRegistry.get(server).setDirty();
    }

    /**
     * A wounded companion resting within {@link ServerConfig#companionRestRadius} of its owner's
     * spawn point, with no target and not hurt for {@link #OUT_OF_COMBAT_TICKS}, heals
     * {@link ServerConfig#companionRestHealPerSecond} per check.
     */
    private static void restNearSpawn(MinecraftServer server, ServerLevel level, MinibossEntity npc,
            CompanionRecord record) {
        ServerConfig config = RPGMinibossesEntities.config;
        // Both tickCount and the last-hurt timestamp count this entity's ticks. Healing is applied
        // per check, so once a second.
        if (record.mode() == CompanionMode.DOWNED || npc.isRemoved() || npc.getHealth() >= npc.getMaxHealth()
                || npc.getTarget() != null || npc.tickCount - npc.getLastHurtByMobTimestamp() < OUT_OF_COMBAT_TICKS) {
            return; // downed, removed, unhurt, fighting, or too recently struck to rest
        }
        GlobalPos spawn = spawnPointOf(server, record.owner);
        double radius = config.companionRestRadius;
        if (spawn.dimension().equals(level.dimension())
                && npc.blockPosition().distSqr(spawn.pos()) <= radius * radius) {
            npc.heal(config.companionRestHealPerSecond);
        }
    }

    /**
     * Walks a returning companion toward its base and flips it to {@link CompanionMode#AT_BASE} (or
     * patrolling) once there. Outside {@link ServerConfig#companionWalkRange}, or in another
     * dimension, it begins a trip and is discarded until the sweep restores it.
     */
    private static void walkHome(MinecraftServer server, ServerLevel level, MinibossEntity npc, CompanionRecord record) {
        GlobalPos base = baseOf(server, record.owner);
        double range = RPGMinibossesEntities.config.companionWalkRange;
        Vec3 target = Vec3.atBottomCenterOf(base.pos());
        boolean sameWorld = base.dimension().equals(level.dimension());
        // Distances are compared squared, so the configured range is in blocks.
        if (!sameWorld || npc.distanceToSqr(target) > range * range) {
            // Too far, or another dimension: travel as a timed trip instead of walking.
            beginTrip(server, npc, record, base);
            npc.discard();
            return;
        }
        if (npc.distanceToSqr(target) <= ARRIVED * ARRIVED) {
            // The patrolling flag decides whether arrival resumes a patrol or rests at base.
            record.mode = record.patrolling ? CompanionMode.PATROLLING : CompanionMode.AT_BASE;
            npc.getNavigation().stop();
        } else {
            // The path is re-issued every check, so a moved base is followed.
            npc.getNavigation().moveTo(target.x, target.y, target.z, 1.0);
        }
    }

    /**
     * Starts a trip to {@code base}: snapshots the companion, times the arrival from its current
     * position, bumps the incarnation and enters {@link CompanionMode#TRAVELING_TO_BASE}.
     */
    static void beginTrip(MinecraftServer server, MinibossEntity npc, CompanionRecord record, GlobalPos base) {
        snapshot(npc, record);
        GlobalPos from = GlobalPos.of(npc.level().dimension(), npc.blockPosition());
        record.tripDestination = base;
        record.tripArrivesAt = now(server) + travelTicks(from, base);
        record.incarnation++; // any copy still around is superseded
        record.mode = CompanionMode.TRAVELING_TO_BASE;
        CompanionRegistry.get(server).setDirty();
    }

    /**
     * Ticks for a companion to travel from {@code from} to {@code to}: the overworld-equivalent
     * distance (nether coordinates count 8×) over {@link ServerConfig#companionTravelBlocksPerTick},
     * capped at {@link ServerConfig#companionCrossDimensionMaxTicks} across dimensions, and never
     * below 20 ticks.
     */
    static long travelTicks(GlobalPos from, GlobalPos to) {
        ServerConfig config = RPGMinibossesEntities.config;
        // Floors the speed so a zero or negative setting cannot divide by zero. At the floor of
        // 0.01 blocks per tick, 1000 blocks take 100000 ticks.
        double speed = Math.max(0.01, config.companionTravelBlocksPerTick);
        Vec3 a = overworldEquivalent(from);
        Vec3 b = overworldEquivalent(to);
        // For example, 1000 blocks at 0.5 blocks per tick gives 2000 ticks.
        long ticks = (long) Math.ceil(a.distanceTo(b) / speed);
        if (!from.dimension().equals(to.dimension())) {
            // The cap applies only across dimensions and comes before the 20-tick floor, so a cap
            // below 20 still yields 20.
            ticks = Math.min(ticks, config.companionCrossDimensionMaxTicks);
        }
        return Math.max(20L, ticks);
    }

    /** A position on the overworld metric: nether coordinates scale 8×. */
    private static Vec3 overworldEquivalent(GlobalPos pos) {
        // Only x and z scale; y is kept. Nether x = 100 counts as overworld x = 800.
        double scale = pos.dimension().equals(Level.NETHER) ? 8.0 : 1.0;
        return new Vec3(pos.pos().getX() * scale, pos.pos().getY(), pos.pos().getZ() * scale);
    }

    /**
     * One step (once a second) of a dismissed companion's walk-off: while some player is within
     * {@link #DEPART_WATCH} blocks it keeps walking toward its target; once unwatched, timed out, or
     * without a target, it is discarded.
     */
    private static void tickDeparting(ServerLevel level, MinibossEntity npc) {
        if (npc.tickCount % 20 != 0) {
            return;
        }
        boolean watched = level.players().stream()
                .anyMatch(p -> p.distanceToSqr(npc) < DEPART_WATCH * DEPART_WATCH);
        BlockPos target = npc.getDepartTarget();
        // Vanishing only once unwatched keeps a dismissed companion from disappearing in front of
        // a player.
        if (!watched || npc.departTimedOut() || target == null) {
            npc.discard();
        } else {
            // Adds 0.5 to aim at the block's center.
            npc.getNavigation().moveTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, 1.0);
        }
    }

    /**
     * Periodic journal upkeep: records each online player's spawn point (moving a set rendezvous
     * along with it when it changes), restores companions whose trip has arrived, restores ones lost
     * to an environmental death or missing from a loaded chunk for {@link #LOST_AFTER}, sends home
     * unloaded followers their online owner has not seen for
     * {@link ServerConfig#companionLostTimeoutTicks}, and starts trips for unloaded companions that
     * should be at (or heading to) their base.
     */
    private static void sweep(MinecraftServer server) {
        CompanionRegistry registry = CompanionRegistry.get(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            GlobalPos spawn = spawnOf(player);
            // The raw registry lookup is used on purpose: rendezvousOf would already drop a
            // rendezvous that no longer sits near the new spawn point, so the move has to happen
            // before any radius check sees it.
            if (registry.setLastSpawn(player.getUUID(), spawn) && registry.rendezvousOf(player.getUUID()) != null) {
                registry.setRendezvous(player.getUUID(), spawn); // the spawn point moved: the rendezvous moves with it
            }
        }
        long now = now(server);
        // Iterates over a copy because restore and release can change the registry's records while
        // the loop runs.
        for (CompanionRecord record : new ArrayList<>(registry.all())) {
            // A record on a trip skips all other checks until the arrival tick, then retries the
            // restore each sweep until it succeeds.
            if (record.tripDestination != null) {
                if (now >= record.tripArrivesAt) {
                    restore(server, record, record.tripDestination); // the trip has arrived
                }
                continue;
            }
            if (findAnywhere(server, record.npc) != null) {
                continue; // present: its own tick keeps the record up to date
            }
            if (record.needsRestore) {
                restore(server, record, baseOf(server, record.owner));
                continue;
            }
            GlobalPos last = record.lastKnown;
            ServerLevel lastWorld = last == null ? null : server.getLevel(last.dimension());
            // A loaded chunk without the companion takes three sweeps: the first stamps
            // missingSince, the next sees 100 ticks (below LOST_AFTER), and the third sees 200 and
            // restores, about ten seconds in all.
            if (lastWorld != null && lastWorld.hasChunkAt(last.pos())) {
                // Its chunk is loaded but the companion is not there.
                if (record.missingSince == 0L) {
                    record.missingSince = now;
                    continue;
                }
                if (now - record.missingSince >= LOST_AFTER) {
                    restore(server, record, baseOf(server, record.owner));
                }
                continue;
            }
            // Unloaded along with its chunk.
            record.missingSince = 0L;
            boolean stayOver = record.mode == CompanionMode.STAYING && now >= record.stayUntil;
            ServerPlayer owner = server.getPlayerList().getPlayer(record.owner);
            // While the owner is offline, lastSeen keeps moving forward, so offline time never
            // counts toward the lost timeout. A zero lastSeen is also seeded here.
            if (owner == null || record.lastSeen == 0L) {
                record.lastSeen = now;
            }
            // Unlike checkSeparated, this also sends home GUIDING companions. It applies only to
            // unloaded companions whose owner is online.
            if (owner != null && (record.mode == CompanionMode.FOLLOWING || record.mode == CompanionMode.DOWNED
                    || record.mode == CompanionMode.GUIDING)
                    && now - record.lastSeen >= RPGMinibossesEntities.config.companionLostTimeoutTicks) {
                sendHome(server, record, null);
                owner.sendSystemMessage(Component.translatable("companion.anarchy_rpg.heading_home",
                        Component.translatable("companion.anarchy_rpg.your_companion")));
                continue;
            }
            // A stay that ended with no rendezvous set simply returns to following with no trip.
            // With a rendezvous set it falls through and starts a trip.
            if (stayOver && rendezvousOf(server, record.owner) == null) {
                record.mode = CompanionMode.FOLLOWING;
                registry.setDirty();
                continue;
            }
            // A patroller's base is always the spawn point, never the rendezvous.
            GlobalPos base = record.patrolling ? spawnPointOf(server, record.owner) : baseOf(server, record.owner);
            // Patrollers may range wider before their base counts as moved: with a patrol radius
            // of 32 the tolerance is 32 + 16 + 8 = 56 blocks.
            double tolerance = record.mode == CompanionMode.PATROLLING
                    ? RPGMinibossesEntities.config.companionPatrolRadius + 16.0 + BASE_MOVED : BASE_MOVED;
            boolean baseMoved = (record.mode == CompanionMode.AT_BASE || record.mode == CompanionMode.PATROLLING)
                    && last != null && (!last.dimension().equals(base.dimension())
                    || last.pos().distSqr(base.pos()) > tolerance * tolerance);
            // A trip is only started for a finished stay, a companion already heading home, or an
            // at-base or patrolling one whose base has moved. Everything else stays where it was
            // unloaded.
            if (!stayOver && record.mode != CompanionMode.TRAVELING_TO_BASE && !baseMoved) {
                continue;
            }
            record.tripDestination = base;
            // The trip is timed from the last known position. Without one it takes the 20-tick
            // minimum.
            record.tripArrivesAt = now + (last == null ? 20L : travelTicks(last, base));
            record.incarnation++;
            record.mode = CompanionMode.TRAVELING_TO_BASE;
            registry.setDirty();
        }
    }

    /**
     * Re-creates the companion from its {@link CompanionRecord#snapshot} at a standable spot near
     * {@code at}, bumping the incarnation so any older copy retires itself. If the live copy is
     * already the current incarnation, only the trip is cleared. A missing dimension falls back to
     * the overworld spawn; an unloaded chunk is left for a later sweep. An empty or unusable snapshot
     * releases the binding.
     */
    private static void restore(MinecraftServer server, CompanionRecord record, GlobalPos at) {
        CompanionRegistry registry = CompanionRegistry.get(server);
        Entity existing = findAnywhere(server, record.npc);
        // A live body already on the current incarnation means nothing needs re-creating; only the
        // trip and restore flag are cleared.
        if (existing instanceof MinibossEntity live && live.getCompanionIncarnation() == record.incarnation) {
            record.tripDestination = null;
            record.needsRestore = false;
            registry.setDirty();
            return;
        }

        ServerLevel world = server.getLevel(at.dimension());
        // A missing dimension sends the companion to the overworld spawn instead. The trip
        // destination is repointed there so later sweeps agree.
        if (world == null) {
            at = GlobalPos.of(Level.OVERWORLD, server.overworld().getSharedSpawnPos());
            world = server.overworld();
            if (record.tripDestination != null) {
                record.tripDestination = at;
            }
        }
        // The chunk check comes before the stale copy is discarded, so an unloaded destination
        // never leaves the companion with no body at all. The trip stays set and a later sweep
        // retries.
        if (!world.hasChunkAt(at.pos())) {
            return; // chunk unloaded — a later sweep re-summons them there
        }
        if (existing != null) {
            existing.discard(); // a stale incarnation
        }
        // The stored snapshot is copied so that creating the entity cannot change the record's
        // copy.
        CompoundTag snapshot = record.snapshot.copy();
        // An empty snapshot would fail on every sweep, so the binding is released instead of
        // retrying forever.
        if (snapshot.isEmpty()) {
            registry.release(record.owner);
            return; // nothing to re-summon from: cut the loss rather than loop
        }

        Entity entity = EntityType.create(snapshot, world).orElse(null);
        if (entity instanceof MinibossEntity npc) {
            Vec3 pos = Vec3.atBottomCenterOf(standableNear(world, at.pos()));
            npc.moveTo(pos.x, pos.y, pos.z, npc.getYRot(), 0.0f);
            npc.setOwnerUuid(record.owner);
            npc.setCompanionDowned(false);
            if (record.needsRestore) {
                // Restored after a real death: comes back at full health.
                npc.setHealth(npc.getMaxHealth());
            }
            record.incarnation++;
            npc.setCompanionIncarnation(record.incarnation);
            npc.setSitting(true);
            // The incarnation is bumped and stamped before the add, so a failed add leaves the
            // record pointing past any old body. The trip or restore flag stays set and the next
            // sweep tries again with a fresh bump.
            if (!world.addFreshEntity(npc)) {
                return; // the next sweep tries again
            }
            record.mode = record.patrolling ? CompanionMode.PATROLLING : CompanionMode.AT_BASE;
            record.tripDestination = null;
            record.needsRestore = false;
            record.missingSince = 0L;
            // Records the requested point rather than the adjusted standable spot. The next tick
            // overwrites it with the real block position.
            record.lastKnown = at;
            snapshot(npc, record);
            registry.setDirty();
        } else {
            registry.release(record.owner); // couldn't rebuild — cut the loss rather than loop forever
        }
    }

    /** Finds the nearest standable spot near {@code target}: solid ground below, open feet and head
     *  cells and no fluid, so a restored companion is not placed inside a wall, in mid-air or in
     *  water. Falls back to {@code target} itself if nothing nearby is clear. */
    static BlockPos standableNear(ServerLevel world, BlockPos target) {
        BlockPos best = null;
        double bestSq = Double.MAX_VALUE;
        // Scans a 9 by 7 by 9 box around the target. The nearest spot is chosen by squared
        // distance, not by iteration order.
        for (BlockPos p : BlockPos.withinManhattan(target, 4, 3, 4)) {
            // Counts only full, redstone-conducting blocks as ground, so slabs and similar blocks
            // are rejected.
            if (!world.getBlockState(p.below()).isRedstoneConductor(world, p.below())) {
                continue; // feet must rest on something solid
            }
            if (!world.getBlockState(p).getCollisionShape(world, p).isEmpty()) {
                continue; // feet cell must be open
            }
            if (!world.getBlockState(p.above()).getCollisionShape(world, p.above()).isEmpty()) {
                continue; // head cell too
            }
            if (!world.getFluidState(p).isEmpty()) {
                continue; // not flooded
            }
            double distSq = p.distSqr(target);
            if (distSq < bestSq) {
                bestSq = distSq;
                // Stored as an immutable copy because the iterator may reuse one mutable position.
                best = p.immutable();
            }
        }
        return best != null ? best : target;
    }

    /** Returns the live entity for a UUID in any loaded level, or null when none is found. */
    @Nullable
    static Entity findAnywhere(MinecraftServer server, java.util.UUID uuid) {
        for (ServerLevel world : server.getAllLevels()) {
            Entity entity = world.getEntity(uuid);
            // A removed entity still findable in a level does not count as present.
            if (entity != null && !entity.isRemoved()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Refreshes a record's cached companion snapshot from a live companion, the source for a later
     * restore.
     */
    static void snapshot(MinibossEntity npc, CompanionRecord record) {
        CompoundTag nbt = new CompoundTag();
        // When saving fails, the previous snapshot is kept.
        if (npc.saveAsPassenger(nbt)) {
            record.snapshot = nbt;
        }
    }

    /** The viewer's companion record for a live NPC, or {@code null} if this is not their companion. */
    @Nullable
    static CompanionRecord recordFor(ServerPlayer player, MinibossEntity npc) {
        CompanionRecord record = CompanionRegistry.get(player.getServer()).ofNpc(npc.getUUID());
        // Another player's companion gives null even when the record exists.
        return record != null && record.owner.equals(player.getUUID()) ? record : null;
    }

    /** Whether the player is this NPC's owner. */
    static boolean isOwner(Player player, MinibossEntity npc) {
        return player.getUUID().equals(npc.getOwnerUUID());
    }
}
