/*
 * Checks only the outer shape of a string: after trimming, it must start and end with matching
 * braces or matching brackets, and nothing inside is parsed.
 */
package app.image.glide;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class JsonUtilsKt {
    public static final boolean isJson(@NotNull String isJsonValue) {
        Intrinsics.checkNotNullParameter(isJsonValue, "$this$isJsonValue");
        if (StringsKt.isBlank((CharSequence) isJsonValue)) {
            return false;
        }
        // " {x} " passes and "{a:1" fails.
        String trimmed = StringsKt.trim((CharSequence) isJsonValue).toString();
        return (StringsKt.startsWith(trimmed, "{", false) && StringsKt.endsWith(trimmed, "}", false)) || (StringsKt.startsWith(trimmed, "[", false) && StringsKt.endsWith(trimmed, "]", false));
    }
}
