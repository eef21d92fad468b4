/*
 * Collects static view helpers: status bar height through DisplayInfo, a view's on-screen
 * position, px-to-dp rounding, colour and drawable lookup from a view's context, and placing one
 * compound drawable on a TextView. Each setDrawable* helper has a resource-id form that looks the
 * drawable up first and a Drawable form. Each of those also has a five-argument twin that zeroes
 * the padding when bit 2 of mask is set, then delegates. Every placement passes all four slots at
 * once, so filling one side clears the other three.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewUtilsKt {
    public static final int getStatusBarHeight(@NotNull Context $this$statusBarHeight) {
        DisplayInfo info = DisplayInfo.INSTANCE;
        // Passes the context straight to the DisplayInfo singleton and returns its value
        // unchanged.
        return info.getStatusBarHeight($this$statusBarHeight);
    }

    /**
     * Each call fetches a new location array, so reading x and y separately queries the view
     * twice; getOnScreenLocation returns both at once.
     */
    public static final int getScreenX(@NotNull View $this$screenX) {
        return getOnScreenLocation($this$screenX)[0];
    }

    public static final int getScreenY(@NotNull View $this$screenY) {
        return getOnScreenLocation($this$screenY)[1];
    }

    @NotNull
    public static final int[] getOnScreenLocation(@NotNull View $this$onScreenLocation) {
        int[] loc = new int[2];
        // The view fills index 0 with x and index 1 with y in screen pixels. These are only
        // meaningful once the view has been laid out and attached.
        $this$onScreenLocation.getLocationOnScreen(loc);
        return loc;
    }

    public static final int pxToDp(int px) {
        // Uses the system display density rather than a context's and adds 0.5 before the int cast
        // to round. For example, 50 px at density 3.0 is 16.67, plus 0.5 is 17.17, which gives 17.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public static final int getColor(@NotNull View view, @ColorRes int resId) {
        Intrinsics.checkNotNullParameter(view, "$this$getColor");
        // The colour is resolved against the view's own context, so that context's theme and
        // configuration decide the value.
        return ContextCompat.getColor(view.getContext(), resId);
    }

    @Nullable
    public static final Drawable getDrawable(@NotNull View view, @DrawableRes int resId) {
        Intrinsics.checkNotNullParameter(view, "$this$getDrawable");
        // For an id that does not exist, Context.getDrawable throws Resources.NotFoundException
        // rather than returning null.
        return view.getContext().getDrawable(resId);
    }

    public static final void setDrawableLeft(@NotNull TextView view, @DrawableRes int resId, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableLeft");
        Drawable drawable = getDrawable(view, resId);
        // When no drawable comes back, nothing changes: the existing drawables and padding stay.
        // The Drawable-argument form instead clears the side when given null.
        if (drawable != null) {
            // setCompoundDrawables needs bounds already set, so the bounds take the drawable's
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
            view.setCompoundDrawablePadding(drawablePadding);
        }

    }

    public static void setDrawableLeft(TextView view, int resId, int drawablePadding, int mask, Object marker) {
        // Example: mask 2 or 3 forces the padding to 0, while mask 0 or 1 passes drawablePadding
        // through. Only bit 2 is tested.
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableLeft(view, resId, drawablePadding);
    }

    /**
     * Same steps as the resource-id left form, but the drawable goes in the top slot and the other
     * three slots are cleared.
     */
    public static final void setDrawableTop(@NotNull TextView view, @DrawableRes int resId, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableTop");
        Drawable drawable = getDrawable(view, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables((Drawable) null, drawable, (Drawable) null, (Drawable) null);
            view.setCompoundDrawablePadding(drawablePadding);
        }

    }

    /**
     * Bit 2 of mask resets the padding to 0 before delegating to the three-argument top form.
     */
    public static void setDrawableTop(TextView view, int resId, int drawablePadding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableTop(view, resId, drawablePadding);
    }

    /**
     * Same steps as the resource-id left form, with the drawable in the right slot.
     */
    public static final void setDrawableRight(@NotNull TextView view, @DrawableRes int resId, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableRight");
        Drawable drawable = getDrawable(view, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables((Drawable) null, (Drawable) null, drawable, (Drawable) null);
            view.setCompoundDrawablePadding(drawablePadding);
        }

    }

    /**
     * Bit 2 of mask resets the padding to 0 before delegating to the three-argument right form.
     */
    public static void setDrawableRight(TextView view, int resId, int drawablePadding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableRight(view, resId, drawablePadding);
    }

    /**
     * Same steps as the resource-id left form, with the drawable in the bottom slot.
     */
    public static final void setDrawableBottom(@NotNull TextView view, @DrawableRes int resId, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableBottom");
        Drawable drawable = getDrawable(view, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, drawable);
            view.setCompoundDrawablePadding(drawablePadding);
        }

    }

    /**
     * Bit 2 of mask resets the padding to 0 before delegating to the three-argument bottom form.
     */
    public static void setDrawableBottom(TextView view, int resId, int drawablePadding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableBottom(view, resId, drawablePadding);
    }

    /**
     * A null drawable is accepted: it skips the bounds step, clears the left slot along with the
     * other three, and still applies the padding.
     */
    public static final void setDrawableLeft(@NotNull TextView view, @Nullable Drawable drawable, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableLeft");
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        view.setCompoundDrawables(drawable, (Drawable) null, (Drawable) null, (Drawable) null);
        view.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Bit 2 of mask resets the padding to 0 before delegating to the Drawable left form.
     */
    public static void setDrawableLeft(TextView view, Drawable drawable, int drawablePadding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableLeft(view, drawable, drawablePadding);
    }

    /**
     * Same as the Drawable left form but fills the top slot, so passing null clears all four
     * sides.
     */
    public static final void setDrawableTop(@NotNull TextView view, @Nullable Drawable drawable, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableTop");
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        view.setCompoundDrawables((Drawable) null, drawable, (Drawable) null, (Drawable) null);
        view.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Bit 2 of mask resets the padding to 0 before delegating to the Drawable top form.
     */
    public static void setDrawableTop(TextView view, Drawable drawable, int drawablePadding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableTop(view, drawable, drawablePadding);
    }

    /**
     * Same as the Drawable left form but fills the right slot, so passing null clears all four
     * sides.
     */
    public static final void setDrawableRight(@NotNull TextView view, @Nullable Drawable drawable, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableRight");
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        view.setCompoundDrawables((Drawable) null, (Drawable) null, drawable, (Drawable) null);
        view.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Bit 2 of mask resets the padding to 0 before delegating to the Drawable right form.
     */
    public static void setDrawableRight(TextView view, Drawable drawable, int drawablePadding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableRight(view, drawable, drawablePadding);
    }

    /**
     * Same as the Drawable left form but fills the bottom slot, so passing null clears all four
     * sides.
     */
    public static final void setDrawableBottom(@NotNull TextView view, @Nullable Drawable drawable, int drawablePadding) {
        Intrinsics.checkNotNullParameter(view, "$this$setDrawableBottom");
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        view.setCompoundDrawables((Drawable) null, (Drawable) null, (Drawable) null, drawable);
        view.setCompoundDrawablePadding(drawablePadding);
    }

    /**
     * Bit 2 of mask resets the padding to 0 before delegating to the Drawable bottom form.
     */
    public static void setDrawableBottom(TextView view, Drawable drawable, int drawablePadding, int mask, Object marker) {
        if ((mask & 2) != 0) {
            drawablePadding = 0;
        }

        setDrawableBottom(view, drawable, drawablePadding);
    }
}
