/*
 * Converts one JSON object, which may be null, into a T or null.
 */
package com.landaren.report;

import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

public interface JsonParser<T> {
    @Nullable
    T parse(@Nullable JSONObject jsonObject);
}
