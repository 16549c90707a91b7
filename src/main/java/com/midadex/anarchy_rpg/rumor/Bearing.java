package com.midadex.anarchy_rpg.rumor;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * One of the sixteen compass bearings. {@code north} is negative {@code z} and bearings run
 * clockwise (north, north-east, east, ..).
 */
public enum Bearing {

    /**
     * Declaration order is compass order: ordinal() is the bearing's position clockwise from north
     * in 22.5 degree steps, which of, rotate, coarse and fromIndex all rely on. Do not reorder.
     */
    NORTH, NORTH_NORTHEAST, NORTHEAST, EAST_NORTHEAST,
    EAST, EAST_SOUTHEAST, SOUTHEAST, SOUTH_SOUTHEAST,
    SOUTH, SOUTH_SOUTHWEST, SOUTHWEST, WEST_SOUTHWEST,
    WEST, WEST_NORTHWEST, NORTHWEST, NORTH_NORTHWEST;

    private static final Bearing[] VALUES = values();

    /** The bearing from the origin to {@code dx, dz}, snapped to the nearest of sixteen points. */
    public static Bearing of(double dx, double dz) {
        // The arguments are swapped and z is negated, so north (-z) gives 0 degrees and east (+x)
        // gives 90 degrees.
        double degrees = Math.toDegrees(Math.atan2(dx, -dz));
        // Rounds to the nearest 22.5 degree step and wraps negatives, e.g. -100 degrees is -4.44,
        // which rounds to -4 and wraps to 12 (WEST).
        int index = Mth.positiveModulo((int) Math.round(degrees / 22.5D), VALUES.length);
        return VALUES[index];
    }

    /** The equivalent of this bearing at eight-point precision; eight-point bearings map to themselves. */
    public Bearing coarse() {
        int value = ordinal();
        // Odd ordinals sit between two eight-point bearings and round clockwise, e.g.
        // NORTH_NORTHEAST (1) becomes NORTHEAST (2), and NORTH_NORTHWEST (15) wraps to NORTH.
        return value % 2 == 0 ? this : VALUES[(value + 1) % VALUES.length];
    }

    /** This bearing, {@code steps} sixteen-point notches (turned right is positive). */
    public Bearing rotate(int steps) {
        return VALUES[Mth.positiveModulo(ordinal() + steps, VALUES.length)];
    }

    /** A bearing two to four eight-point notches either side of this one. */
    public Bearing distort(RandomSource random) {
        // Gives 2 to 6 eighths clockwise, i.e. 90 to 270 degrees. Six right equals two left, so
        // the result is never within 90 degrees of the truth.
        int eighths = 2 + random.nextInt(5);
        return coarse().rotate(eighths * 2);
    }

    public Component label() {
        return Component.translatable("rumor.anarchy_rpg.bearing." + name().toLowerCase(Locale.ROOT));
    }

    /** The compass letters, e.g. {@code NNE}. */
    public String abbreviation() {
        StringBuilder letters = new StringBuilder();
        // Compound halves keep two letters, e.g. NORTH_NORTHEAST gives N + NE = NNE.
        for (String part : name().split("_")) {
            letters.append(switch (part) {
                case "NORTHEAST" -> "NE";
                case "NORTHWEST" -> "NW";
                case "SOUTHEAST" -> "SE";
                case "SOUTHWEST" -> "SW";
                default -> part.substring(0, 1);
            });
        }
        return letters.toString();
    }

    /**
     * Any int wraps, e.g. -1 gives NORTH_NORTHWEST and 16 gives NORTH.
     */
    public static Bearing fromIndex(int index) {
        return VALUES[Mth.positiveModulo(index, VALUES.length)];
    }
}
