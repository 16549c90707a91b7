package com.midadex.anarchy_rpg.entity.combat;

/**
 * The ribbon a swing leaves: its colour as 0..1 channels, how many ticks the trail lingers behind
 * the blade, and how long it takes to fade once the swing is over.
 */
public record SlashProfile(float red, float green, float blue, int trail, int fadeOutTicks) {
}
