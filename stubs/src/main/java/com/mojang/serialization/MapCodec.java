// Stand-in for DataFixerUpper's MapCodec: plain behaviour for this mod's code, not the real class.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    DataResult<A> read(DynamicOps<Object> ops, Map<String, Object> fields);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
