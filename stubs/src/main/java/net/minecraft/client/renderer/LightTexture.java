// Stand-in for Minecraft's LightTexture: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = 15 << 20 | 15 << 4;

    private LightTexture() {
    }
}
