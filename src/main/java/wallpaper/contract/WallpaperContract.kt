/*
 * Defines the contract for the wallpaper screen: the presenter loads groups locally, remotely or
 * both, and pushes tab items and groups to View2.
 */
package wallpaper.contract

import android.content.Context
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean

object WallpaperContract {

    interface View2 {
        fun showTabItems(groupTabItems: List<WallpaperGroupTabItemBean>)
        fun showGroups(forceRefresh: Boolean, groups: List<WallpaperGroupBean>)
    }

    interface Presenter {
        fun loadLocalData(context: Context)
        fun loadRemoteData(context: Context)
        fun loadLocalAndRemoteData(context: Context)
        fun refreshData(context: Context)
    }
}
