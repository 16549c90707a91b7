// Stand-in for Minecraft's SystemToast: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastId id;
    private Component title;
    private Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public static void addOrUpdate(ToastComponent toasts, SystemToastId id, Component title, Component message) {
        for (Toast toast : toasts.toasts()) {
            if (toast instanceof SystemToast system && system.id == id) {
                system.title = title;
                system.message = message;
                // Re-adding gives the toast a new start time, so its display time restarts, as
                // Minecraft's reset does.
                toasts.addToast(system);
                return;
            }
        }
        toasts.addToast(new SystemToast(id, title, message));
    }

    @Override
    public Visibility render(GuiGraphics graphics, ToastComponent toasts, long timeSinceAdded) {
        var font = toasts.getMinecraft().font;
        // Only the two strings are drawn, without Minecraft's background or message wrapping.
        graphics.drawString(font, title, 18, 7, 0xFFFF00, false);
        graphics.drawString(font, message, 18, 18, 0xFFFFFF, false);
        return timeSinceAdded < id.displayTime ? Visibility.SHOW : Visibility.HIDE;
    }

    public static class SystemToastId {
        final long displayTime;

        public SystemToastId(long displayTime) {
            this.displayTime = displayTime;
        }
    }
}
