package app.image.glide

import android.content.Context
import android.view.View
import androidx.annotation.StringRes

/**
 * Kotlin form of SnackbarUtils.showSnackToast: a short message from a string resource.
 */
fun Context.showSnackToast(view: View, anchorView: View? = null, @StringRes anchorRes: Int) =
    SnackbarUtils.showSnackToast(this, view, anchorView, anchorRes)
