/*
 * Loads wallpaper groups and retries while too few groups contain wallpapers. doTask asks the
 * presenter for local data. showGroups only logs the groups it receives, rereads local data
 * through ResourceConfig and passes that to filterAndRetry. With fewer than two non-empty groups,
 * filterAndRetry waits one second on the main thread, refreshes through
 * CustomWallpaperGroupPresenter and tries again, up to five times, and then finishes with whatever
 * valid groups it has.
 */
package app.task

import android.os.Handler
import android.os.Looper
import app.desktop.dialog.CustomWallpaperGroupPresenter
import app.log.Logger
import app.task2.Task
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean
import com.landaren.desktopportal.config.ResourceConfig
import com.landaren.desktopportal.config.WallpaperConfig
import wallpaper.contract.WallpaperContract
import wallpaper.presenter.WallpaperPresenter

class WallpaperGroupRetryTask(
    private val configManager: WallpaperConfig
) : Task<List<WallpaperGroupBean>>(), WallpaperContract.View2 {

    private val presenter = WallpaperPresenter(this)
    /**
     * Retries are posted to the main looper, so they run on the UI thread whatever thread
     * showGroups was called on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var retryCount = 0
    private val maxRetry = 5
    private val minGroupCount = 2 // 有效壁纸分组数量少于该值时重试

    override fun showTabItems(groupList: List<WallpaperGroupTabItemBean>) {
    }

    override fun showGroups(refresh: Boolean, groupList: List<WallpaperGroupBean>) {
        Logger.debug("showWallpaperGroup:group size:${groupList.size}  $groupList")
        ResourceConfig.readLocalData(this.context!!) {
            filterAndRetry(it)
        }
    }



    override fun doTask() {
        context?.let {
            presenter.loadLocalData(it)
        }
    }

    // 过滤空分组, 数量不足时重试
    private fun filterAndRetry(groupList: List<WallpaperGroupBean>) {
        // Without a context the task neither retries nor finishes.
        if (context == null) return
        val validGroups = groupList.filter { group -> !group.wallpapers.isNullOrEmpty() }.toList()
        // 有效分组数不足时延迟重试
        if (validGroups.size < minGroupCount && retryCount < maxRetry) {
            retryCount ++
            mainHandler.postDelayed({
                configManager
                CustomWallpaperGroupPresenter(null, context!!) {
                    presenter.refreshData(context!!)
                }.hasNext()
            }, 1000)
        } else {
            finish(validGroups)
        }
    }
}
