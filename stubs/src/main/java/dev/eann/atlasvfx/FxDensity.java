// Stand-in for atlasvfx's FxDensity: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

public record FxDensity(float effective) {
    public static final FxDensity FULL = new FxDensity(1.0f);
}
