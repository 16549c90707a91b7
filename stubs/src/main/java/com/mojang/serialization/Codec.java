// Stand-in for DataFixerUpper's Codec: decodes for this mod's code, not the real class.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    Codec<String> STRING = DynamicOps::getStringValue;
    Codec<Integer> INT = (ops, in) -> ops.getNumberValue(in).map(Number::intValue);
    Codec<Float> FLOAT = (ops, in) -> ops.getNumberValue(in).map(Number::floatValue);
    Codec<Double> DOUBLE = (ops, in) -> ops.getNumberValue(in).map(Number::doubleValue);

    DataResult<A> read(DynamicOps<Object> ops, Object input);

    @SuppressWarnings("unchecked")
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read((DynamicOps<Object>) ops, input);
    }

    default Codec<List<A>> listOf() {
        return (ops, in) -> ops.getStream(in).flatMap(stream -> {
            List<A> out = new ArrayList<>();
            for (Object e : stream.toList()) {
                DataResult<A> r = read(ops, e);
                if (r instanceof DataResult.Error<A> err) {
                    return DataResult.error(err.messageSupplier());
                }
                out.add(r.result().orElseThrow());
            }
            return DataResult.success(out);
        });
    }

    /**
     * The from function is never called, since this stub only decodes, whereas DataFixerUpper's
     * xmap uses it to encode.
     */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return (ops, in) -> read(ops, in).map(to);
    }

    /**
     * As with xmap, from goes unused here, while DataFixerUpper applies it when encoding.
     */
    @SuppressWarnings("unchecked")
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return (ops, in) -> read(ops, in).flatMap(a -> (DataResult<S>) to.apply(a));
    }

    default MapCodec<A> fieldOf(String name) {
        return (ops, fields) -> fields.containsKey(name) ? read(ops, fields.get(name))
                : DataResult.error(() -> "No key " + name + " in " + fields.keySet());
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return (ops, fields) -> fields.containsKey(name) ? read(ops, fields.get(name)).map(Optional::of)
                : DataResult.success(Optional.empty());
    }

    default MapCodec<A> optionalFieldOf(String name, A fallback) {
        return (ops, fields) -> fields.containsKey(name) ? read(ops, fields.get(name)) : DataResult.success(fallback);
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return (ops, in) -> ops.getMapValues(in).flatMap(stream -> {
            Map<K, V> out = new LinkedHashMap<>();
            for (var pair : stream.toList()) {
                DataResult<K> k = keys.read(ops, pair.getFirst());
                DataResult<V> v = values.read(ops, pair.getSecond());
                for (DataResult<?> r : List.of(k, v)) {
                    if (r instanceof DataResult.Error<?> err) {
                        return DataResult.error(err.messageSupplier());
                    }
                }
                out.put(k.result().orElseThrow(), v.result().orElseThrow());
            }
            return DataResult.success(out);
        });
    }
}
