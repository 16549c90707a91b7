package com.midadex.anarchy_rpg.rumor;

import com.midadex.anarchy_rpg.config.ServerConfig;
import com.midadex.anarchy_rpg.faction.Disposition;

/**
 * How accurate the speaker's rumors are, and the odds of being truthful.
 *
 * <p>Accuracy is decided from the adventurer's {@link Disposition} toward you.
 */
public enum RumorAccuracy {

    PRECISE,
    MOSTLY,
    UNRELIABLE;

    public static RumorAccuracy of(Disposition disposition) {
        // The switch covers every Disposition, so adding a constant there will not compile until
        // it is mapped here.
        return switch (disposition) {
            case DEVOTED, FRIENDLY -> PRECISE;
            case NEUTRAL -> MOSTLY;
            case WARY, HOSTILE -> UNRELIABLE;
        };
    }

    /** The odds that a rumor at this accuracy is true rather than a lie. */
    public double truthChance(ServerConfig config) {
        // PRECISE rumors are always true. The config odds are returned as-is, with no clamping to
        // 0..1.
        return switch (this) {
            case PRECISE -> 1D;
            case MOSTLY -> config.rumorTruthChanceNeutral;
            case UNRELIABLE -> config.rumorTruthChanceWary;
        };
    }

    /** Whether this is the precise accuracy. */
    public boolean fine() {
        return this == PRECISE;
    }
}
