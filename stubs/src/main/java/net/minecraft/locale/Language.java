// Stand-in for Minecraft's Language: plain behaviour for this mod's code, not the real class.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class Language {
    private static volatile Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        ResourceManager manager = new ResourceManager(PackType.CLIENT_RESOURCES);
        // Only en_us files are read in this stub, merged in pack order. Minecraft's client swaps
        // in the player's chosen language and falls back to en_us.
        for (ResourceLocation file : manager.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).keySet()) {
            for (Resource r : manager.getResourceStack(file)) {
                try (Reader reader = r.openAsReader()) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Bad language file " + file, e);
                }
            }
        }
    }

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }
}
