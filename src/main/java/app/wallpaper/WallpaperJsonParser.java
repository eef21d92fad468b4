package app.wallpaper;

import i.b3.w.k0;
import i.k3.b0;
import i.m1;

import m.c.a.d_2;
import m.c.a.e_2;

import org.json.JSONObject;

public final class WallpaperJsonParser {
    public static final WallpaperJsonParser INSTANCE = new WallpaperJsonParser();

    /**
     * Returns (theme, id, sharpness), or null when either the outer JSON or its "data" string
     * fails to parse.
     */
    @e_2
    public final m1<String, String, String> parse(@d_2 String json) {
        k0.e(json, "json");
        String id;
        String theme;
        String content;
        try {
            JSONObject root = new JSONObject(json);
            // "data" holds JSON encoded as a string, so it is parsed a second time; a missing
            // "data" gives "" and throws.
            String str = root.optString("data");
            JSONObject data;
            data = new JSONObject(str);
            String value;
            if (data.has("id")) {
                value = data.getString("id");
            } else {
                // With neither "id" nor "state", the id is the empty string.
                value = data.has("state") ? data.getString("state") : "";
            }
            id = value;
            theme = data.optString("theme");
            // a blank theme falls back to the id (or state)
            boolean useId = true;
            if (theme != null) {
                if (!b0.a((CharSequence) theme)) {
                    useId = false;
                }
            }
            if (useId) {
                theme = id;
            }
            // Missing sharpness gives the empty string, not null.
            content = data.optString("sharpness");
        } catch (Exception e) {
            return null;
        }
        m1<String, String, String> triple = new m1<>(theme, id, content);
        return triple;
    }
}
