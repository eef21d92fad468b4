package app.image.glide;

import android.widget.ImageView;

import com.landaren.desktopportal.R;

import d.b.DrawableRes;

import e.a.a.Glide;
import e.a.a.RequestBuilder;
import e.a.a.w.RequestOptions;

import h.a.a.a.BlurTransformation;

import i.b3.w.Intrinsics;

import m.c.a.NotNull;
import m.c.a.Nullable;

public final class ImageViewExtKt {
    /**
     * The secondary URL, when given, is loaded as the fallback request if the main load fails;
     * when null, no fallback is set.
     */
    public static final void setImageUrl(@NotNull final ImageView imageView, @NotNull String url, @Nullable String secondaryUrl, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        Intrinsics.e(imageView, "$this$setImageUrl");
        Intrinsics.e(url, "url");
        RequestBuilder secondaryRequest;
        if (secondaryUrl != null) {
            secondaryRequest = Glide.e(imageView.getContext()).a(secondaryUrl);
        } else {
            secondaryRequest = null;
        }
        ((RequestBuilder) ((RequestBuilder) Glide.e(imageView.getContext()).a(url).b(placeholderResId)).e(errorResId))
                .b(secondaryRequest).a(imageView);
    }

    /**
     * Default-argument bridge: each bit in mask marks a parameter the caller left out, so 2 clears
     * secondaryUrl, 4 and 8 pick the default list-item drawable.
     */
    public static void setImageUrl$default(ImageView imageView, String url, String secondaryUrl, int placeholderResId, int errorResId, int mask, Object handler) {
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
     * secondaryUrl is accepted but never used; only the main URL is loaded.
     */
    public static final void setImageUrlBlur(@NotNull ImageView imageView, @NotNull String url, @Nullable String secondaryUrl, @DrawableRes int placeholderResId, @DrawableRes int errorResId) {
        Intrinsics.e(imageView, "$this$setImageUrlBlur");
        Intrinsics.e(url, "url");
        ((RequestBuilder) ((RequestBuilder) Glide.e(imageView.getContext()).a(url).b(placeholderResId)).e(errorResId))
                .a(RequestOptions.c(new BlurTransformation(30, 32))).a(imageView);
    }

    /**
     * Same mask scheme as setImageUrl$default, with the blur background as the default placeholder
     * and error drawable.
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
