/*
 * Reads a wallpaper message whose "data" field holds JSON text and returns theme, id and sharpness
 * as a Triple. Any parse failure gives null instead of an exception.
 */
package app.wallpaper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Triple;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.json.JSONObject;

public final class WallpaperJsonParser {
    public static final WallpaperJsonParser INSTANCE = new WallpaperJsonParser();

    @Nullable
    public final Triple<String, String, String> parse(@NotNull String json) {
        Intrinsics.checkNotNullParameter(json, "json");
        String id;
        String theme;
        String content;
        try {
            JSONObject root = new JSONObject(json);
            // optString gives "" for a missing field, and new JSONObject("") throws, so a message
            // with no data returns null. A nested object also works, because optString turns it
            // into JSON text.
            String str = root.optString("data");
            JSONObject data;
            data = new JSONObject(str);
            String value;
            // "id" wins over "state"; when both are absent the id is "".
            if (data.has("id")) {
                value = data.getString("id");
            } else {
                value = data.has("state") ? data.getString("state") : "";
            }
            id = value;
            theme = data.optString("theme");
            // a blank theme falls back to the id (or state)
            boolean useId = true;
            if (theme != null) {
                if (!StringsKt.isBlank((CharSequence) theme)) {
                    useId = false;
                }
            }
            if (useId) {
                theme = id;
            }
            // A missing sharpness becomes "". For data {"state":"s1"}, the result is ("s1", "s1",
            // "").
            content = data.optString("sharpness");
        } catch (Exception e) {
            return null;
        }
        // The order is theme first, then id, then sharpness; callers must read the components in
        // that order.
        Triple<String, String, String> triple = new Triple<>(theme, id, content);
        return triple;
    }
}
