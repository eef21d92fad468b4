/*
 * Works like its custom-group counterpart, but keeps only the default wallpaper groups. hasNext
 * starts a refresh through WallpaperPresenter, which later calls showGroups. showGroups passes the
 * groups marked isDefault to a LumiDataManager built on the activity. The callback runs once that
 * manager signals its groups are loaded.
 */
package app.desktop.dialog

import app.log.Logger
import app.theme.LumiDataManager
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean
import androidx.appcompat.app.AppCompatActivity
import wallpaper.contract.WallpaperContract
import wallpaper.presenter.WallpaperPresenter

class DefaultWallpaperGroupPresenter(override var next: DialogNode?, var activity: AppCompatActivity, var callback:()->Unit) : DialogNode , WallpaperContract.View2 {

    private val presenter = WallpaperPresenter(this)

    override fun hasNext(): Boolean {
        // The activity serves as the Context for the refresh. The method reports true whatever the
        // outcome, because results come back asynchronously.
        presenter.refreshData(activity)
        return true
    }

    override fun append(next: DialogNode) {
        super<DialogNode>.append(next)
    }

    private lateinit var listPresenter: LumiDataManager
    /**
     * Tab items are ignored.
     */
    override fun showTabItems(groupList: List<WallpaperGroupTabItemBean>) {
    }

    override fun showGroups(forceRefresh: Boolean, groupList: List<WallpaperGroupBean>) {

        Logger.log("showWallpaperGroup: groupList:${groupList.size} $groupList")
        // A new LumiDataManager is created on every showGroups call. Any previous instance and its
        // callback are dropped.
        listPresenter = LumiDataManager(activity)
        // Keeps only the groups with isDefault true. With an empty list the manager still receives
        // an empty mutable list.
        val defaultGroups = groupList.filter { it.isDefault }.toMutableList()
        Logger.log("showWallpaperGroup() called listPresenter.init() lumi")
        listPresenter.loadGroups(defaultGroups)

        listPresenter.groupsCallback = {
            Logger.log("showWallpaperGroup() called listPresenter.dataLoadSuccess")
            callback()
        }
    }
}
