/*
 * Persists rumor memory for the whole world as saved data in the overworld. It holds three
 * collections: players who may be talked about, the subject keys each asker has already heard, and
 * a short queue per target of who asked about them. Callers share one instance through get.
 * Mutators call setDirty only when something actually changed, except recordAskedAbout, which
 * always does, so save writes the maps again on the next world save. Gossip queues are first-in
 * first-out: questions are appended at the tail and consumed from the head.
 */
package com.midadex.anarchy_rpg.rumor;

import com.midadex.anarchy_rpg.faction.FactionSlot;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * World-side memory of the village grapevine: which players may be talked about, who has already been told what,
 * and who asked about whom. Persisted in the overworld's data storage.
 */
public final class RumorState extends SavedData {
    /**
     * Name under which the overworld's data storage files this state; changing it orphans saved
     * data.
     */
    private static final String ID = "anarchy_rpg_rumors";

    /**
     * At most this many questions are remembered per target.
     */
    private static final int MAX_GOSSIP = 8;

    /**
     * faction and fromTarget may be null and are written to NBT only when present.
     */
    public record AskedAbout(String askerName, @Nullable FactionSlot faction, @Nullable Bearing fromTarget, long askedAt) {
    }

    /**
     * Players opted in as rumor subjects; RumorSources offers only these as PLAYER rumors.
     */
    private final Set<UUID> engaged = new HashSet<>();
    /**
     * Keyed by asking player; each set holds subject keys such as the "boss:", "lair:",
     * "structure:" and day-stamped "player:" keys built by RumorSources.
     */
    private final Map<UUID, Set<String>> told = new HashMap<>();
    /**
     * Keyed by the player asked about; each deque is ordered oldest first.
     */
    private final Map<UUID, Deque<AskedAbout>> gossip = new HashMap<>();

    public static RumorState get(MinecraftServer server) {
        // Loads through fromNbt when saved data exists, otherwise constructs an empty state; the
        // null data-fix type means no upgrade step runs on load.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(RumorState::new, RumorState::fromNbt, null), ID);
    }

    public boolean isRumorSubject(UUID player) {
        return engaged.contains(player);
    }

    public void markEngaged(UUID player) {
        // Set.add returns false for a player already present, so repeat calls leave the data
        // clean.
        if (engaged.add(player)) {
            setDirty();
        }
    }

    public boolean alreadyTold(UUID player, String subjectKey) {
        Set<String> keys = told.get(player);
        return keys != null && keys.contains(subjectKey);
    }

    public void markTold(UUID player, String subjectKey) {
        // Creates the asker's set on first use; a key told twice doesn't mark the data dirty.
        if (told.computeIfAbsent(player, uuid -> new HashSet<>()).add(subjectKey)) {
            setDirty();
        }
    }

    /**
     * Drops everything the player has been told.
     */
    public void forget(UUID player) {
        if (told.remove(player) != null) {
            setDirty();
        }
    }

    /**
     * Remembers that someone asked about the target, keeping only the most recent {@link #MAX_GOSSIP} entries.
     */
    public void recordAskedAbout(UUID target, AskedAbout entry) {
        Deque<AskedAbout> queue = gossip.computeIfAbsent(target, uuid -> new ArrayDeque<>());
        queue.addLast(entry);
        // Example: a target with 8 remembered questions gets a ninth, and the oldest is dropped so
        // 8 remain.
        while (queue.size() > MAX_GOSSIP) {
            queue.removeFirst();
        }
        setDirty();
    }

    /**
     * Removes and returns the oldest question about the target, or null if there is none.
     */
    @Nullable
    public AskedAbout takeGossip(UUID target) {
        Deque<AskedAbout> queue = gossip.get(target);
        if (queue == null || queue.isEmpty()) {
            return null;
        }
        AskedAbout entry = queue.removeFirst();
        if (queue.isEmpty()) {
            // Dropping the emptied queue keeps save from writing empty lists for targets with no
            // pending gossip.
            gossip.remove(target);
        }
        setDirty();
        return entry;
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        ListTag engagedList = new ListTag();
        for (UUID uuid : engaged) {
            engagedList.add(StringTag.valueOf(uuid.toString()));
        }
        nbt.put("Engaged", engagedList);

        CompoundTag toldNbt = new CompoundTag();
        told.forEach((player, keys) -> {
            ListTag list = new ListTag();
            keys.forEach(key -> list.add(StringTag.valueOf(key)));
            toldNbt.put(player.toString(), list);
        });
        nbt.put("Told", toldNbt);

        CompoundTag gossipNbt = new CompoundTag();
        gossip.forEach((target, queue) -> {
            ListTag list = new ListTag();
            for (AskedAbout entry : queue) {
                CompoundTag tag = new CompoundTag();
                tag.putString("Asker", entry.askerName());
                if (entry.faction() != null) {
                    // Faction is stored by enum name and bearing by ordinal; fromNbt reads them
                    // back with FactionSlot.valueOf and Bearing.fromIndex.
                    tag.putString("Faction", entry.faction().name());
                }
                if (entry.fromTarget() != null) {
                    tag.putInt("Bearing", entry.fromTarget().ordinal());
                }
                tag.putLong("At", entry.askedAt());
                list.add(tag);
            }
            gossipNbt.put(target.toString(), list);
        });
        nbt.put("Gossip", gossipNbt);
        return nbt;
    }

    private static RumorState fromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        RumorState state = new RumorState();
        // A missing Engaged list reads as empty, so an old or new save loads with no subjects.
        for (Tag element : nbt.getList("Engaged", Tag.TAG_STRING)) {
            state.engaged.add(UUID.fromString(element.getAsString()));
        }
        CompoundTag toldNbt = nbt.getCompound("Told");
        for (String player : toldNbt.getAllKeys()) {
            Set<String> keys = new HashSet<>();
            for (Tag element : toldNbt.getList(player, Tag.TAG_STRING)) {
                keys.add(element.getAsString());
            }
            state.told.put(UUID.fromString(player), keys);
        }
        CompoundTag gossipNbt = nbt.getCompound("Gossip");
        for (String target : gossipNbt.getAllKeys()) {
            Deque<AskedAbout> queue = new ArrayDeque<>();
            for (Tag element : gossipNbt.getList(target, Tag.TAG_COMPOUND)) {
                CompoundTag tag = (CompoundTag) element;
                FactionSlot faction = null;
                // An unrecognised faction name is read as null rather than aborting the whole
                // load.
                if (tag.contains("Faction")) {
                    try {
                        faction = FactionSlot.valueOf(tag.getString("Faction"));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                // Entries are appended in saved order, which keeps the oldest-first order that
                // takeGossip relies on.
                queue.addLast(new AskedAbout(tag.getString("Asker"), faction,
                        tag.contains("Bearing") ? Bearing.fromIndex(tag.getInt("Bearing")) : null, tag.getLong("At")));
            }
            state.gossip.put(UUID.fromString(target), queue);
        }
        return state;
    }
}
