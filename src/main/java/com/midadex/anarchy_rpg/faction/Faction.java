package com.midadex.anarchy_rpg.faction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * One of the three world-seeded guilds of a save: a name and a flag.
 *
 * @param slot     which of the three slots this guild occupies
 * @param nameKey  translation key of the guild's name
 * @param flag     the guild's banner
 */
public record Faction(FactionSlot slot, String nameKey, FactionFlag flag) {

	public Component name() {
		return Component.translatable(nameKey);
	}

	/**
	 * The slot is not written here. FactionRoster stores each guild under its slot's name and
	 * passes that slot back to fromNbt.
	 */
	CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.putString("Name", nameKey);
		tag.put("Flag", flag.toNbt());
		return tag;
	}

	static Faction fromNbt(FactionSlot slot, CompoundTag tag) {
		return new Faction(slot, tag.getString("Name"),
				FactionFlag.fromNbt(tag.getCompound("Flag")));
	}
}
