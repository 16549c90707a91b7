package com.midadex.anarchy_rpg.service;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-player daily-use ledger for one NPC: how much of each camp service each player has
 * taken, and on which in-game day. Counts reset by themselves when the day turns.
 */
public final class CampServiceUses {

    /** player uuid -> kind -> [day of count, count]. */
    private final Map<UUID, Map<PaidServiceKind, long[]>> uses = new HashMap<>();

    public int usesOn(UUID player, PaidServiceKind kind, long day) {
        Map<PaidServiceKind, long[]> byKind = uses.get(player);
        long[] entry = byKind == null ? null : byKind.get(kind);
        return entry != null && entry[0] == day ? (int) entry[1] : 0;
    }

    public void record(UUID player, PaidServiceKind kind, long day) {
        long[] entry = uses.computeIfAbsent(player, p -> new HashMap<>())
                .computeIfAbsent(kind, k -> new long[]{day, 0});
        if (entry[0] != day) { entry[0] = day; entry[1] = 0; }
        entry[1]++;
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        uses.forEach((player, byKind) -> {
            CompoundTag kinds = new CompoundTag();
            byKind.forEach((kind, entry) -> kinds.putLongArray(kind.name(), entry));
            tag.put(player.toString(), kinds);
        });
        return tag;
    }

    public void readNbt(CompoundTag tag) {
        uses.clear();
        for (String player : tag.getAllKeys()) {
            CompoundTag kinds = tag.getCompound(player);
            Map<PaidServiceKind, long[]> byKind = new HashMap<>();
            for (String name : kinds.getAllKeys()) {
                long[] entry = kinds.getLongArray(name);
                if (entry.length != 2) continue;
                try {
                    byKind.put(PaidServiceKind.valueOf(name), entry);
                } catch (IllegalArgumentException ignored) { /* unknown service kind */ }
            }
            try {
                uses.put(UUID.fromString(player), byKind);
            } catch (IllegalArgumentException ignored) { /* key is not a UUID */ }
        }
    }
}
