// Stand-in for Minecraft's Lighting: plain behaviour for this mod's code, not the real class.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {
    }

    public static void setupFor3DItems() {
    }
}
