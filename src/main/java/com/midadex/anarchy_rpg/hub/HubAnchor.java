/*
 * Holds one hub's state: its kind, fixed bounds, the optional holding party, a resident roster,
 * the tick of the last rotation and an initialized flag. Fields are package-private so other hub
 * classes change them directly, while the public accessors give read-only views. toNbt and fromNbt
 * round-trip every field except the pending arrivals, which start empty after a load.
 */
package com.midadex.anarchy_rpg.hub;

import com.midadex.anarchy_rpg.faction.PartyMembership;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * One anchored hub: its kind, its area, the party holding it and its roster of residents.
 */
public final class HubAnchor {

    /** One resident on the roster: who, and since when. */
    public record Resident(UUID uuid, long arrivedAt) {}

    final HubKind kind;
    final BoundingBox bounds;
    /** The party that holds the hub - `null` until one does. */
    @Nullable
    PartyMembership party;
    /**
     * Residents in the order they were added; toNbt and fromNbt keep that order.
     */
    final List<Resident> residents = new ArrayList<>();
    /**
     * Game-time tick of the last rotation; HubDebugCommand counts the next one from it and the
     * configured interval.
     */
    long lastRotation;
    boolean initialized;

    /** Pending arrivals by resident: where they are headed, and until when. Not persisted. */
    final Map<UUID, Arrival> arriving = new HashMap<>();

    /** A pending arrival - see {@link #arriving}. */
    record Arrival(BlockPos destination, long until) {}

    /**
     * A new anchor has no party, an empty roster, a lastRotation of zero and is not initialized.
     */
    HubAnchor(HubKind kind, BoundingBox bounds) {
        this.kind = kind;
        this.bounds = bounds;
    }

    public HubKind kind() {
        return kind;
    }

    public BoundingBox bounds() {
        return bounds;
    }

    public BlockPos center() {
        return bounds.getCenter();
    }

    @Nullable
    public PartyMembership party() {
        return party;
    }

    /** Snapshot of the roster. */
    public List<Resident> residents() {
        // An immutable copy, so callers cannot change the roster through it.
        return List.copyOf(residents);
    }

    public long lastRotation() {
        return lastRotation;
    }

    // --- Persistence ---

    CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.putString("Kind", kind.name());
        // Stored as min x, y, z then max x, y, z; fromNbt rebuilds the box in that same order.
        nbt.putIntArray("Bounds", new int[]{bounds.minX(), bounds.minY(), bounds.minZ(), bounds.maxX(), bounds.maxY(), bounds.maxZ()});
        // The key is left out when there is no party, which fromNbt's contains check reads back as
        // null.
        if (party != null) {
            nbt.put("Party", party.toNbt());
        }
        ListTag list = new ListTag();
        for (Resident resident : residents) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", resident.uuid());
            entry.putLong("Arrived", resident.arrivedAt());
            list.add(entry);
        }
        nbt.put("Residents", list);
        nbt.putLong("LastRotation", lastRotation);
        nbt.putBoolean("Initialized", initialized);
        return nbt;
    }

    @Nullable
    static HubAnchor fromNbt(CompoundTag nbt) {
        final HubKind kind;
        try {
            // A missing or unknown kind name makes valueOf throw, and the whole anchor is dropped
            // by returning null.
            kind = HubKind.valueOf(nbt.getString("Kind"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // A missing key yields an empty array, which fails the length check.
        int[] b = nbt.getIntArray("Bounds");
        if (b.length != 6) {
            return null;
        }
        HubAnchor anchor = new HubAnchor(kind, new BoundingBox(b[0], b[1], b[2], b[3], b[4], b[5]));
        if (nbt.contains("Party")) {
            anchor.party = PartyMembership.fromNbt(nbt.getCompound("Party"));
        }
        // getList returns an empty list when the stored list does not hold compounds, so each
        // element here is a compound.
        for (Tag element : nbt.getList("Residents", ListTag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) element;
            // Entries without an Id are skipped; a missing Arrived reads as 0.
            if (entry.hasUUID("Id")) {
                anchor.residents.add(new Resident(entry.getUUID("Id"), entry.getLong("Arrived")));
            }
        }
        // Missing keys read as 0 and false, the same as a new anchor.
        anchor.lastRotation = nbt.getLong("LastRotation");
        anchor.initialized = nbt.getBoolean("Initialized");
        return anchor;
    }
}
