package com.midadex.anarchy_rpg.faction;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData holding the world's guild roster. Stored in the overworld's
 * data storage (one roster per save) and generated on first access.
 */
public final class FactionState extends SavedData {

	/** SavedData file name. */
	private static final String ID = "anarchy_rpg_factions";

	private final FactionRoster roster;

	private FactionState(FactionRoster roster) {
		this.roster = roster;
	}

	public FactionRoster roster() {
		return roster;
	}

	/** Shortcut for server-side code that only needs the roster. */
	public static FactionRoster roster(MinecraftServer server) {
		return get(server).roster;
	}

	public static FactionState get(MinecraftServer server) {
		// Always the overworld's storage, so every dimension sees the same single roster.
		ServerLevel overworld = server.overworld();
		long seed = overworld.getSeed();
		// The generator runs only when no saved data exists. An existing roster is loaded from
		// NBT, so later pool changes do not alter it.
		return overworld.getDataStorage().computeIfAbsent(new Factory<FactionState>(
				() -> {
					FactionState created = new FactionState(FactionRoster.generate(seed, FactionPools.current()));
					// Marks the new roster dirty so it is written out even if nothing else
					// changes.
					created.setDirty();
					return created;
				},
				(tag, registries) -> new FactionState(FactionRoster.fromNbt(tag.getCompound("Roster"))),
				null), ID);
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		// Key must match the "Roster" lookup in the loader passed to computeIfAbsent.
		tag.put("Roster", roster.toNbt());
		return tag;
	}
}
