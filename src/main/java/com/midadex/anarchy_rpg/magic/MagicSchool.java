package com.midadex.anarchy_rpg.magic;

import com.midadex.anarchy_rpg.RPGMinibosses;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/**
 * The schools a boss spell can belong to. Each has a colour (0xRRGGBB) and the id of its cue style.
 */
public enum MagicSchool {
    FIRE(0xFF6A1C),
    SOUL(0x3CD6E0),
    LIGHTNING(0xCFE4FF),
    FROST(0x9CDCFF),
    ARCANE(0xB57CFF),
    HEALING(0x82F59A),
    PHYSICAL_MELEE(0xD8CFC0),
    PHYSICAL_RANGED(0xC7B089),
    GENERIC(0xE2E2E2);

    private final int color;
    private final ResourceLocation styleId;

    MagicSchool(int color) {
        this.color = color;
        this.styleId = RPGMinibosses.id("school/" + name().toLowerCase(Locale.ROOT));
    }

    public int color() {
        return color;
    }

    public ResourceLocation styleId() {
        return styleId;
    }
}
