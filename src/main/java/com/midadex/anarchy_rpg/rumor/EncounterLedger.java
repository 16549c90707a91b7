/*
 * Keeps one boss placement per boss UUID in a SavedData map stored in the overworld's data
 * storage, so a single ledger covers every dimension. Callers fetch it through get, then add or
 * remove entries; each change that alters the map marks the data dirty so it is written on the
 * next save. save flattens each placement into a compound keyed by the boss's UUID string, and
 * fromNbt rebuilds the map from those compounds when the storage first loads the ledger.
 */
package com.midadex.anarchy_rpg.rumor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * World-wide record of where bosses were placed, saved with the overworld's data.
 */
public final class EncounterLedger extends SavedData {

    /**
     * Name the ledger is stored under in the overworld's data storage; save and get both depend on
     * it staying the same.
     */
    private static final String ID = "anarchy_rpg_encounters";

    /** Where a boss was placed, and what entity type it is. */
    public record Placement(UUID boss, ResourceKey<Level> dimension, BlockPos pos,
                            ResourceLocation entityType) {
    }

    /**
     * Keyed by boss UUID, so adding a second placement for the same boss replaces the first.
     */
    private final Map<UUID, Placement> placements = new HashMap<>();

    public static EncounterLedger get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(EncounterLedger::new, EncounterLedger::fromNbt, null), ID);
    }

    public void add(Placement placement) {
        placements.put(placement.boss, placement);
        setDirty();
    }

    public void remove(UUID boss) {
        // Marks dirty only when an entry actually existed, so removing an unknown boss causes no
        // write.
        if (placements.remove(boss) != null) setDirty();
    }

    /** Every recorded placement. */
    public Collection<Placement> all() {
        // An unmodifiable snapshot: later adds or removes don't show in it, and callers can't
        // change the ledger through it.
        return List.copyOf(placements.values());
    }

    @Override
    public CompoundTag save(CompoundTag nbt, HolderLookup.Provider registries) {
        CompoundTag placementsTag = new CompoundTag();
        for (Placement placement : placements.values()) {
            CompoundTag entry = new CompoundTag();
            entry.putString("Dimension", placement.dimension.location().toString());
            // Position packed into one long by BlockPos.asLong; fromNbt unpacks it with
            // BlockPos.of.
            entry.putLong("Pos", placement.pos.asLong());
            entry.putString("Type", placement.entityType.toString());
            placementsTag.put(placement.boss.toString(), entry);
        }
        nbt.put("Placements", placementsTag);
        return nbt;
    }

    private static EncounterLedger fromNbt(CompoundTag nbt, HolderLookup.Provider registries) {
        EncounterLedger ledger = new EncounterLedger();
        CompoundTag placementsTag = nbt.getCompound("Placements");
        for (String key : placementsTag.getAllKeys()) {
            CompoundTag entry = placementsTag.getCompound(key);
            ResourceLocation dimension = ResourceLocation.tryParse(entry.getString("Dimension"));
            ResourceLocation type = ResourceLocation.tryParse(entry.getString("Type"));
            // Entries whose dimension or type string does not parse are dropped instead of failing
            // the whole load.
            if (dimension == null || type == null) continue;
            UUID boss = UUID.fromString(key);
            ledger.placements.put(boss, new Placement(boss,
                    ResourceKey.create(Registries.DIMENSION, dimension),
                    BlockPos.of(entry.getLong("Pos")), type));
        }
        return ledger;
    }
}
