/*
 * Holds one drawable resource id, set inside the build lambda because the constructor is private.
 */
package app.pagestatus

import androidx.annotation.DrawableRes

/**
 * The image a status page shows; 0 means none.
 */
class ImageConfig private constructor() {

    @DrawableRes
    private var resourceId: Int = 0

    companion object {
        fun build(body: (ImageConfig) -> Unit): ImageConfig {
            // The body runs on the new instance before it is returned.
            return ImageConfig().apply(body)
        }
    }

    fun setResourceId(@DrawableRes resourceId: Int) {
        this.resourceId = resourceId
    }

    @DrawableRes
    fun getResourceId(): Int {
        return resourceId
    }
}
