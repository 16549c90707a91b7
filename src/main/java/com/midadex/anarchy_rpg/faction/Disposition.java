package com.midadex.anarchy_rpg.faction;

/**
 * How a party member regards the player, read off the player's standing with
 * the member's own guild.
 */
public enum Disposition {
    /** Standing below the hostile line. */
    HOSTILE,
    /** Standing below the wary line. */
    WARY,
    /** Default. */
    NEUTRAL,
    /** Standing above the friendly line. */
    FRIENDLY,
    /** Standing above the devoted line. */
    DEVOTED;

    /** Maps a standing value onto a disposition using the configured band edges. */
    public static Disposition ofStanding(int standing, StandingThresholds thresholds) {
        // Low bands are checked before high ones, so a standing that falls in both resolves to the
        // lower. Devoted is checked before friendly, so the higher band wins.
        if (standing < thresholds.hostileBelow()) return HOSTILE;
        if (standing < thresholds.waryBelow()) return WARY;
        if (standing > thresholds.devotedAbove()) return DEVOTED;
        if (standing > thresholds.friendlyAbove()) return FRIENDLY;
        return NEUTRAL;
    }
}
