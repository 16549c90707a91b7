/*
 * Sells an unowned helper as a companion. An owned helper is refused first, then the price and any
 * other refusal come from Hiring. Performing the service records the hiring deed toward standing
 * and then tries to recruit. It reports success only when recruitment binds the helper.
 */
package com.midadex.anarchy_rpg.service;

import com.midadex.anarchy_rpg.companion.Companions;
import com.midadex.anarchy_rpg.companion.Hiring;
import com.midadex.anarchy_rpg.entity.MinibossEntity;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.Factions;
import com.midadex.anarchy_rpg.faction.StandingCause;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Hiring an unowned helper as a companion for a price (see {@link Hiring#price}).
 * Hiring is recorded as a deed toward the player's standing.
 */
final class HireService implements PaidService {

	@Override
	public double price(MinibossEntity npc, ServerPlayer player) {
		return Hiring.price(npc, player);
	}

	@Override
	@Nullable
	public Component whyNot(MinibossEntity npc, ServerPlayer player) {
		if (npc.getOwnerUUID() != null) {
			return Component.translatable("conversation.anarchy_rpg.hire.taken");
		}
		return Hiring.whyNot(npc, player, Factions.disposition(npc, player));
	}

	@Override
	public boolean perform(MinibossEntity npc, ServerPlayer player) {
		// The deed is recorded before recruiting, whatever tryRecruit then returns.
		Factions.recordDeed(npc, player, StandingCause.HIRED, RPGMinibossesEntities.config.standingHire);
		return Companions.tryRecruit(player, npc) == Companions.RecruitResult.BOUND;
	}
}
