// Stand-in for atlasvfx's MoteRecipe: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

public record MoteRecipe(FxSprite sprite, FxBlend blend, Motion motion, int color, float size, int lifeTicks,
        float dx, float dy, float dz, float drift, float spread, boolean animated, boolean collides) {
    public MoteRecipe drifting(float drift) {
        return new MoteRecipe(sprite, blend, motion, color, size, lifeTicks, dx, dy, dz, drift, spread, animated, collides);
    }

    public MoteRecipe lasting(float factor) {
        return new MoteRecipe(sprite, blend, motion, color, size, Math.round(lifeTicks * factor), dx, dy, dz, drift, spread, animated, collides);
    }
}
