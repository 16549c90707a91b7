// Stand-in for Minecraft's Holder: plain behaviour for this mod's code, not the real class.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    default boolean is(Holder<T> other) {
        return value() == other.value();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return false;
        }
    }

    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            // This stub asks the owning registry, which reads the tag files on first use.
            // Minecraft's Reference checks the tags bound to it at reload, and throws if none are
            // bound yet.
            return registry.getTag(tag).map(set -> set.contains(this)).orElse(false);
        }
    }
}
