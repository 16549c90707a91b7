// Stand-in for Minecraft's Font: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every character counts as 6 pixels here, unlike Minecraft, which adds up each glyph's own
     * advance width.
     */
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /**
     * Lines are wrapped by character count at spaces, with long words cut every maxWidth / 6
     * characters, instead of Minecraft's measured, style-aware wrapping.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > perLine) {
                    lines.add(line.toString()::toString);
                    line.setLength(0);
                } else if (!line.isEmpty()) {
                    line.append(' ');
                }
                line.append(word);
                while (line.length() > perLine) {
                    String head = line.substring(0, perLine);
                    lines.add(() -> head);
                    line.delete(0, perLine);
                }
            }
            String last = line.toString();
            lines.add(() -> last);
        }
        return lines;
    }
}
