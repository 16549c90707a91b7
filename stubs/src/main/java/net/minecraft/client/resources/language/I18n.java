// Stand-in for Minecraft's I18n: plain behaviour for this mod's code, not the real class.
package net.minecraft.client.resources.language;

import net.minecraft.network.chat.Component;

public final class I18n {
    private I18n() {
    }

    public static boolean exists(String key) {
        return !Component.translatable(key).getString().equals(key);
    }
}
