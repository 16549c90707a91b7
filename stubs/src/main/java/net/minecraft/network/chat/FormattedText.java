// Stand-in for Minecraft's FormattedText: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
