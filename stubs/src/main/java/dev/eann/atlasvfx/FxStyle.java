// Stand-in for atlasvfx's FxStyle: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

import org.jetbrains.annotations.Nullable;

public record FxStyle(int color, int glow, MoteRecipe debris, MoteRecipe accent, MoteRecipe wisp,
        @Nullable MoteRecipe falling, @Nullable MoteRecipe spark, int light, boolean dark) {
}
