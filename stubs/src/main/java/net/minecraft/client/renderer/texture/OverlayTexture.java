// Stand-in for Minecraft's OverlayTexture: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
