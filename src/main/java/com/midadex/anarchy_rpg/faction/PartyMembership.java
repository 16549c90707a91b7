package com.midadex.anarchy_rpg.faction;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * An NPC's party identity: an opaque party id and a faction.
 */
public record PartyMembership(UUID party, FactionSlot faction) {

	/** A fresh band: its own party id and a randomly assigned allegiance. */
	public static PartyMembership create(RandomSource random) {
		// The party id is two random longs, not a standard random UUID. Each faction is equally
		// likely.
		return new PartyMembership(new UUID(random.nextLong(), random.nextLong()), FactionSlot.fromIndex(random.nextInt(FactionSlot.values().length)));
	}

	public CompoundTag toNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.putUUID("Id", this.party);
		// The faction is stored by its index, so the slot indices must stay stable across saves.
		nbt.putInt("Faction", this.faction.index());
		return nbt;
	}

	@Nullable
	public static PartyMembership fromNbt(CompoundTag nbt) {
		// Without Id the tag counts as no membership. A missing Faction key reads as 0.
		if (!nbt.hasUUID("Id")) {
			return null;
		}
		return new PartyMembership(nbt.getUUID("Id"), FactionSlot.fromIndex(nbt.getInt("Faction")));
	}
}
