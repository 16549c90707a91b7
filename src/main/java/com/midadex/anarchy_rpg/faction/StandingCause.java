package com.midadex.anarchy_rpg.faction;

/**
 * What a guild remembers a player's deed as. The ledger's arithmetic uses only an event's delta;
 * the cause is a label.
 */
public enum StandingCause {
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
