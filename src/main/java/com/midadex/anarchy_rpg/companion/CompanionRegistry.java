/*
 * Keeps a server-wide saved table with at most one companion record per owner, plus each owner's
 * rendezvous point and last-seen spawn, stored in the overworld's data. byOwner holds the records
 * and ownerByNpc indexes them by companion UUID; bind, release and fromNbt update both maps
 * together, so ofNpc can reach a record through its owner. Each method here that changes a map
 * calls setDirty so the game writes the table on its next save, and save and fromNbt round-trip
 * all three tables as lists of compounds.
 */
package com.midadex.anarchy_rpg.companion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * The server-wide table of companions, rendezvous points and last-seen spawns.
 *
 * <p>Lives in the overworld's data storage. Each owner has at most one companion record.
 */
public final class CompanionRegistry extends SavedData {

    /**
     * The name of the saved data entry in the overworld's data storage.
     */
    private static final String ID = "anarchy_rpg_companions";

    private final Map<UUID, CompanionRecord> byOwner = new HashMap<>();
    private final Map<UUID, UUID> ownerByNpc = new HashMap<>();
    /** Rendezvous point per owner. */
    private final Map<UUID, GlobalPos> rendezvous = new HashMap<>();
    /** The owner's spawn we last saw, per owner. */
    private final Map<UUID, GlobalPos> lastSpawn = new HashMap<>();

    public static CompanionRegistry get(MinecraftServer server) {
        // Returns the cached instance on later calls; the first call loads it through fromNbt, or
        // creates an empty registry when nothing has been saved yet.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(CompanionRegistry::new, CompanionRegistry::fromNbt, null), ID);
    }

    /** @return the owner's companion record, or null if they have none. */
    @Nullable
    public CompanionRecord ofOwner(UUID owner) {
        return byOwner.get(owner);
    }

    /** @return the record of the given companion entity, or null. */
    @Nullable
    public CompanionRecord ofNpc(UUID npc) {
        UUID owner = ownerByNpc.get(npc);
        return owner == null ? null : byOwner.get(owner);
    }

    /** @return every recorded companion. */
    public Collection<CompanionRecord> all() {
        // A live view of the map's values, not a copy.
        return byOwner.values();
    }

    @Nullable
    CompanionRecord bind(UUID owner, UUID npc) {
        // An owner who already has a companion gets null, and the existing record is left
        // unchanged.
        if (byOwner.containsKey(owner)) {
            return null;
        }
        CompanionRecord record = new CompanionRecord(owner, npc);
        byOwner.put(owner, record);
        ownerByNpc.put(npc, owner);
        setDirty();
        return record;
    }

    void release(UUID owner) {
        CompanionRecord record = byOwner.remove(owner);
        if (record != null) {
            // The reverse index entry is removed through the removed record's npc, which keeps
            // both maps in step.
            ownerByNpc.remove(record.npc);
            setDirty();
        }
    }

    @Nullable
    public GlobalPos rendezvousOf(UUID owner) {
        return rendezvous.get(owner);
    }

    void setRendezvous(UUID owner, @Nullable GlobalPos pos) {
        // Passing null clears the owner's point.
        if (pos == null) {
            rendezvous.remove(owner);
        } else {
            rendezvous.put(owner, pos);
        }
        setDirty();
    }

    @Nullable
    public GlobalPos lastSpawnOf(UUID owner) {
        return lastSpawn.get(owner);
    }

    /**
     * Record the owner's spawn; returns true only when it replaces a different, previously
     * recorded spawn.
     */
    boolean setLastSpawn(UUID owner, GlobalPos pos) {
        GlobalPos previous = lastSpawn.get(owner);
        // Example: a first sighting with no earlier spawn is stored and returns false; the same
        // spawn again returns false and does not mark the data dirty; a different spawn after that
        // is stored and returns true.
        if (pos.equals(previous)) {
            return false;
        }
        lastSpawn.put(owner, pos);
        setDirty();
        return previous != null;
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        ListTag companions = new ListTag();
        // Each record writes its own owner and npc, which fromNbt uses to rebuild both maps.
        byOwner.values().forEach(record -> companions.add(record.toNbt()));
        nbt.put("Companions", companions);

        ListTag points = new ListTag();
        rendezvous.forEach((owner, pos) -> points.add(ownerPos(owner, pos)));
        nbt.put("Rendezvous", points);

        ListTag spawns = new ListTag();
        lastSpawn.forEach((owner, pos) -> spawns.add(ownerPos(owner, pos)));
        nbt.put("LastSpawn", spawns);
        return nbt;
    }

    private static CompoundTag ownerPos(UUID owner, GlobalPos pos) {
        CompoundTag entry = new CompoundTag();
        entry.putUUID("Owner", owner);
        CompanionRecord.putPos(entry, "Pos", pos);
        return entry;
    }

    private static CompanionRegistry fromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        CompanionRegistry registry = new CompanionRegistry();
        // getList returns an empty list when the key is missing or holds another element type, so
        // the casts to CompoundTag here and in readOwnerPositions only ever see compounds.
        for (Tag element : nbt.getList("Companions", Tag.TAG_COMPOUND)) {
            CompanionRecord record = CompanionRecord.fromNbt((CompoundTag) element);
            if (record != null) {
                registry.byOwner.put(record.owner, record);
                registry.ownerByNpc.put(record.npc, record.owner);
            }
        }
        readOwnerPositions(nbt.getList("Rendezvous", Tag.TAG_COMPOUND), registry.rendezvous);
        readOwnerPositions(nbt.getList("LastSpawn", Tag.TAG_COMPOUND), registry.lastSpawn);
        return registry;
    }

    private static void readOwnerPositions(ListTag list, Map<UUID, GlobalPos> into) {
        for (Tag element : list) {
            CompoundTag entry = (CompoundTag) element;
            GlobalPos pos = CompanionRecord.getPos(entry, "Pos");
            // Entries with no owner UUID, or with a position that cannot be read, are dropped.
            if (entry.hasUUID("Owner") && pos != null) {
                into.put(entry.getUUID("Owner"), pos);
            }
        }
    }
}
