package com.midadex.anarchy_rpg.faction;

/**
 * What a guild remembers a player's deed as.
 */
public enum StandingCause {
	/**
	 * The ledger's arithmetic uses only an event's delta; the cause is a label.
	 */
	KILLED_MEMBER,
	SPARED_MEMBER,
	PROVOKED,
	TRADED,
	HIRED,
	CONTRACT_DONE,
	CONTRACT_FAILED,
	COMPANION_SERVED,
	ADMIN
}
