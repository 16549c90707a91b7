// Stand-in for Minecraft's InputConstants: plain behaviour for this mod's code, not the real class.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_J = 74;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }
}
