// Stand-in for Minecraft's CommonComponents: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");

    private CommonComponents() {
    }
}
