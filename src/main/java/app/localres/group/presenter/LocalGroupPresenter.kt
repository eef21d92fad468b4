/*
 * Loads the locally stored wallpaper groups from the wallpaper config and hands them to the view
 * through a single-emission Observable. applySchedulers sets the threading, and the subscription
 * is tied to the context's lifetime. filterGroups drops groups that have no wallpapers. It then
 * rewrites each remaining group's list in place, keeping only wallpapers that have local resources
 * and are not default.
 */
package app.localres.group.presenter

import android.content.Context
import app.image.glide.getCurrentName
import app.image.glide.isHasLocalRes
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.ui.manager.callback.WallpaperCallbacks
import app.util2.applySchedulers
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean
import com.landaren.desktopportal.config.ConfigManager
import io.reactivex.Observable

class LocalGroupPresenter(private val view: WallpaperCallbacks.GroupsCallback) :
    WallpaperCallbacks.ContextCallback {

    override fun onContextReady(context: Context) {
        // The config is read on the calling thread before the stream is built; only reading
        // localAllGroupData happens inside the emission.
        val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
        (Observable.create<List<WallpaperGroupBean>> {
            it.onNext(wallpaperConfig.localAllGroupData)
        }
            .map {
                filterGroups(context, it)
            }).applySchedulers().subscribe {
            view.onGroupsLoaded(it)
        }.disposeOnDestroyByContext2(context)
    }

    private fun filterGroups(context: Context, list: List<WallpaperGroupBean>): List<WallpaperGroupBean> {
        val filterGroups = mutableListOf<WallpaperGroupBean>()
        list.forEach {
            // A null or empty wallpaper list excludes the group before any per-wallpaper check
            // runs.
            if (it.wallpapers?.isNotEmpty() == true) {
                filterGroups.add(it)
            }
        }
        filterGroups.forEach {
            var filterWallpapers: java.util.ArrayList<WallpaperBean>? = null
            if (it.wallpapers != null) {
                filterWallpapers = ArrayList()
                it.wallpapers?.forEach {
                    if (it.isHasLocalRes(context) &&
                        !it.isDefault
                    ) {
                        filterWallpapers?.add(it)
                    }
                }
            }
            // This overwrites the list on the original bean, so callers holding these groups see
            // the trimmed list. For example, a group with 3 wallpapers, one default and one
            // without local resources, keeps 1. A group left with none stays in the result with an
            // empty list.
            it.wallpapers = filterWallpapers
        }
        return filterGroups
    }

    private fun buildTabItems(
        context: Context,
        list: List<WallpaperGroupBean>
    ): List<WallpaperGroupTabItemBean> {
        // Builds one tab per group in input order. The new-wallpaper flag is looked up in the
        // setting config by the group's key.
        return list.map {
            WallpaperGroupTabItemBean(
                it.key,
                it.langName.getCurrentName(context),
                ConfigManager.getSettingConfig(context).hasGroupNewWallpaper(it.key), it.isShow
            )
        }
    }
}
