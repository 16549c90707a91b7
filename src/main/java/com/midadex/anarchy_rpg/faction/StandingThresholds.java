package com.midadex.anarchy_rpg.faction;

import com.midadex.anarchy_rpg.config.ServerConfig;

/**
 * The config-derived ladder mapping a standing value onto a {@link Disposition}.
 */
public record StandingThresholds(int hostileBelow, int waryBelow, int friendlyAbove, int devotedAbove) {

	/**
	 * Built on every disposition check, so config changes take effect immediately.
	 */
	public static StandingThresholds from(ServerConfig config) {
		return new StandingThresholds(config.standingHostileBelow, config.standingWaryBelow, config.standingFriendlyAbove, config.standingDevotedAbove);
	}
}
