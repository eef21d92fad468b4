/*
 * Glide helpers that load a URL into an ImageView, one plain and one blurred, each with error and
 * placeholder drawables. Each $default companion fills in unset arguments from a bitmask and then
 * calls its main method with the full argument list.
 */
package app.image.glide;

import android.widget.ImageView;

import com.landaren.desktopportal.R;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageViewExtKt {
    /**
     * When secondaryUrl is set, it runs alongside the main load as a thumbnail and is shown until
     * the main image arrives; with null, thumbnail(null) adds no thumbnail.
     */
    public static final void setImageUrl(@NotNull final ImageView imageView, @NotNull String url, @Nullable String secondaryUrl, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        Intrinsics.checkNotNullParameter(imageView, "$this$setImageUrl");
        Intrinsics.checkNotNullParameter(url, "url");
        RequestBuilder secondaryRequest;
        if (secondaryUrl != null) {
            secondaryRequest = Glide.with(imageView.getContext()).load(secondaryUrl);
        } else {
            secondaryRequest = null;
        }
        ((RequestBuilder) ((RequestBuilder) Glide.with(imageView.getContext()).load(url).error(errorResId)).placeholder(placeholderResId))
                .thumbnail(secondaryRequest).into(imageView);
    }

    public static void setImageUrl$default(ImageView imageView, String url, String secondaryUrl, int placeholderResId, int errorResId, int mask, Object handler) {
        // Bit 2 resets secondaryUrl, bit 4 the placeholder and bit 8 the error drawable. Mask 6
        // keeps the caller's errorResId but uses the default placeholder and no secondary URL.
        if ((mask & 2) != 0) {
            secondaryUrl = null;
        }
        if ((mask & 4) != 0) {
            placeholderResId = R.drawable.bg_wallpaper_list_item_default;
        }
        if ((mask & 8) != 0) {
            errorResId = R.drawable.bg_wallpaper_list_item_default;
        }
        setImageUrl(imageView, url, secondaryUrl, placeholderResId, errorResId);
    }

    /**
     * The blur runs as a bitmap transformation applied through RequestOptions, so the placeholder
     * and error drawables are shown unblurred.
     */
    public static final void setImageUrlBlur(@NotNull ImageView imageView, @NotNull String url, @Nullable String secondaryUrl, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        Intrinsics.checkNotNullParameter(imageView, "$this$setImageUrlBlur");
        Intrinsics.checkNotNullParameter(url, "url");
        ((RequestBuilder) ((RequestBuilder) Glide.with(imageView.getContext()).load(url).error(errorResId)).placeholder(placeholderResId))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(30, 32))).into(imageView);
    }

    /**
     * Uses the same bits as setImageUrl$default, but with a different default drawable.
     */
    public static void setImageUrlBlur$default(ImageView imageView, String url, String secondaryUrl, int placeholderResId, int errorResId, int mask, Object handler) {
        if ((mask & 2) != 0) {
            secondaryUrl = null;
        }
        if ((mask & 4) != 0) {
            placeholderResId = R.drawable.icon_blur_default_bg;
        }
        if ((mask & 8) != 0) {
            errorResId = R.drawable.icon_blur_default_bg;
        }
        setImageUrlBlur(imageView, url, secondaryUrl, placeholderResId, errorResId);
    }
}
