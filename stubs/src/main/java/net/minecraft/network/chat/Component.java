// Stand-in for Minecraft's Component: plain behaviour for this mod's code, not the real class.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import net.minecraft.core.HolderLookup;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(null, key, fallback, new Object[0]);
    }

    final class Serializer {
        private Serializer() {
        }

        /**
         * The lookups argument is ignored; Minecraft serializes through a context built from it.
         */
        public static String toJson(Component c, HolderLookup.Provider lookups) {
            return tree(c).toString();
        }

        public static MutableComponent fromJson(String json, HolderLookup.Provider lookups) {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonNull() ? null : parse(e);
        }

        private static JsonElement tree(Component c) {
            MutableComponent m = (MutableComponent) c;
            JsonObject o = new JsonObject();
            if (m.key == null) {
                o.addProperty("text", m.text);
            } else {
                o.addProperty("translate", m.key);
                if (m.fallback != null) {
                    o.addProperty("fallback", m.fallback);
                }
                if (m.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.args) {
                        with.add(a instanceof Component ac ? tree(ac) : new com.google.gson.JsonPrimitive(String.valueOf(a)));
                    }
                    o.add("with", with);
                }
            }
            Style s = m.getStyle();
            if (s.getColor() != null) {
                // The colour is always written in #RRGGBB form; Minecraft writes a name such as
                // red for the named formatting colours.
                o.addProperty("color", String.format("#%06X", s.getColor().getValue()));
            }
            // An explicit false is dropped, so these three flags survive only when true; Minecraft
            // keeps an explicit false.
            if (s.isBold()) {
                o.addProperty("bold", true);
            }
            if (s.isItalic()) {
                o.addProperty("italic", true);
            }
            if (s.isUnderlined()) {
                o.addProperty("underlined", true);
            }
            if (s.getClickEvent() != null) {
                JsonObject ce = new JsonObject();
                ce.addProperty("action", s.getClickEvent().action().name());
                ce.addProperty("value", s.getClickEvent().value());
                o.add("clickEvent", ce);
            }
            if (s.getHoverEvent() != null) {
                JsonObject he = new JsonObject();
                he.addProperty("action", s.getHoverEvent().action().name());
                he.add("contents", tree(s.getHoverEvent().value()));
                o.add("hoverEvent", he);
            }
            if (!m.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                m.getSiblings().forEach(x -> extra.add(tree(x)));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent parse(JsonElement e) {
            if (e.isJsonPrimitive()) {
                return literal(e.getAsString());
            }
            if (e.isJsonArray()) {
                // An array becomes an empty literal with each element as a sibling; Minecraft uses
                // the first element as the root and appends the rest to it.
                MutableComponent out = empty();
                e.getAsJsonArray().forEach(x -> out.append(parse(x)));
                return out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent m;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = with.get(i).isJsonPrimitive() ? with.get(i).getAsString() : parse(with.get(i));
                }
                m = new MutableComponent(null, o.get("translate").getAsString(),
                        o.has("fallback") ? o.get("fallback").getAsString() : null, args);
            } else {
                m = literal(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.EMPTY;
            if (o.has("color")) {
                // Only the # hexadecimal form is read; Minecraft also accepts colour names.
                s = s.withColor(Integer.parseInt(o.get("color").getAsString().substring(1), 16));
            }
            s = s.withBold(o.has("bold") ? o.get("bold").getAsBoolean() : null)
                    .withItalic(o.has("italic") ? o.get("italic").getAsBoolean() : null)
                    .withUnderlined(o.has("underlined") ? o.get("underlined").getAsBoolean() : null);
            if (o.has("clickEvent")) {
                JsonObject ce = o.getAsJsonObject("clickEvent");
                s = s.withClickEvent(new ClickEvent(ClickEvent.Action.valueOf(ce.get("action").getAsString()), ce.get("value").getAsString()));
            }
            if (o.has("hoverEvent")) {
                JsonObject he = o.getAsJsonObject("hoverEvent");
                s = s.withHoverEvent(new HoverEvent(HoverEvent.Action.valueOf(he.get("action").getAsString()), parse(he.get("contents"))));
            }
            m.setStyle(s);
            if (o.has("extra")) {
                o.getAsJsonArray("extra").forEach(x -> m.append(parse(x)));
            }
            return m;
        }
    }
}
