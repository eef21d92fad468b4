/*
 * Fetches wallpaper groups once. doTask runs CustomWallpaperGroupPresenter, whose callback
 * refreshes the presenter, and showGroups finishes the task with the groups as delivered, empty
 * ones included. Tab items are ignored.
 */
package app.task

import app.desktop.dialog.CustomWallpaperGroupPresenter
import app.task2.Task
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean
import wallpaper.contract.WallpaperContract
import wallpaper.presenter.WallpaperPresenter

class WallpaperGroupTask : Task<List<WallpaperGroupBean>>(), WallpaperContract.View2 {

    private val presenter = WallpaperPresenter(this)

    override fun showTabItems(groupList: List<WallpaperGroupTabItemBean>) {
    }

    override fun showGroups(refresh: Boolean, groupList: List<WallpaperGroupBean>) {
        finish(groupList)
    }

    override fun doTask() {
        context?.let {
            CustomWallpaperGroupPresenter(null, it) {
                presenter.refreshData(context!!)
            }.hasNext()
        }
    }


}
