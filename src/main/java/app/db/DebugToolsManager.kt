/*
 * Wires debug tooling into a core framework at startup. init builds one WolfConfig, appends three
 * debug-panel menu entries, binds TrackInfo to a greenDAO table in its own database, adds the
 * exception and network monitors, and applies a saved debug flag before passing that same config
 * to CoreManager.init. It then installs TrackPointSaver on Tracker, so each later track point is
 * converted and stored asynchronously. getAllTrackInfosDesc reads the stored points back, newest
 * first.
 */
package app.db

import android.app.Application
import com.landaren.desktopportal.R
import com.landaren.desktopportal.debug.greendao.DaoMaster
import com.landaren.sora.tracker.entities.TrackPointInfo
import app.log.Logger
import app.util2.APPLICATION
import app.util2.SpHelper
import app.debug.DebugPushInfoPage
import app.wolf.info.TrackInfo
import app.wolf.info.TrackListPage
import app.tracker.Tracker
import app.core.api.FeatureStore
import app.config.DaoBinding
import app.config.MenuItem2 as MenuItem
import app.config.WolfConfig
import app.buildinfo3.CoreManager
import app.monitor.StorageManager2
import org.greenrobot.greendao.AbstractDao

/**
 * Sets up the debug panel, the debug track storage and the track point listener.
 */
object DebugToolsManager {

    /**
     * Database file opened by DbOpenHelper in init; the debug TrackInfo table lives here, apart
     * from the app's main data.
     */
    const val DB_NAME = "example_db_debug"

    fun init(context: Application, isDebug: Boolean = false) {

        // Passing isDebug = true skips the support check; otherwise an unsupported device returns
        // here with no menu, storage, monitors or listener installed.
        if (!isDebug) {
            if (!CoreManager.isSupported(context)) {
                return
            }
        }

        val config = WolfConfig()
        // Entries are appended to lists owned by config, so they only take effect because this
        // same config is handed to CoreManager.init below.
        val menuItems = config.uiConfig.items


        val debugPanelMenuItems = arrayListOf<MenuItem>()
        debugPanelMenuItems.add(MenuItem(APPLICATION.resources.getString(R.string.wolf_work_title),
                R.drawable.wolf_icon_business, DebugPanelDialog::class.java))

        debugPanelMenuItems.add(MenuItem(APPLICATION.resources.getString(R.string.wolf_track_log_title),
                R.drawable.icon_wolf_track, TrackListPage::class.java))

        debugPanelMenuItems.add(MenuItem(APPLICATION.resources.getString(R.string.wolf_push_log_title),
                R.drawable.wolf_icon_push_info, DebugPushInfoPage::class.java))

        menuItems.addAll(debugPanelMenuItems)

        val dbHelper = DbOpenHelper(context, DB_NAME)
        val daoSession = DaoMaster(dbHelper.writableDb).newSession()

        val storageConfigs = config.storageConfig.extraDaoProvider
        val debugDaoConfigs = arrayListOf<DaoBinding>()
        // The unchecked casts let the typed TrackInfo dao sit in the generic binding list, keyed
        // by Long ids.
        debugDaoConfigs.add(DaoBinding(TrackInfo::class.java as Class<Any>, daoSession.debugTrackInfoDao as AbstractDao<Any, Long>))
        storageConfigs.addAll(debugDaoConfigs)

        // Monitor items
        val monitorItems = config.monitorConfig.autoOpenMonitors
        monitorItems.addAll(listOf(FeatureStore.exception.name, FeatureStore.net.name))
        // Reads false when the key has never been written, so debug logging starts off.
        val isDebug_wolf = SpHelper.getPreferences().getBoolean("is_wolf_log_open_key", false)
        config.setDebug(isDebug_wolf)
        // core init
        CoreManager.init(context, config)

        // Registered after core init, so track points raised before init returns are not saved by
        // this listener.
        Tracker.setPointListener(TrackPointSaver())

    }

    class TrackPointSaver : Tracker.TrackPointListener {

        /**
         * Each track point is copied into a TrackInfo and saved without blocking the caller.
         */
        override fun onTrackPoint(trackInfo: TrackPointInfo) {
            Logger.d("debug-tools", "save track point ")
            val info = TrackInfo().withTrackPoint(trackInfo)
            StorageManager2.saveAsync(info)
        }
    }

    /**
     * Queries TrackInfo sorted by the time field descending and delivers the list through
     * resCallback, since the query is asynchronous and nothing is returned directly.
     */
    fun getAllTrackInfosDesc(resCallback: Function1<List<TrackInfo>, Unit>) {
        Logger.d("debug-tools", "getAllTrackInfosDescByTime")
        StorageManager2.queryAsync(TrackInfo::class.java, sortField = "time", orderDesc = true) {
            Logger.d("debug-tools", "current track point size : " + it.size)
            resCallback.invoke(it)
        }
    }

}
