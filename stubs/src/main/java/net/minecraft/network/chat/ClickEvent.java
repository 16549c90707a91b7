// Stand-in for Minecraft's ClickEvent: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.chat;

public record ClickEvent(Action action, String value) {
    public enum Action {
        SUGGEST_COMMAND
    }
}
