// Stand-in for atlasvfx's FxLife: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

public record FxLife(int age) {
    public float progress(float tickDelta, int ticks) {
        return Math.min(1.0f, (age + tickDelta) / Math.max(1, ticks));
    }
}
