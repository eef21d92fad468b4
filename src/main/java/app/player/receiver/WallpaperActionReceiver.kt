/*
 * Hands WallpaperActionData from received broadcasts to an optional listener. The listener can be
 * set or swapped at any time through the public property.
 */
package app.player.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.landaren.videowallpaper.beans.WallpaperActionData

class WallpaperActionReceiver(var listener: ((WallpaperActionData) -> Unit)? = null) : BroadcastReceiver() {

    companion object {
        const val ACTION_KEY = "desktop_wallpaper_receiver_action"
        const val ACTION_DATA_KEY = "desktop_wallpaper_receiver_action_data"
    }

    override fun onReceive(context: Context?, intent: Intent) {
        if (context != null) {
            // The listener is copied to a local so that one value is checked and invoked.
            val listener = this.listener
            val parcelableExtra = intent.getParcelableExtra<WallpaperActionData>(ACTION_DATA_KEY)
            // Broadcasts without the extra, or with a null context, are ignored.
            if (parcelableExtra != null) {
                listener?.invoke(parcelableExtra)
            }
        }
    }

}
