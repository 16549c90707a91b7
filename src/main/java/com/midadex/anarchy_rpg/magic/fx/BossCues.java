package com.midadex.anarchy_rpg.magic.fx;

import com.midadex.anarchy_rpg.RPGMinibosses;

import net.minecraft.resources.ResourceLocation;

/**
 * Ids of the visual cues boss spells ask the client to play.
 */
public final class BossCues {
    /** A pale guide beam from {@code at} to {@code to}. */
    public static final ResourceLocation GUIDE_LINE = RPGMinibosses.id("guide_line");
    /** A pale guide ring at {@code at}, facing {@code to}. */
    public static final ResourceLocation GUIDE_RING = RPGMinibosses.id("guide_ring");
    /** A holy blast with bolts from the sky. */
    public static final ResourceLocation HOLY_STRIKE = RPGMinibosses.id("holy_strike");

    private BossCues() {
    }
}
