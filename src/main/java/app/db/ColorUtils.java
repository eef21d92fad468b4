package app.db;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * Applies a 2.2 gamma curve to each RGB channel of the color.
     */
    public static int toLinear(int color) {
        double red = Math.pow(((float) Color.red(color)) / 255.0f, 2.2d);
        double green = Math.pow(((float) Color.green(color)) / 255.0f, 2.2d);
        double blue = Math.pow(((float) Color.blue(color)) / 255.0f, 2.2d);
        return Color.rgb((int) (red * 255.0d), (int) (green * 255.0d), (int) (blue * 255.0d));
    }

}
