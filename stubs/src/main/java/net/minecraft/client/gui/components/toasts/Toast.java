// Stand-in for Minecraft's Toast: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    Visibility render(GuiGraphics graphics, ToastComponent toasts, long timeSinceAdded);

    default int width() {
        return 160;
    }

    default int height() {
        return 32;
    }

    enum Visibility {
        SHOW,
        HIDE
    }
}
