/*
 * On the first run only, this task finds the locally available dynamic and static wallpapers in
 * every non-default group, builds a playlist from each kind, and sets the default cycle modes. It
 * then clears the first-open flag. The work runs inside an Observable that applySchedulers wraps,
 * and the emitted value is passed to finish. The flag is written only after every earlier step has
 * returned. If any step throws, the error path calls finish(false) and the flag stays true, so the
 * next run repeats the whole setup.
 */
package app.playlist.init

import app.task2.Task
import app.image.glide.isHasLocalRes
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.util2.getApplication
import app.util2.SpHelper
import app.util2.applySchedulers
import app.util2.SpEditor
import app.wallpaper.SelectWallpaperStore
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperDataCache
import com.landaren.videowallpaper.beans.CycleMode
import com.landaren.videowallpaper.data.OtherConfig
import io.reactivex.Observable

class PlaylistInitializer : Task<Boolean>() {

    companion object {
        const val PLAYLIST_FIRST_OPEN_KEY = "sp_playlist_first_open"
    }

    override fun doTask() {
        // With no context, this returns without calling finish.
        val context = this.context ?: return
        val sharedPreferences = SpHelper.getPreferences()

        // The default is true, so a missing key counts as a first open.
        val isFirstOpen = sharedPreferences.getBoolean(PLAYLIST_FIRST_OPEN_KEY, true)
        if (!isFirstOpen) {
            finish(true)
            return
        }

        val task = Observable.create<Boolean> {
            val wallpaperConfig = ConfigManager.getWallpaperConfig(context)

            val videoList = ArrayList<WallpaperBean>()
            val imageList = ArrayList<WallpaperBean>()
            // This skips groups marked default and the group keyed "defaultGroup". Each remaining
            // group gets its own WallpaperDataCache and is queried twice with the same range, once
            // per format.
            wallpaperConfig.localAllGroupData
                .filter { !it.isDefault && it.key != "defaultGroup" }
                .map { WallpaperDataCache(getApplication(), it.key) }
                .forEach {
                    videoList.addAll(it.fetchLocal(0, -1) { bean ->
                        bean.format == "Dynamic" && bean.isHasLocalRes(context)
                    })
                    imageList.addAll(it.fetchLocal(0, -1) { bean ->
                        bean.format == "Static" && bean.isHasLocalRes(context)
                    })
                }

            // Videos and images go into separate buildPlayList calls, so the two formats are never
            // mixed in one list.
            wallpaperConfig.buildPlayList(videoList)
            wallpaperConfig.buildPlayList(imageList)

            // The dynamic loop period is 5 * 60L = 300, and the static one is 0. Both use
            // SINGLE_CYCLE.
            val animatedWallpaperConfig = OtherConfig(CycleMode.SINGLE_CYCLE, 5 * 60L)
            val staticWallpaperConfig = OtherConfig(CycleMode.SINGLE_CYCLE, 0L)
            SelectWallpaperStore.updateCycleMode(
                dynamicCycleMode = animatedWallpaperConfig.cycleMode,
                dynamicLoopPeriod = animatedWallpaperConfig.loopPeriod,
                staticCycleMode = staticWallpaperConfig.cycleMode,
                staticLoopPeriod = staticWallpaperConfig.loopPeriod
            )
            SpEditor.putBoolean(sharedPreferences, PLAYLIST_FIRST_OPEN_KEY, false)
            it.onNext(true)
        }
            .applySchedulers()
            .subscribe({
                finish(it)
            }, {
                finish(false)
            })

        // Ties the subscription to the context's destruction, so finish is not called after the
        // context is gone.
        task.disposeOnDestroyByContext2(context)
    }


}
