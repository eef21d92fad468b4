package app.image.glide

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.landaren.desktopportal.R

/**
 * Kotlin form of ImageViewExtKt.setImageUrl, with its default arguments.
 */
fun ImageView.setImageUrl(
    url: String,
    secondaryUrl: String? = null,
    @DrawableRes placeholderResId: Int = R.drawable.bg_wallpaper_list_item_default,
    @DrawableRes errorResId: Int = R.drawable.bg_wallpaper_list_item_default
) = ImageViewExtKt.setImageUrl(this, url, secondaryUrl, placeholderResId, errorResId)
