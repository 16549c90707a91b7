package com.midadex.anarchy_rpg.companion;

/**
 * The directive a companion is acting on.
 */
public enum CompanionMode {
    /**
     * Records save the mode by name; a renamed constant loads as FOLLOWING.
     */
    FOLLOWING,
    STAYING,
    TRAVELING_TO_BASE,
    AT_BASE,
    DOWNED,
    PATROLLING,
    GUIDING
}
