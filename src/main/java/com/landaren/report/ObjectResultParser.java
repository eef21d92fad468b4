/*
 * Parses a response made of code, message and a single data object into an ObjectResult through
 * the wrapped JsonParser.
 */
package com.landaren.report;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectResultParser<T> implements JsonParser<T> {
    public final JsonParser<T> delegate;

    public ObjectResultParser(@NotNull JsonParser<T> realFactory) {
        this.delegate = realFactory;
    }

    @Override
    @Nullable
    public T parse(@Nullable JSONObject jsonObject) {
        return this.delegate.parse(jsonObject);
    }

    @NotNull
    public final ObjectResult<T> parseObjectResult(@NotNull JSONObject jsonObject) {
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("message");
        // Absent or non-object data reaches the delegate as null; code and message default to 0
        // and an empty string.
        return new ObjectResult<>(code, message, parse(jsonObject.optJSONObject("data")));
    }
}
