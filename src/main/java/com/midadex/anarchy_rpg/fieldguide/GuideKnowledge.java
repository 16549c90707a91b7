package com.midadex.anarchy_rpg.fieldguide;

import java.util.Locale;

/**
 * How much a player knows about one subject. Ordered, and knowledge only ever rises:
 * {@code advance} refuses to lower a rank, so a hearsay rumor arriving after a sighting
 * is simply discarded.
 */
public enum GuideKnowledge {
    /** Not in the book at all; never stored. */
    UNKNOWN,
    /** Heard of by rumor. */
    RUMORED,
    /** Seen in line of sight, or stood near. */
    SIGHTED,
    /** Slain, or stood inside one of its pieces. */
    CONQUERED;

    /**
     * Rank is declaration order, which saved data also stores, so reordering constants changes
     * both.
     */
    public boolean atLeast(GuideKnowledge other) {
        return ordinal() >= other.ordinal();
    }

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Any index wraps into range: 5 gives RUMORED and -1 gives CONQUERED.
     */
    public static GuideKnowledge fromIndex(int index) {
        GuideKnowledge[] values = values();
        return values[Math.floorMod(index, values.length)];
    }
}
