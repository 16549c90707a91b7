package com.midadex.anarchy_rpg.fieldguide;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Each player's private account of the Field Guide: a subject-to-knowledge map that is
 * keyed by player UUID, so a solo world remembers its single explorer and a multiplayer
 * world remembers every one of them.
 */
public final class GuideProgress extends SavedData {

    /**
     * This is the saved-data name on disk; changing it leaves existing progress unread.
     */
    private static final String ID = "anarchy_rpg_field_guide";

    private final Map<UUID, Map<SubjectKey, GuideKnowledge>> known = new HashMap<>();

    public static GuideProgress get(MinecraftServer server) {
        // This is always stored in the overworld, so one record covers every dimension.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(GuideProgress::new, GuideProgress::fromNbt, null), ID);
    }

    public GuideKnowledge knowledge(UUID player, SubjectKey subject) {
        Map<SubjectKey, GuideKnowledge> subjects = known.get(player);
        return subjects == null ? GuideKnowledge.UNKNOWN : subjects.getOrDefault(subject, GuideKnowledge.UNKNOWN);
    }

    /** A defensive, immutable snapshot for shipping to the client. */
    public Map<SubjectKey, GuideKnowledge> of(UUID player) {
        Map<SubjectKey, GuideKnowledge> subjects = known.get(player);
        // This is a copy, so changes to the returned map cannot reach stored progress.
        return subjects == null ? Map.of() : Map.copyOf(subjects);
    }

    /**
     * Raises what a player knows about a subject. Knowledge never decreases and
     * {@link GuideKnowledge#UNKNOWN} is never stored. Returns true if anything changed,
     * so callers can decide whether to push an update to the client.
     */
    public boolean advance(UUID player, SubjectKey subject, GuideKnowledge to) {
        // UNKNOWN is never stored, so asking for it changes nothing.
        if (to == GuideKnowledge.UNKNOWN) {
            return false;
        }
        Map<SubjectKey, GuideKnowledge> subjects = known.computeIfAbsent(player, id -> new HashMap<>());
        GuideKnowledge current = subjects.getOrDefault(subject, GuideKnowledge.UNKNOWN);
        if (current.atLeast(to)) {
            return false;
        }
        subjects.put(subject, to);
        // Marks the data for writing; without it the change could be lost on save.
        setDirty();
        return true;
    }

    /** Forgets everything one player has learned. */
    public void forget(UUID player) {
        // The data is marked dirty only when the player actually had entries.
        if (known.remove(player) != null) {
            setDirty();
        }
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        CompoundTag players = new CompoundTag();
        known.forEach((uuid, subjects) -> {
            CompoundTag subjectTag = new CompoundTag();
            // Each level is stored as its ordinal byte and read back through fromIndex.
            subjects.forEach((subject, level) -> subjectTag.putByte(subject.serialize(), (byte) level.ordinal()));
            players.put(uuid.toString(), subjectTag);
        });
        nbt.put("Players", players);
        return nbt;
    }

    private static GuideProgress fromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        GuideProgress progress = new GuideProgress();
        CompoundTag players = nbt.getCompound("Players");
        for (String uuidKey : players.getAllKeys()) {
            UUID uuid;
            try {
                // Keys that are not UUIDs are skipped rather than failing the whole load.
                uuid = UUID.fromString(uuidKey);
            } catch (IllegalArgumentException ignored) {
                continue;
            }
            CompoundTag subjectTag = players.getCompound(uuidKey);
            Map<SubjectKey, GuideKnowledge> subjects = new HashMap<>();
            for (String serialized : subjectTag.getAllKeys()) {
                SubjectKey subject = SubjectKey.parse(serialized);
                // Subject keys that no longer parse are dropped.
                if (subject != null) {
                    // Out-of-range bytes wrap through fromIndex instead of throwing.
                    subjects.put(subject, GuideKnowledge.fromIndex(subjectTag.getByte(serialized)));
                }
            }
            progress.known.put(uuid, subjects);
        }
        return progress;
    }
}
