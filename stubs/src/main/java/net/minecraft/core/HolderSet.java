// Stand-in for Minecraft's HolderSet: plain behaviour for this mod's code, not the real class.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/**
 * Minecraft's HolderSet is an interface with separate direct and named kinds; this stub is one
 * concrete class that holds both in a plain list.
 */
public class HolderSet<T> implements Iterable<Holder<T>> {
    protected final List<Holder<T>> contents;

    HolderSet(List<Holder<T>> contents) {
        this.contents = contents;
    }

    @SafeVarargs
    public static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new HolderSet<>(List.of(holders));
    }

    public static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new HolderSet<>(List.copyOf(holders));
    }

    public int size() {
        return contents.size();
    }

    public Stream<Holder<T>> stream() {
        return contents.stream();
    }

    public boolean contains(Holder<T> holder) {
        return contents.contains(holder);
    }

    public Optional<TagKey<T>> unwrapKey() {
        return Optional.empty();
    }

    @Override
    public Iterator<Holder<T>> iterator() {
        return contents.iterator();
    }

    public static class Named<T> extends HolderSet<T> {
        private final TagKey<T> key;

        Named(TagKey<T> key, List<Holder<T>> contents) {
            super(contents);
            this.key = key;
        }

        public TagKey<T> key() {
            return key;
        }

        @Override
        public Optional<TagKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
