/*
 * Parses a response made of code, message and a data array into a ListResult, turning each array
 * element into a T through the wrapped JsonParser.
 */
package com.landaren.report;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
        // A missing code reads as 0 and a missing message as an empty string; a missing or
        // non-array data gives an empty item list.
        int code = jsonObject.optInt("code");
        String message = jsonObject.optString("message");
        ArrayList items = new ArrayList();
        JSONArray dataArray = jsonObject.optJSONArray("data");
        if (dataArray != null) {
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                // Elements that are not objects reach the delegate as null, and null results are
                // dropped; with StringParser, data [{"a":1}, 5] yields the single item {"a":1}.
                T item = parse(dataArray.optJSONObject(i));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return new ListResult<>(code, message, items);
    }
}
