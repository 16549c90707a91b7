// Stand-in for Minecraft's KeyMapping: plain behaviour for this mod's code, not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final int key;
    private final String category;
    private int clicks;

    /**
     * Unlike Minecraft, which turns the type and code into a stored key, this stub ignores the
     * InputConstants.Type argument and keeps only the raw code.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public String getCategory() {
        return category;
    }

    public void click() {
        clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    /**
     * The scan code is ignored here, while Minecraft can match a scan-code binding on it.
     */
    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(key > 32 && key < 127 ? String.valueOf((char) key) : "key " + key);
    }
}
