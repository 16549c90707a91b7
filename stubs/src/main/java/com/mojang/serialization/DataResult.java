// Stand-in for DataFixerUpper's DataResult: plain behaviour for this mod's code, not the real class.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    Optional<R> result();

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return this instanceof Success<R> s ? f.apply(s.value()) : (DataResult<T>) this;
    }

    default <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return flatMap(v -> success(f.apply(v)));
    }

    /**
     * Errors carry no partial value in this stub, so any error gives empty, where DataFixerUpper
     * may still return a partial result.
     */
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        ifError(e -> onError.accept(e.message()));
        return result();
    }

    default DataResult<R> ifSuccess(Consumer<? super R> c) {
        if (this instanceof Success<R> s) {
            c.accept(s.value());
        }
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> c) {
        if (this instanceof Error<R> e) {
            c.accept(e);
        }
        return this;
    }

    record Success<R>(R value) implements DataResult<R> {
        @Override
        public Optional<R> result() {
            return Optional.of(value);
        }
    }

    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public Optional<R> result() {
            return Optional.empty();
        }
    }
}
