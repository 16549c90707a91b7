// Stand-in for Minecraft's MutableComponent: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    final String text;
    final String key;
    final String fallback;
    final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component c) {
        siblings.add(c);
        return this;
    }

    public MutableComponent append(String s) {
        return append(Component.literal(s));
    }

    public MutableComponent withStyle(UnaryOperator<Style> f) {
        return setStyle(f.apply(style));
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) {
            style = style.applyFormat(f);
        }
        return this;
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, fallback, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            String pattern = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
            Matcher m = ARG.matcher(pattern);
            int last = 0;
            int next = 0;
            while (m.find()) {
                out.append(pattern, last, m.start());
                last = m.end();
                if (m.group(2).equals("%")) {
                    out.append('%');
                } else if (m.group(2).equals("s")) {
                    int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    // An index outside args adds nothing here; Minecraft treats it as a format
                    // error and shows the unformatted pattern.
                    if (i >= 0 && i < args.length) {
                        out.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                    }
                } else {
                    out.append(m.group());
                }
            }
            out.append(pattern.substring(last));
        }
        siblings.forEach(c -> out.append(c.getString()));
        return out.toString();
    }
}
