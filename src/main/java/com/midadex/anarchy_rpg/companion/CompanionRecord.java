/*
 * Holds one owner and companion pair along with its directive, timers, trip, patrol and guide
 * state, and converts that state to and from NBT for CompanionRegistry. Code in this package reads
 * and writes the fields directly; code outside the package sees only the getters. toNbt and
 * fromNbt must use the same keys, and any field toNbt does not write comes back at its declared
 * default after a load. putPos and getPos store a position as a dimension id string plus a packed
 * block long, and the registry reuses them for its own entries.
 */
package com.midadex.anarchy_rpg.companion;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One owner's companion and the state about it that is saved with the world.
 */
public final class CompanionRecord {

    final UUID owner;
    /** The companion entity this record belongs to. */
    final UUID npc;

    CompanionMode mode = CompanionMode.FOLLOWING;
    /** The directive to resume when the downed state ends. */
    CompanionMode modeBeforeDown = CompanionMode.FOLLOWING;
    long stayUntil;
    long downUntil;
    @Nullable
    GlobalPos lastKnown;
    @Nullable
    GlobalPos tripDestination;
    long tripArrivesAt;

    CompoundTag snapshot = new CompoundTag();
    long incarnation;

    boolean needsRestore;
    long missingSince;
    long lastSeen;
    long separatedSince;
    /** -1 when never set. */
    long specialtyDay = -1L;

    boolean patrolling;
    int patrolWaypoint;
    @Nullable
    BlockPos patrolGoal;
    int patrolResolved;
    int patrolReached;
    long patrolRoundTicks;
    long completedPatrols;
    long patrolLeashes;

    @Nullable
    GlobalPos guideTarget;
    @Nullable
    ResourceLocation guideStructure;
    long guideStartedAt;
    int guideWaited;
    boolean guideReturning;
    long raiseReadyAt;
    boolean healOnJoin;
    long guideVaultAt;
    @Nullable
    Vec3 guideOwnerLast;

    /**
     * Only owner and npc are required; every other field starts at its declared default, so mode
     * starts as FOLLOWING and specialtyDay starts at -1.
     */
    CompanionRecord(UUID owner, UUID npc) {
        this.owner = owner;
        this.npc = npc;
    }

    public UUID owner() {
        return owner;
    }

    public UUID npc() {
        return npc;
    }

    public CompanionMode mode() {
        return mode;
    }

    public long stayUntil() {
        return stayUntil;
    }

    public long downUntil() {
        return downUntil;
    }

    /**
     * A trip is in progress exactly when a destination is set.
     */
    public boolean onTrip() {
        return tripDestination != null;
    }

    public long tripArrivesAt() {
        return tripArrivesAt;
    }

    @Nullable
    public GlobalPos lastKnown() {
        return lastKnown;
    }

    public long specialtyDay() {
        return specialtyDay;
    }

    public boolean patrolling() {
        return patrolling;
    }

    public long completedPatrols() {
        return completedPatrols;
    }

    public long patrolLeashes() {
        return patrolLeashes;
    }

    public long patrolRoundTicks() {
        return patrolRoundTicks;
    }

    CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.putUUID("Owner", owner);
        nbt.putUUID("Npc", npc);
        // Modes are saved by enum name, so renaming a constant makes saved records that use the
        // old name load as FOLLOWING.
        nbt.putString("Mode", mode.name());
        nbt.putString("ModeBeforeDown", modeBeforeDown.name());
        nbt.putLong("StayUntil", stayUntil);
        nbt.putLong("DownUntil", downUntil);
        // A null position writes no key at all, and getPos reads a missing key back as null.
        putPos(nbt, "LastKnown", lastKnown);
        putPos(nbt, "TripDestination", tripDestination);
        nbt.putLong("TripArrivesAt", tripArrivesAt);
        nbt.put("Snapshot", snapshot);
        nbt.putLong("Incarnation", incarnation);
        nbt.putBoolean("NeedsRestore", needsRestore);
        nbt.putLong("LastSeen", lastSeen);
        nbt.putLong("SpecialtyDay", specialtyDay);
        nbt.putBoolean("Patrolling", patrolling);
        nbt.putLong("CompletedPatrols", completedPatrols);
        nbt.putLong("PatrolLeashes", patrolLeashes);
        putPos(nbt, "GuideTarget", guideTarget);
        // Written only when set, and fromNbt reads a missing key as no structure.
        if (guideStructure != null) {
            nbt.putString("GuideStructure", guideStructure.toString());
        }
        nbt.putLong("GuideStartedAt", guideStartedAt);
        return nbt;
    }

    @Nullable
    static CompanionRecord fromNbt(CompoundTag nbt) {
        // A tag missing either UUID gives no record, and the registry skips it.
        if (!nbt.hasUUID("Owner") || !nbt.hasUUID("Npc")) {
            return null;
        }
        CompanionRecord record = new CompanionRecord(nbt.getUUID("Owner"), nbt.getUUID("Npc"));
        record.mode = mode(nbt.getString("Mode"), CompanionMode.FOLLOWING);
        record.modeBeforeDown = mode(nbt.getString("ModeBeforeDown"), CompanionMode.FOLLOWING);
        // Missing numeric keys read as 0 and missing booleans as false, which are the same values
        // a new record starts with.
        record.stayUntil = nbt.getLong("StayUntil");
        record.downUntil = nbt.getLong("DownUntil");
        record.lastKnown = getPos(nbt, "LastKnown");
        record.tripDestination = getPos(nbt, "TripDestination");
        record.tripArrivesAt = nbt.getLong("TripArrivesAt");
        // A missing Snapshot key reads back as an empty compound, not null.
        record.snapshot = nbt.getCompound("Snapshot");
        record.incarnation = nbt.getLong("Incarnation");
        record.needsRestore = nbt.getBoolean("NeedsRestore");
        record.lastSeen = nbt.getLong("LastSeen");
        // A missing key keeps the "never set" value.
        record.specialtyDay = nbt.contains("SpecialtyDay") ? nbt.getLong("SpecialtyDay") : -1L;
        record.patrolling = nbt.getBoolean("Patrolling");
        record.completedPatrols = nbt.getLong("CompletedPatrols");
        record.patrolLeashes = nbt.getLong("PatrolLeashes");
        record.guideTarget = getPos(nbt, "GuideTarget");
        // An id that cannot be parsed also gives null.
        record.guideStructure = nbt.contains("GuideStructure")
                ? ResourceLocation.tryParse(nbt.getString("GuideStructure")) : null;
        record.guideStartedAt = nbt.getLong("GuideStartedAt");
        return record;
    }

    /**
     * valueOf throws for an empty or unknown name, as with a tag that never had the key, and the
     * fallback is returned instead.
     */
    private static CompanionMode mode(String name, CompanionMode fallback) {
        try {
            return CompanionMode.valueOf(name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    static void putPos(CompoundTag nbt, String key, @Nullable GlobalPos pos) {
        if (pos == null) {
            return;
        }
        CompoundTag entry = new CompoundTag();
        // Example: a block in the overworld is stored as the string minecraft:overworld plus
        // BlockPos.asLong of that block, and getPos reverses both steps.
        entry.putString("Dimension", pos.dimension().location().toString());
        entry.putLong("Pos", pos.pos().asLong());
        nbt.put(key, entry);
    }

    @Nullable
    static GlobalPos getPos(CompoundTag nbt, String key) {
        if (!nbt.contains(key)) {
            return null;
        }
        CompoundTag entry = nbt.getCompound(key);
        // A dimension string that cannot be parsed drops the whole position instead of guessing a
        // world.
        ResourceLocation dimension = ResourceLocation.tryParse(entry.getString("Dimension"));
        if (dimension == null) {
            return null;
        }
        // The key is built from the id alone; nothing here checks that the dimension exists.
        ResourceKey<Level> world = ResourceKey.create(Registries.DIMENSION, dimension);
        return GlobalPos.of(world, BlockPos.of(entry.getLong("Pos")));
    }
}
