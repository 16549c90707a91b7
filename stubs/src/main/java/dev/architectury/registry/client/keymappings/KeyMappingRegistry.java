// Stand-in for Architectury's KeyMappingRegistry: plain behaviour for this mod's code, not the real class.
package dev.architectury.registry.client.keymappings;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;

public final class KeyMappingRegistry {
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    private KeyMappingRegistry() {
    }

    public static void register(KeyMapping mapping) {
        MAPPINGS.add(mapping);
    }

    public static KeyMapping find(String name) {
        for (KeyMapping mapping : MAPPINGS) {
            if (mapping.getName().equals(name) || mapping.getName().endsWith("." + name)) {
                return mapping;
            }
        }
        return null;
    }
}
