/*
 * Loads labels and "Dynamic" wallpapers for a list of wallpaper groups and reports the groups once
 * enough responses arrive. loadGroups copies the list, resets channelCount and launches one
 * coroutine per group in the context's lifecycle scope. Each coroutine gives a new
 * WallpaperLabelPresenter this object as listener. onGroupLabelsLoaded writes labels onto the
 * group with the same key. onWallpapersLoaded counts responses and passes the groups to
 * groupsCallback once the count reaches the group count.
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

class DynamicDataManager (var context: Context): DataCallback {

    /**
     * Gets the manager's own group list, with the labels collected so far.
     */
    var groupsCallback: (List<WallpaperGroupBean>) -> Unit = {}

    private var groups: MutableList<WallpaperGroupBean> = mutableListOf()

    /**
     * Counts wallpaper responses for the latest loadGroups call; it is reset on each call.
     */
    private var channelCount: Int = 0

    fun loadGroups(remoteGroupBean: MutableList<WallpaperGroupBean>) {
        // The list is copied but the beans are shared, so labels written later also show on the
        // caller's objects.
        this.groups = remoteGroupBean.toMutableList()
        channelCount = 0
        // An empty list starts no request, so groupsCallback is never called.
        remoteGroupBean.forEach{
            ContextScope.lifecycleScopeOf(context).launch {
                fetchWallpapers(it.key)
                // Each group runs in its own coroutine, so this delay only holds that coroutine
                // after its fetch.
                delay(1000)
            }
        }
    }

    private fun fetchWallpapers(groupKey: String) {
        // A fresh presenter per group, each reporting back to this manager.
        val presenter = WallpaperLabelPresenter()
        presenter.onListenerSet(this)
        presenter.onOpen(context, groupKey)
        presenter.onDismiss()
        presenter.onDetail("Dynamic", "0", "default")
    }


    override fun onWallpapersLoaded(
        wallpapers: MutableList<WallpaperBean>,
        groupKey: String?,
        format: String,
        tag: String,
        scene: String,
        isFromCache: Boolean
    ) {
        channelCount += 1
        Logger.d("MainDataVM groupKey:${groupKey} channelCount:${channelCount} remoteGroupBean:${groups.size} channelCount:$channelCount wallpapers:${wallpapers}")
        // Counts responses, not distinct keys, and uses >=. With 3 groups the callback fires on
        // the third response, and a fourth response would fire it again.
        if (channelCount >= groups.size) {
            Logger.d("启动页 task回调完成")
            groupsCallback(groups)
        }
    }

    override fun onGroupLabelsLoaded(
        isSuccess: Boolean,
        groupKey: String?,
        listGroupLabelBean: MutableList<WallpaperGroupLabelBean>,
        e: Throwable?
    ) {
        Logger.d("MainDataVM groupKey:${groupKey} listGroupLabelBean:${listGroupLabelBean}")
        // Every group with a matching key is updated; a null groupKey matches none.
        groups.forEach{
            if (it.key == groupKey) {
                it.labelItem = listGroupLabelBean
            }
        }
    }
}
