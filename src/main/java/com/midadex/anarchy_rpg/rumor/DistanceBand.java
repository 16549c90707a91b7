package com.midadex.anarchy_rpg.rumor;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

/**
 * How far away something is, coarsely. Rumors phrase distances this way rather than in numbers.
 */
public enum DistanceBand {

    /**
     * Each set must stay contiguous in declaration order and end with a Double.MAX_VALUE
     * catch-all. Both of and distort depend on this.
     */
    UNDER_100(true, 100D),
    FEW_HUNDRED(true, 300D),
    FIVE_HUNDRED(true, 600D),
    THOUSAND(true, 1_200D),
    TWO_THOUSAND(true, 2_500D),
    VERY_FAR(true, Double.MAX_VALUE),

    NEAR(false, 300D),
    A_DAYS_WALK(false, 1_500D),
    FAR(false, Double.MAX_VALUE);

    private final boolean tight;
    private final double below;

    DistanceBand(boolean tight, double below) {
        this.tight = tight;
        this.below = below;
    }

    /**
     * The band of a distance. {@code tight} picks the finer set of bands; otherwise the loose
     * set is used.
     */
    public static DistanceBand of(double distance, boolean tight) {
        // Scans the set in order, stopping at the first band whose exclusive limit exceeds the
        // distance. For example, 450 is FIVE_HUNDRED when tight and A_DAYS_WALK when loose, and
        // exactly 100 is FEW_HUNDRED. A distance no band is below, such as NaN, falls through to
        // the set's last band.
        DistanceBand last = null;
        for (DistanceBand band : values()) {
            if (band.tight != tight) continue;
            last = band;
            if (distance < band.below) break;
        }
        return last;
    }

    /** An adjacent band in the same set, shifting the claim by one step. */
    public DistanceBand distort(RandomSource random) {
        DistanceBand[] all = values();
        int first = tight ? UNDER_100.ordinal() : NEAR.ordinal();
        int last = tight ? VERY_FAR.ordinal() : FAR.ordinal();
        int step = random.nextBoolean() ? 1 : -1;
        int index = ordinal() + step;
        // At either end of the set the step reflects inward, e.g. UNDER_100 always becomes
        // FEW_HUNDRED. Each set has at least two bands, so the result never equals this band.
        if (index < first || index > last) index = ordinal() - step;
        return all[index];
    }

    public Component label() {
        return Component.translatable("rumor.anarchy_rpg.band." + name().toLowerCase(Locale.ROOT));
    }
}
