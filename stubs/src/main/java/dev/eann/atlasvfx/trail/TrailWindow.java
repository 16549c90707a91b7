// Stand-in for atlasvfx's TrailWindow: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx.trail;

public record TrailWindow(int activeTicks, int trailTicks, int fadeOutTicks) {
    public static TrailWindow swing(int activeTicks, int trailTicks, int fadeOutTicks) {
        return new TrailWindow(activeTicks, trailTicks, fadeOutTicks);
    }
}
