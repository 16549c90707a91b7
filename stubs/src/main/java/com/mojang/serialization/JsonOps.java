// Stand-in for DataFixerUpper's JsonOps: plain behaviour for this mod's code, not the real class.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public DataResult<String> getStringValue(JsonElement in) {
        return in != null && in.isJsonPrimitive() && in.getAsJsonPrimitive().isString()
                ? DataResult.success(in.getAsString()) : DataResult.error(() -> "Not a string: " + in);
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement in) {
        // Booleans give an error here, while the library's JsonOps reads true and false as 1 and
        // 0.
        return in != null && in.isJsonPrimitive() && in.getAsJsonPrimitive().isNumber()
                ? DataResult.success(in.getAsNumber()) : DataResult.error(() -> "Not a number: " + in);
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement in) {
        return in != null && in.isJsonArray()
                ? DataResult.success(StreamSupport.stream(in.getAsJsonArray().spliterator(), false))
                : DataResult.error(() -> "Not a json array: " + in);
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement in) {
        return in != null && in.isJsonObject()
                ? DataResult.success(in.getAsJsonObject().entrySet().stream()
                        .map(e -> Pair.<JsonElement, JsonElement>of(new JsonPrimitive(e.getKey()), e.getValue())))
                : DataResult.error(() -> "Not a JSON object: " + in);
    }
}
