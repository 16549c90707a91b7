// Stand-in for atlasvfx's TrailStyles: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.trail;

public final class TrailStyles {
    public record Style(String kind, int rgb) {
    }

    public static Style slash(int rgb) {
        return new Style("slash", rgb);
    }
}
