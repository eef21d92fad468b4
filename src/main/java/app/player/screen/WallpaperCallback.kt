/*
 * Lifecycle hooks for a wallpaper screen: creation, destruction, visibility changes with the
 * surface holder, and a gesture listener for touch input.
 */
package app.player.screen

import android.content.Context
import android.view.GestureDetector
import android.view.SurfaceHolder

interface WallpaperCallback {

    fun onVisibilityChanged(visible: Boolean, holder: SurfaceHolder?, isOrientationChanged: Boolean = false)

    fun onDestroy(context: Context, unregisterReceivers: Boolean? = null)

    fun onCreate(context: Context)

    fun getGestureListener(): GestureDetector.OnGestureListener

}
