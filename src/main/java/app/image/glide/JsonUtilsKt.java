package app.image.glide;

import i.b3.w.Intrinsics;
import i.k3.b0;
import i.k3.c0;

import m.c.a.NotNull;

public final class JsonUtilsKt {
    /**
     * Only checks that the trimmed text is wrapped in matching braces or brackets; the content is
     * not parsed, so "{x}" passes.
     */
    public static final boolean isJson(@NotNull String isJsonValue) {
        Intrinsics.e(isJsonValue, "$this$isJsonValue");
        // Blank input, including whitespace only, is never JSON.
        if (b0.a((CharSequence) isJsonValue)) {
            return false;
        }
        String trimmed = c0.l((CharSequence) isJsonValue).toString();
        // For example "  [1,2] " trims to "[1,2]" and returns true, while "{]" returns false.
        return (b0.d(trimmed, "{", false, 2, null) && b0.b(trimmed, "}", false, 2, null)) || (b0.d(trimmed, "[", false, 2, null) && b0.b(trimmed, "]", false, 2, null));
    }
}
