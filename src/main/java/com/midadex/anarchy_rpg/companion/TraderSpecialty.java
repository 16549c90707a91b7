package com.midadex.anarchy_rpg.companion;

import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;

import net.minecraft.server.level.ServerPlayer;

/**
 * The TRADER specialty: the owner can trade with the companion, whose stock is cycled at most once per day.
 */
public final class TraderSpecialty {

	private TraderSpecialty() {
	}

	/**
	 * Does this entity trade with this player — a TRADER companion that has a record for this player.
	 */
	public static boolean tradesWithOwner(MinibossEntity npc, ServerPlayer player) {
		// Unlike isTrader, this needs a record for this particular player, not just any owner.
		return CompanionSpecialty.of(npc) == CompanionSpecialty.TRADER && Companions.recordFor(player, npc) != null;
	}

	/** An owned body with the TRADER specialty. */
	static boolean isTrader(MinibossEntity npc) {
		return npc.getOwnerUUID() != null && CompanionSpecialty.of(npc) == CompanionSpecialty.TRADER;
	}

	/**
	 * Cycles the body's stock by {@code companionTraderCycleCount} entries, once per day. A no-op without a record for this
	 * player or when the cycle was already used today.
	 */
	public static void cycleIfDue(MinibossEntity npc, ServerPlayer player) {
		CompanionRecord record = Companions.recordFor(player, npc);
		// The day mark is set only after a cycle, so a missing record or a used day leaves the
		// stock and the mark untouched.
		if (record == null || CompanionSpecialties.usedToday(record, player.getServer())) {
			return;
		}

		npc.getExchangeStock().cycle(npc, player, RPGMinibossesEntities.config.companionTraderCycleCount);
		CompanionSpecialties.markUsed(record, player.getServer());
	}
}
