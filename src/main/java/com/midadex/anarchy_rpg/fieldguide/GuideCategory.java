/*
 * Enum of the guide's two volumes, each with a lower-case key and a lookup by index.
 */
package com.midadex.anarchy_rpg.fieldguide;

import java.util.Locale;

/**
 * The Field Guide's volumes.
 */
public enum GuideCategory {

    /** Bosses. */
    BOSS,
    /** Generated structures. */
    STRUCTURE;

    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static GuideCategory fromIndex(int index) {
        GuideCategory[] values = values();
        // floorMod wraps any index, negatives included, so -1 gives STRUCTURE and 2 gives BOSS.
        return values[Math.floorMod(index, values.length)];
    }
}
