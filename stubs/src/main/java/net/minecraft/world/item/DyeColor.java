// Stand-in for Minecraft's DyeColor: plain behaviour for this mod's code, not the real class.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import net.minecraft.util.StringRepresentable;

public enum DyeColor implements StringRepresentable {
    /**
     * These text colours are not Minecraft's own; there, for example, white text uses 0xFFFFFF.
     */
    WHITE(0xF0F0F0), ORANGE(0xF08A1D), MAGENTA(0xC64FBD), LIGHT_BLUE(0x6CB9E0), YELLOW(0xF5D83C),
    LIME(0x7CCB2A), PINK(0xF19CB8), GRAY(0x555A5E), LIGHT_GRAY(0xA0A0A0), CYAN(0x1A9C9C),
    PURPLE(0x8A3BBE), BLUE(0x3B4BB3), BROWN(0x835432), GREEN(0x5A7A1A), RED(0xB3312C), BLACK(0x1E1B1B);

    public static final Codec<DyeColor> CODEC = StringRepresentable.fromEnum(DyeColor::values);
    private final int textColor;

    DyeColor(int textColor) {
        this.textColor = textColor;
    }

    public int getId() {
        return ordinal();
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    public static DyeColor byName(String name, DyeColor fallback) {
        for (DyeColor c : values()) {
            if (c.getSerializedName().equals(name)) {
                return c;
            }
        }
        return fallback;
    }
}
