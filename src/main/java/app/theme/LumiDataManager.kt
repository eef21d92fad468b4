/*
 * Loads "Lumi" wallpapers for each wallpaper group, stores them on the matching group and reports
 * the whole list after every response. loadGroups copies the list and launches one coroutine per
 * group in the context's lifecycle scope. Each coroutine waits one second, then fetchWallpapers
 * creates a presenter with this object as listener. onWallpapersLoaded fills in the wallpapers and
 * calls groupsCallback; labels are not used here.
 */
package app.theme

import android.content.Context
import app.video.binding.ContextScope
import app.log.Logger
import app.wallpaper.detail.callback.WallpaperDetailCallbacks.DataCallback
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import wallpaper.label.data.WallpaperLabelPresenter

class LumiDataManager(var context: Context):
    DataCallback {
    var groupsCallback: (List<WallpaperGroupBean>) -> Unit = {}

    private var groups: MutableList<WallpaperGroupBean> = mutableListOf()


    fun loadGroups(remoteGroupBean: MutableList<WallpaperGroupBean>) {
        // Only the list is copied; the beans are shared with the caller and gain wallpapers as
        // responses arrive.
        this.groups = remoteGroupBean.toMutableList()
        // 加载lumi信息
        remoteGroupBean.forEach{
            ContextScope.lifecycleScopeOf(context).launch {
                // All coroutines start together, so every request starts about one second after
                // loadGroups.
                delay(1000)
                fetchWallpapers(it.key)
            }

        }


    }

    private fun fetchWallpapers(groupKey: String) {
        val presenter = WallpaperLabelPresenter()
        presenter.onListenerSet(this)
        presenter.onOpen(context, groupKey)
        presenter.onDetail("Lumi", "0", "default")
    }

    override fun onWallpapersLoaded(
        wallpapers: MutableList<WallpaperBean>,
        groupKey: String?,
        format: String,
        tag: String,
        scene: String,
        isFromCache: Boolean
    ) {
        Logger.d("groupKey:${groupKey} wallpapers:${wallpapers}")
        groups.forEach{
            if (it.key == groupKey) {
                it.wallpapers = wallpapers
            }
        }
        // Called on each response, so with 3 groups it fires three times; the first call has only
        // one group's wallpapers filled in.
        groupsCallback(groups)
    }

    override fun onGroupLabelsLoaded(
        isSuccess: Boolean,
        groupKey: String?,
        listGroupLabelBean: MutableList<WallpaperGroupLabelBean>,
        e: Throwable?
    ) {
    }
}
