// Stand-in for atlasvfx's Trail: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.trail;

public record Trail(SweptSurface surface, TrailStyles.Style style, TrailWindow window, long seed) {
}
