package com.landaren.sora.commlib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Screen size and dp conversion from the system display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Number dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.floatValue(),
                Resources.getSystem().getDisplayMetrics());
    }

    public static int dp2px(Number dp) {
        return dpToPx(dp);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** Screen width in pixels. */
    public static int getSciX() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getSciY() {
        return getScreenHeight();
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
