package com.landaren.report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wraps another parser and applies it to each element of the "data" array of a response envelope.
 */
public final class ListResultParser<T> implements JsonParser<T> {
    public final JsonParser<T> delegate;

    public ListResultParser(@NotNull JsonParser<T> realFactory) {
        this.delegate = realFactory;
    }

    @Override
    @Nullable
    public T parse(@Nullable JSONObject jsonObject) {
        return this.delegate.parse(jsonObject);
    }

    @NotNull
    public final ListResult<T> parseListResult(@NotNull JSONObject jsonObject) {
        int optInt = jsonObject.optInt("code");
        String optString = jsonObject.optString("message");
        ArrayList arrayList = new ArrayList();
        JSONArray optJSONArray = jsonObject.optJSONArray("data");
        // A missing or non-array "data" yields an empty list rather than null.
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                // Non-object elements reach the delegate as null; anything it maps to null is
                // dropped, so list size can be below the array length.
                T parse = parse(optJSONArray.optJSONObject(i));
                if (parse != null) {
                    arrayList.add(parse);
                }
            }
        }
        return new ListResult<>(optInt, optString, arrayList);
    }
}
