/*
 * Holds the chosen wallpaper and re-subscribes to the downloader whenever the selection changes,
 * exposing that wallpaper's download result and state. A click then acts on the latest state: it
 * emits the wallpaper as an event, pauses the download or starts it. Clicks do nothing until a
 * wallpaper has been selected.
 */
package app.wallpaper.download

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.sora.commlib.util.EventLiveData
import app.log.Logger

class WallpaperDownloadViewModel(
    private val downloadHelper: WallpaperDownloader,
    private val wallpaperConfig: WallpaperConfig
) : ViewModel() {

    private val selectedWallpaperLiveData = MutableLiveData<WallpaperBean>()

    val selectedWallpaper: LiveData<WallpaperBean>
        get() = selectedWallpaperLiveData

    /**
     * switchMap drops the previous wallpaper's source and observes the new one on each selection
     * change, and it only emits while downloadResult itself is observed.
     */
    val downloadResult: LiveData<WallpaperDownloadResult> = Transformations.switchMap(selectedWallpaperLiveData) { wallpaper ->
        downloadHelper.observeDownloadResult(wallpaper)
    }

    val downloadState: LiveData<DownloadState> = Transformations.switchMap(selectedWallpaperLiveData) { wallpaper ->
        downloadHelper.observeDownloadStatus(wallpaper)
    }

    private val wallpaperEventLiveData = EventLiveData<WallpaperBean>()

    val wallpaperEvent: LiveData<WallpaperBean>
        get() = wallpaperEventLiveData

    @MainThread
    private fun setSelectedWallpaper(item: WallpaperBean) {
        selectedWallpaperLiveData.value = item
    }

    @MainThread
    fun selectWallpaper(wallpaperId: String) {
        // An id missing from the config leaves the selection and both derived streams unchanged.
        wallpaperConfig.getWallpaperFromList(wallpaperId)?.let {
            setSelectedWallpaper(it)
        }
    }

    @MainThread
    fun onItemClick() {
        val wallpaper = selectedWallpaperLiveData.value ?: return
        // downloadState only holds a value once it has had an active observer, so without one this
        // reaches the null branch and only logs.
        when (val state = downloadState.value) {
            is DownloadState.Downloaded -> state.perform {
                wallpaperEventLiveData.setValue(wallpaper)
            }
            is DownloadState.Downloading -> state.perform {
                downloadHelper.pauseDownload(wallpaper)
            }
            is DownloadState.Incomplete -> state.perform {
                downloadHelper.download(wallpaper)
            }
            null -> Logger.info("clickAction: state is null! at $wallpaper")
        }
    }
}
