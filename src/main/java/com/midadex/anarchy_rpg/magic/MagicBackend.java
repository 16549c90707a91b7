package com.midadex.anarchy_rpg.magic;

/**
 * A spell-power source offered by a magic mod through its compat hooks. This build casts no spells, so nothing asks it
 * for more than its presence.
 */
public interface MagicBackend {
}
