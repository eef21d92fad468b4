/*
 * JsonParser that returns the object's compact JSON text, or null for a null object, keeping a
 * payload as a raw string.
 */
package com.landaren.report;

import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

public final class StringParser implements JsonParser<String> {
    @Override
    @Nullable
    public String parse(@Nullable JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.toString();
        }
        return null;
    }
}
