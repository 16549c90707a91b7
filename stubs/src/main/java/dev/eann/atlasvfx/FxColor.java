// Stand-in for atlasvfx's FxColor: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

public final class FxColor {
    public static int mix(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int ca = a >> shift & 0xFF, cb = b >> shift & 0xFF;
            out |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return out;
    }
}
