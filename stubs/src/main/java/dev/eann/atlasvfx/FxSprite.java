// Stand-in for atlasvfx's FxSprite: plain behaviour for this mod's code, not the real class.
package dev.eann.atlasvfx;

public record FxSprite(String name, int frameCount) {
    public static FxSprite particle(String name) {
        return new FxSprite(name, 1);
    }

    public static FxSprite particleRun(String name, int frames) {
        return new FxSprite(name, frames);
    }
}
