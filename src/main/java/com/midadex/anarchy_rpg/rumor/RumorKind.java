package com.midadex.anarchy_rpg.rumor;

/** What a rumor is about. */
public enum RumorKind {

    /** a structure's location. */
    STRUCTURE,

    /** a boss's location. */
    BOSS,

    /** a player's whereabouts. */
    PLAYER
}
