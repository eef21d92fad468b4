/*
 * Holds one process-wide current theme color string. The field is static, so every holder of
 * INSTANCE and any direct field access see the same value, starting at the default.
 */
package app.theme;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class ThemeColor {

    @NotNull
    public static final String DEFAULT_COLOR = "#7ae3e3e3";

    public static final ThemeColor INSTANCE = new ThemeColor();

    @NotNull
    public static String currentColor = DEFAULT_COLOR;

    @NotNull
    public final String getCurrentColor() {
        return currentColor;
    }

    public final void setCurrentColor(@NotNull String color) {
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        currentColor = color;
    }
}
