// Stand-in for Minecraft's FormattedCharSequence: plain behaviour for this mod's code, not the real class.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    String text();
}
