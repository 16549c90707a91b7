// Stand-in for Minecraft's ToastComponent: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class ToastComponent {
    private final Minecraft minecraft;
    private final Map<Toast, Long> shown = new LinkedHashMap<>();

    public ToastComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    /**
     * Every toast shows at once here, while Minecraft queues those beyond its free slots.
     */
    public void addToast(Toast toast) {
        shown.put(toast, System.currentTimeMillis());
    }

    public List<Toast> toasts() {
        return List.copyOf(shown.keySet());
    }

    /**
     * Collects each toast's text rather than drawing it.
     */
    public List<String> render() {
        List<String> lines = new ArrayList<>();
        long now = System.currentTimeMillis();
        shown.entrySet().removeIf(e -> {
            GuiGraphics graphics = new GuiGraphics();
            if (e.getKey().render(graphics, this, now - e.getValue()) == Toast.Visibility.HIDE) {
                return true;
            }
            lines.add(String.join(" | ", graphics.drawn));
            return false;
        });
        return lines;
    }
}
