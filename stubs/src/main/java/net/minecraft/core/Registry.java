// Stand-in for Minecraft's Registry: plain behaviour for this mod's code, not the real class.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<Holder.Reference<T>> byRawId = new ArrayList<>();
    private Map<TagKey<T>, HolderSet.Named<T>> tags;

    Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return registry.add(id, value);
    }

    /**
     * Entries can be added at any time in this stub. Minecraft's built-in registries are frozen
     * after bootstrap and throw on later registration.
     */
    private synchronized Holder.Reference<T> add(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        byRawId.add(ref);
        tags = null;
        return ref;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /**
     * An unknown or null id gives null for every registry in this stub. Minecraft's block, item
     * and entity type registries are defaulted and give air, air or pig instead.
     */
    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    public T get(ResourceKey<T> id) {
        return get(id.location());
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return new LinkedHashSet<>(byId.keySet());
    }

    public Stream<T> stream() {
        return holders().map(Holder::value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return List.copyOf(byId.values()).stream();
    }

    public int getId(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? -1 : byRawId.indexOf(ref);
    }

    public Optional<Holder.Reference<T>> getHolder(int rawId) {
        return rawId >= 0 && rawId < byRawId.size() ? Optional.of(byRawId.get(rawId)) : Optional.empty();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) {
        return Optional.ofNullable(byId.get(id.location()));
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags().get(tag));
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        return getTag(tag).<Iterable<Holder<T>>>map(s -> s).orElse(List.of());
    }

    public Stream<Pair<TagKey<T>, HolderSet.Named<T>>> getTags() {
        return tags().entrySet().stream().map(e -> Pair.of(e.getKey(), e.getValue()));
    }

    /**
     * Tags are read from tag JSON files on the classpath when a tag is first asked for. They are
     * kept until the next add. Minecraft binds tags from the loaded data packs at each reload.
     */
    private synchronized Map<TagKey<T>, HolderSet.Named<T>> tags() {
        if (tags == null) {
            ResourceManager manager = new ResourceManager(PackType.SERVER_DATA);
            ResourceLocation reg = key.location();
            String dir = "tags/" + (reg.getNamespace().equals("minecraft") ? "" : reg.getNamespace() + "/") + reg.getPath();
            Map<ResourceLocation, List<String>> raw = new LinkedHashMap<>();
            for (ResourceLocation file : manager.listResources(dir, id -> id.getPath().endsWith(".json")).keySet()) {
                String path = file.getPath();
                raw.put(file.withPath(path.substring(dir.length() + 1, path.length() - 5)), read(manager.getResourceStack(file)));
            }
            Map<TagKey<T>, HolderSet.Named<T>> loaded = new LinkedHashMap<>();
            raw.forEach((id, values) -> {
                Set<Holder<T>> out = new LinkedHashSet<>();
                resolve(id, raw, out, new HashSet<>());
                TagKey<T> tag = TagKey.create(key, id);
                loaded.put(tag, new HolderSet.Named<>(tag, List.copyOf(out)));
            });
            tags = loaded;
        }
        return tags;
    }

    private static List<String> read(List<Resource> stack) {
        List<String> values = new ArrayList<>();
        for (Resource r : stack) {
            try (Reader reader = r.openAsReader()) {
                var json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    values.clear();
                }
                for (JsonElement e : json.getAsJsonArray("values")) {
                    values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
                }
            } catch (Exception e) {
                throw new IllegalStateException("Bad tag file " + r, e);
            }
        }
        return values;
    }

    private void resolve(ResourceLocation id, Map<ResourceLocation, List<String>> raw, Set<Holder<T>> out, Set<ResourceLocation> seen) {
        if (!seen.add(id) || !raw.containsKey(id)) {
            return;
        }
        for (String value : raw.get(id)) {
            if (value.startsWith("#")) {
                resolve(ResourceLocation.parse(value.substring(1)), raw, out, seen);
            } else {
                // An id that is not registered is dropped silently in this stub. In Minecraft, a
                // missing entry that is not marked required false makes the whole tag fail to
                // load.
                Holder.Reference<T> ref = byId.get(ResourceLocation.parse(value));
                if (ref != null) {
                    out.add(ref);
                }
            }
        }
    }
}
