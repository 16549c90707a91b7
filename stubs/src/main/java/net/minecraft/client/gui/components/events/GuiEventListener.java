// Stand-in for Minecraft's GuiEventListener: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean charTyped(char c, int modifiers) {
        return false;
    }
}
