/*
 * Acts as a node in a dialog chain that starts a wallpaper refresh when asked hasNext. When the
 * presenter delivers groups through showGroups, the non-default groups go to a DynamicDataManager.
 * The constructor callback fires when that manager reports its groups as loaded.
 */
package app.desktop.dialog

import android.content.Context
import app.log.Logger
import app.theme.DynamicDataManager
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.bean.WallpaperGroupTabItemBean
import wallpaper.contract.WallpaperContract
import wallpaper.presenter.WallpaperPresenter

class CustomWallpaperGroupPresenter(override var next: DialogNode?, var context: Context, var callback:()->Unit) : DialogNode, WallpaperContract.View2 {

	private val presenter = WallpaperPresenter(this)

	override fun hasNext(): Boolean {
		// Always returns true. The refresh result arrives later, through showGroups, and not
		// through this return value.
		presenter.refreshData(context)
		return true
	}

	override fun append(next: DialogNode) {
		super<DialogNode>.append(next)
	}

	private lateinit var fetchWallpaperList: DynamicDataManager
	/**
	 * Tab items are not used by this node.
	 */
	override fun showTabItems(groupList: List<WallpaperGroupTabItemBean>) {
	}

	override fun showGroups(forceRefresh: Boolean, groupList: List<WallpaperGroupBean>) {

		Logger.log("showWallpaperGroup: groupList:${groupList.size} $groupList")
		// Each showGroups call builds a new manager and replaces any earlier one.
		fetchWallpaperList = DynamicDataManager(context)
		val customGroups = groupList.filter { !it.isDefault }.toMutableList()
		fetchWallpaperList.loadGroups(customGroups)
		// Forwards the manager's completion signal to the callback given in the constructor.
		fetchWallpaperList.groupsCallback = {
			Logger.log("showWallpaperGroup() called dataLoadSuccess!")
			callback()
		}
	}
}
