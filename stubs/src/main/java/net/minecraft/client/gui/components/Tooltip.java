// Stand-in for Minecraft's Tooltip: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) {
    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
