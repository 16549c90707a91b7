package com.midadex.anarchy_rpg.journal;

import com.midadex.anarchy_rpg.faction.FactionSlot;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * What each player has been told, kept per player. Bounded per player.
 */
public final class JournalLog extends SavedData {
    /**
     * Key of the saved file in overworld storage; changing it leaves existing journals unread.
     */
    private static final String ID = "anarchy_rpg_journal";

    /** Per player. Keeps the log from growing without end. */
    public static final int MAX_ENTRIES = 30;

    public enum Kind {
        /** A rumor. */
        RUMOR,
        /** Guild gossip. */
        GOSSIP;

        /**
         * floorMod maps any stored int into range, so a bad value never throws. With two kinds, -1
         * becomes GOSSIP and 2 becomes RUMOR.
         */
        static Kind fromIndex(int index) {
            Kind[] all = values();
            return all[Math.floorMod(index, all.length)];
        }
    }

    /**
     * One remembered line: who said it, the guild slot the speaker belongs to (null for independents; the guild
     * itself is looked up when the journal is sent), and the game day it was heard.
     */
    public record Entry(Kind kind, Component teller, @Nullable FactionSlot faction, Component line, long day) {
    }

    private final Map<UUID, Deque<Entry>> entries = new HashMap<>();

    public static JournalLog get(MinecraftServer server) {
        // One log for the whole server, kept in overworld storage and created empty on first use.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(JournalLog::new, JournalLog::fromNbt, null), ID);
    }

    /** Adds an entry, dropping the oldest once the player's log is full. */
    public void record(UUID player, Entry entry) {
        Deque<Entry> log = entries.computeIfAbsent(player, id -> new ArrayDeque<>());
        log.addLast(entry);
        // Once the log is over the cap, the oldest entries are dropped. The 31st record removes
        // the first.
        while (log.size() > MAX_ENTRIES) {
            log.removeFirst();
        }
        // Without setDirty the new entry would not be written at the next save.
        setDirty();
    }

    /** The player's remembered lines, oldest first. */
    public List<Entry> of(UUID player) {
        Deque<Entry> log = entries.get(player);
        // Returns a copy, so callers cannot change the log. An unknown player gets an empty list.
        return log == null ? List.of() : List.copyOf(log);
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider lookups) {
        CompoundTag perPlayer = new CompoundTag();
        entries.forEach((player, log) -> {
            ListTag list = new ListTag();
            for (Entry entry : log) {
                CompoundTag tag = new CompoundTag();
                // Kind is saved by ordinal, so reordering Kind changes the meaning of saved
                // entries.
                tag.putInt("Kind", entry.kind().ordinal());
                tag.putString("Teller", Component.Serializer.toJson(entry.teller(), lookups));
                if (entry.faction() != null) {
                    // The slot is saved by name, so reordering slots is harmless. A renamed slot
                    // loads back as independent.
                    tag.putString("Faction", entry.faction().name());
                }
                tag.putString("Line", Component.Serializer.toJson(entry.line(), lookups));
                tag.putLong("Day", entry.day());
                list.add(tag);
            }
            // Keyed by the UUID string, which fromNbt parses back.
            perPlayer.put(player.toString(), list);
        });
        nbt.put("Players", perPlayer);
        return nbt;
    }

    private static JournalLog fromNbt(CompoundTag nbt, HolderLookup.Provider lookups) {
        JournalLog log = new JournalLog();
        CompoundTag perPlayer = nbt.getCompound("Players");
        for (String key : perPlayer.getAllKeys()) {
            Deque<Entry> deque = new ArrayDeque<>();
            for (Tag raw : perPlayer.getList(key, Tag.TAG_COMPOUND)) {
                CompoundTag tag = (CompoundTag) raw;
                FactionSlot faction = null;
                if (tag.contains("Faction")) {
                    // A slot that no longer exists is read back as independent.
                    try {
                        faction = FactionSlot.valueOf(tag.getString("Faction"));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                // A loaded log is not trimmed to MAX_ENTRIES here; the next record trims it.
                deque.addLast(new Entry(Kind.fromIndex(tag.getInt("Kind")),
                        textOf(tag.getString("Teller"), lookups), faction,
                        textOf(tag.getString("Line"), lookups), tag.getLong("Day")));
            }
            // A key that is not a UUID is skipped together with all its entries.
            try {
                log.entries.put(UUID.fromString(key), deque);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return log;
    }

    private static Component textOf(String json, HolderLookup.Provider lookups) {
        try {
            Component parsed = Component.Serializer.fromJson(json, lookups);
            // Unreadable or null text becomes empty instead of failing the whole load.
            return parsed != null ? parsed : Component.empty();
        } catch (RuntimeException ignored) {
            return Component.empty();
        }
    }
}
