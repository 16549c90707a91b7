/*
 * Builds one particle style per magic school once, at class load, and keeps them in an enum-keyed
 * map with a separate fixed holy style. Every style comes from one helper that mixes a brighter
 * tint toward white and derives its mote recipes from a debris sprite and an accent sprite.
 */
package com.midadex.anarchy_rpg.client.fx;

import com.midadex.anarchy_rpg.magic.MagicSchool;

import dev.eann.atlasvfx.FxBlend;
import dev.eann.atlasvfx.FxColor;
import dev.eann.atlasvfx.FxSprite;
import dev.eann.atlasvfx.FxStyle;
import dev.eann.atlasvfx.MoteRecipe;
import dev.eann.atlasvfx.Motion;

import java.util.EnumMap;
import java.util.Map;

/**
 * One {@link FxStyle} per school, plus a separate holy style.
 */
public final class SchoolStyles {
    private static final Map<MagicSchool, FxStyle> STYLES = new EnumMap<>(MagicSchool.class);
    private static final FxStyle HOLY;

    static {
        FxSprite generic = FxSprite.particleRun("generic", 8);
        // This switch has no default, so each new school constant must get a case here or the code
        // will not compile.
        for (MagicSchool school : MagicSchool.values()) {
            FxSprite sprite = switch (school) {
                case FIRE -> FxSprite.particle("flame");
                case SOUL -> FxSprite.particle("soul_fire_flame");
                case LIGHTNING -> FxSprite.particleRun("spark", 8);
                case FROST -> FxSprite.particle("snowflake");
                case ARCANE -> FxSprite.particleRun("glitter", 8);
                case HEALING -> FxSprite.particleRun("glitter", 8);
                case PHYSICAL_MELEE, PHYSICAL_RANGED -> generic;
                case GENERIC -> FxSprite.particleRun("glitter", 8);
            };
            // Every school shares the generic 8-frame debris sprite, and only frost passes true
            // for the falling recipe.
            STYLES.put(school, style(school.color(), generic, sprite, school == MagicSchool.FROST));
        }
        HOLY = style(0xFFE9A8, FxSprite.particleRun("generic", 8),
                FxSprite.particleRun("spark", 8), false);
    }

    private SchoolStyles() {
    }

    public static FxStyle of(MagicSchool school) {
        return STYLES.get(school);
    }

    public static FxStyle holy() {
        return HOLY;
    }

    private static FxStyle style(int colour, FxSprite debrisSprite, FxSprite accentSprite, boolean snows) {
        // At a weight of 0.7, the tint moves most of the way toward white.
        int hot = FxColor.mix(colour, 0xFFFFFF, 0.7f);
        MoteRecipe debris = new MoteRecipe(debrisSprite, FxBlend.EMISSIVE, Motion.BURST,
                colour, 0.14f, 14, 0.0f, 0.05f, 0.0f, 0.0f, 0.1f, true, false);
        MoteRecipe accent = new MoteRecipe(accentSprite, FxBlend.EMISSIVE, Motion.BURST,
                hot, 0.12f, 18, 0.0f, 0.05f, 0.0f, 0.0f, 0.1f, accentSprite.frameCount() > 1, false);
        MoteRecipe wisp = accent.drifting(-0.002f).lasting(2.0f);
        // Styles without snow get a null falling recipe, so any code that reads it must handle
        // null.
        MoteRecipe falling = snows ? accent.drifting(0.01f).lasting(2.5f) : null;
        return new FxStyle(colour, hot, debris, accent, wisp, falling, null, colour, false);
    }
}
