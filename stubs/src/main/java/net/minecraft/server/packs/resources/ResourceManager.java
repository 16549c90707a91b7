// Stand-in for Minecraft's ResourceManager: reads the classpath for this mod's code, not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/**
 * Each jar or folder on the class path holding the data or assets root acts as a pack; there is no
 * pack order, so which copy getResource returns is the class loader's choice.
 */
public class ResourceManager {
    private final String root;

    public ResourceManager(PackType type) {
        this.root = type.getDirectory();
    }

    private static ClassLoader loader() {
        return ResourceManager.class.getClassLoader();
    }

    private String file(ResourceLocation id) {
        return root + "/" + id.getNamespace() + "/" + id.getPath();
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        return Optional.ofNullable(loader().getResource(file(id))).map(Resource::new);
    }

    public List<Resource> getResourceStack(ResourceLocation id) {
        try {
            List<Resource> out = new ArrayList<>();
            for (URL url : Collections.list(loader().getResources(file(id)))) {
                out.add(new Resource(url));
            }
            return out;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        // Sorted by the namespace:path text, where Minecraft's ResourceLocation order compares the
        // path first.
        Map<ResourceLocation, Resource> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (String f : files()) {
            String[] parts = f.split("/", 3);
            if (parts.length == 3 && parts[2].startsWith(path + "/")) {
                ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + parts[2]);
                if (id != null && filter.test(id)) {
                    getResource(id).ifPresent(r -> out.put(id, r));
                }
            }
        }
        return out;
    }

    private TreeSet<String> files() {
        TreeSet<String> out = new TreeSet<>();
        try {
            for (URL url : Collections.list(loader().getResources(root))) {
                if (url.getProtocol().equals("jar")) {
                    ((JarURLConnection) url.openConnection()).getJarFile().stream()
                            .filter(e -> !e.isDirectory() && e.getName().startsWith(root + "/"))
                            .forEach(e -> out.add(e.getName()));
                } else if (url.getProtocol().equals("file")) {
                    Path base = Path.of(URI.create(url.toString())).getParent();
                    try (Stream<Path> walk = Files.walk(base.resolve(root))) {
                        walk.filter(Files::isRegularFile).forEach(p -> out.add(base.relativize(p).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
