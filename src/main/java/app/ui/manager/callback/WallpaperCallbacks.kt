/*
 * Groups two listener interfaces: one receives loaded wallpaper groups, the other a ready Context.
 */
package app.ui.manager.callback

import android.content.Context
import com.landaren.desktopportal.bean.WallpaperGroupBean

object WallpaperCallbacks {
    interface GroupsCallback{
        fun onGroupsLoaded(groups: List<WallpaperGroupBean>)
    }

    interface ContextCallback{
        fun onContextReady(context: Context)
    }
}
