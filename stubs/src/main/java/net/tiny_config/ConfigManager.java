// Stand-in for tiny_config's ConfigManager: plain behaviour for this mod's code, not the real class.
package net.tiny_config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigManager<T> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private final String name;
    private final T defaults;
    private String directory = "";
    private boolean sanitize;
    public T value;

    public ConfigManager(String name, T defaults) {
        this.name = name;
        this.defaults = defaults;
        this.value = defaults;
    }

    public Builder builder() {
        return new Builder();
    }

    public Path path() {
        return Path.of(System.getProperty("config.dir", "config")).resolve(directory).resolve(name + ".json");
    }

    @SuppressWarnings("unchecked")
    public void refresh() {
        Path path = path();
        try {
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    T read = (T) GSON.fromJson(reader, defaults.getClass());
                    value = read == null ? defaults : read;
                }
            }
            if (!Files.exists(path) || sanitize) {
                Files.createDirectories(path.getParent());
                Files.writeString(path, GSON.toJson(value));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public class Builder {
        public Builder setDirectory(String directory) {
            ConfigManager.this.directory = directory;
            return this;
        }

        public Builder sanitize(boolean sanitize) {
            ConfigManager.this.sanitize = sanitize;
            return this;
        }

        public ConfigManager<T> build() {
            return ConfigManager.this;
        }
    }
}
