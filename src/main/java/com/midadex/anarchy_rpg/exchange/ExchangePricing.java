package com.midadex.anarchy_rpg.exchange;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.entity.RPGMinibossesEntities;
import com.midadex.anarchy_rpg.faction.StandingThresholds;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * The arithmetic of a trade: what a request costs and what an offer is worth.
 */
public final class ExchangePricing {
	/**
	 * What the player owes, and what they offer.
	 *
	 * @param cost the price of the request
	 * @param offer the value of the offer
	 */
	public record Quote(double cost, double offer) {
		/** The screen before anything is on it. */
		public static final Quote EMPTY = new Quote(0, 0);

		/**
		 * Nothing requested means nothing settles, and the button stays dead.
		 */
		public boolean acceptable() {
			// The small tolerance lets an offer equal to the cost pass despite rounding, e.g.
			// 9.9999999 against 10.
			return cost > 0 && offer + 1e-6 >= cost;
		}
	}

	private ExchangePricing() {
	}

	/**
	 * The exchange for a request and an offer. The request is marked up per stack
	 * beyond the first and scaled by the owner's or the standing's multiplier; the
	 * offer is taken at its value.
	 */
	public static Quote quote(List<ItemStack> request, List<ItemStack> offer, int standing,
			boolean owner) {
		double cost = ItemValues.total(request);
		// A request worth nothing gives cost 0, which acceptable() always refuses; the offer is
		// still valued for display.
		if (cost <= 0) {
			return new Quote(0, ItemValues.total(offer));
		}
		// Only non-empty slots count, since the request arrives as all nine slots.
		long stacks = request.stream().filter(stack -> !stack.isEmpty()).count();
		ServerConfig config = RPGMinibossesEntities.config;
		// E.g. a cost of 20 over 3 stacks with a markup of 0.1 and a factor of 1.5 gives 20 * 1.2
		// * 1.5 = 36.
		double price = cost * (1 + config.exchangeMarkupPerStack * Math.max(0, stacks - 1))
				* (owner ? config.exchangeDevotedPriceMultiplier : dispositionFactor(standing));
		return new Quote(price, ItemValues.total(offer));
	}

	/**
	 * The price multiplier for a standing: eased from 1 towards the angry
	 * multiplier as standing falls to the hostile threshold, and towards the
	 * devoted multiplier as it rises to the devoted threshold.
	 */
	public static double dispositionFactor(int standing) {
		ServerConfig config = RPGMinibossesEntities.config;
		StandingThresholds thresholds = StandingThresholds.from(config);
		if (standing < 0) {
			// A zero threshold would divide by zero, so it means the full angry multiplier; e.g. a
			// threshold of -100 at standing -50 gives t = 0.5, halfway from 1.
			double t = thresholds.hostileBelow() == 0 ? 1 :
					Mth.clamp((double) standing / thresholds.hostileBelow(), 0, 1);
			return Mth.lerp(t, 1, config.exchangeAngryPriceMultiplier);
		}
		// A threshold of zero or below applies the full devoted multiplier to every non-negative
		// standing, including 0.
		double t = thresholds.devotedAbove() <= 0 ? 1 :
				Mth.clamp((double) standing / thresholds.devotedAbove(), 0, 1);
		return Mth.lerp(t, 1, config.exchangeDevotedPriceMultiplier);
	}
}
