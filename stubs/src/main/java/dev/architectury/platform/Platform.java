// Stand-in for Architectury's Platform: plain behaviour for this mod's code, not the real class.
package dev.architectury.platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.architectury.utils.Env;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class Platform {
    private static Map<String, Mod> mods;

    private Platform() {
    }

    public static Env getEnvironment() {
        // This is always CLIENT in this stub, whereas Architectury reports the side the game is
        // actually running on.
        return Env.CLIENT;
    }

    public static Path getConfigFolder() {
        // The folder comes from a system property here, whereas Architectury returns the loader's
        // config folder.
        return Path.of(System.getProperty("config.dir", "config"));
    }

    public static boolean isModLoaded(String id) {
        return mods().containsKey(id);
    }

    public static Optional<Mod> getOptionalMod(String id) {
        return Optional.ofNullable(mods().get(id));
    }

    // The mods on the classpath, each known by its fabric.mod.json, and the game itself.
    private static synchronized Map<String, Mod> mods() {
        if (mods == null) {
            mods = new LinkedHashMap<>();
            mods.put("minecraft", mod("minecraft", "Minecraft"));
            try {
                for (URL url : Collections.list(Platform.class.getClassLoader().getResources("fabric.mod.json"))) {
                    try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        String id = json.get("id").getAsString();
                        mods.put(id, mod(id, json.has("name") ? json.get("name").getAsString() : id));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return mods;
    }

    private static Mod mod(String id, String name) {
        return new Mod() {
            public String getModId() {
                return id;
            }

            public String getName() {
                return name;
            }
        };
    }
}
