/*
 * Runs wallpaper file downloads through Pump and reports their progress and outcome.
 * downloadWallpaperFiles works out which files of the current sharpness are still missing,
 * registers a WallpaperDownloadKey for them in downloadData together with the caller's listener,
 * and submits one Pump request per file. DownloadListenerImpl receives every per-file callback,
 * finds the owning key by download id, updates its items, and pushes results to the key's listener
 * and to the per-wallpaper LiveData maps. Pausing, whether asked for or caused by a network
 * change, moves a key from downloadData into pausedKeys. Once every file of a key exists,
 * saveWallpaperInfo writes the play list, the data map and a WallpaperInfo.
 */
package app.wallpaper.download

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.IntRange
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.image.glide.buildDownloadId
import app.image.glide.getCurrentSharpness
import app.image.glide.getNeedDownloadVideo
import app.image.glide.getPlayType
import app.image.glide.getRunMode
import app.image.glide.getThemeColorInt
import app.image.glide.isCurrentSelect
import app.image.glide.isHasVideoUpdate
import app.image.glide.isStyle
import app.image.glide.isVideoDownloadSuccess
import app.image.glide.buildNeedDownloadList
import app.image.glide.deleteSurplusRes
import app.image.glide.getDefaultMp4Wallpaper
import app.image.glide.getScene
import app.image.glide.savePlayList
import app.image.glide.selectThisWallpaper
import app.image.glide.updateDataMap
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.log.Logger
import app.player.receiver.WallpaperBroadcastsKt.send
import app.track.upload.ActionDispatcher
import app.track.upload.ActionType
import app.video.binding.ContextScope
import app.util2.AppConfig
import app.util2.applySchedulers
import app.util2.getApplication
import app.util2.NetworkUtils
import com.landaren.desktopportal.bean.DownloadItemBean
import com.landaren.desktopportal.bean.VideoVolumeType
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.bean.WallpaperVideoBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.ui.group.download.WallpaperDownloadKey
import com.landaren.desktopportal.ui.group.download.WallpaperDownloadKeyItem
import com.landaren.dpcommlib.track.TrackWallpaper
import com.landaren.sora.download.ErrorCode
import com.landaren.sora.download.Pump
import com.landaren.sora.download.core.DownloadInfo
import com.landaren.sora.download.core.DownloadListener
import com.landaren.videowallpaper.beans.WallpaperActionData
import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.data.infomap.WallpaperInfo
import com.landaren.videowallpaper.jsstate.RunMode
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File

object WallpaperDownloadManager2 {
    /**
     * Adds the size of each video and of each of its effects; null effects add nothing and an
     * empty list gives 0. For example, videos of 100 and 50 where the first has one effect of 10
     * give 160.
     */
    private fun getTotalSize(list: List<WallpaperVideoBean>): Long {
        var size = 0L
        list.forEach { bean ->
            size += bean.size
            bean.effects?.forEach { e ->
                size += e.size
            }
        }
        return size
    }

    /**
     * 下载数据
     * key下载中壁纸，value下载结果回调
     */
    private val downloadData = HashMap<WallpaperDownloadKey, DownloadResultListener?>()

    /**
     * 壁纸下载结果 Livedata
     */
    private var wallpaperResultMap = mutableMapOf<WallpaperBean, MutableLiveData<WallpaperDownloadResult>>()

    /**
     * 壁纸下载状态 Livedata
     */
    private var wallpaperStateMap = mutableMapOf<WallpaperBean, MutableLiveData<DownloadState>>()

    /**
     * 已经暂停的下载数据
     */
    private var pausedKeys = hashSetOf<WallpaperDownloadKey>()

    /**
     * Read once, when the object is first used, and shared by all methods; downloadWallpaperFiles
     * still asks ConfigManager again for the local directory.
     */
    @SuppressLint("StaticFieldLeak")
    private val wallpaperConfig: WallpaperConfig = ConfigManager.getWallpaperConfig(getApplication())

    /**
     * Runs the delayed completion check and the update broadcast on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 查找对应的壁纸Key
     */
    private fun findDownloadKey(id: String): WallpaperDownloadKey? {
        // Searches only the active keys in downloadData, so a key that has been paused, has failed
        // or has finished gives null; callbacks use that null to drop late events for its ids.
        return downloadData.entries.firstOrNull { it.key.list.any { it.downloadId == id } }?.key
    }

    private fun buildScriptKey(wallpaperBean: WallpaperBean, scriptName: String): String {
        // For example, id "w1" and script name "intro" give "w1_intro_script".
        return wallpaperBean.id + "_" + scriptName + "_script"
    }


    /**
     * Re-reads the bean from the config, then either reports at once when nothing is missing, or
     * registers a key and submits the missing files. In both cases it then clears paused marks,
     * refreshes the state LiveData, re-emits the last result and dispatches a tracking action.
     * startBlock runs only when files were submitted.
     */
    fun downloadWallpaperFiles(wallpaperBean: WallpaperBean, singleListener: DownloadResultListener? = null, forceAll: Boolean = false, startBlock: (() -> Unit)? = null) {
        //这里取最新

        val curWallpaperBean = wallpaperConfig.getWallpaperFromList(wallpaperBean.id) ?: wallpaperBean
        downloadListener.enable()
        // Checked on the bean passed in, not the refreshed one; it decides whether
        // PumpRequestSubscriber deletes existing Pump records before resubmitting.
        val isDefaultGroup = wallpaperBean.channel == "defaultGroup"
        val context = getApplication()

        val config = ConfigManager.getWallpaperConfig(context)
        val path = config.getWallpaperLocalDir(curWallpaperBean)
        // Files are saved in a subfolder named after the current sharpness, inside the wallpaper's
        // local directory.
        val finalPath = File(path, curWallpaperBean.videos.getCurrentSharpness(context).sharpness)
        val list = mutableListOf<DownloadItemBean>()
        val needList = curWallpaperBean.getNeedDownloadVideo(context)
        list.addAll(needList.buildNeedDownloadList(finalPath, curWallpaperBean.id))

        // forceAll lists every file of the current sharpness, those already on disk included, so
        // the whole wallpaper goes to the downloader again.
        if (forceAll) {
            list.clear()
            list.addAll(curWallpaperBean.videos.getCurrentSharpness(context).wallpaperVideos.buildNeedDownloadList(finalPath, curWallpaperBean.id, true))
        }

        // With nothing to submit, no key is registered, so isDownloading stays false and the
        // result goes only to singleListener: Success if the video files are already complete,
        // otherwise Error with ERROR_DOWNLOAD_FAILED.
        if (list.isEmpty()) {
            //无需更新
            if (curWallpaperBean.isVideoDownloadSuccess()) {
                val result = WallpaperDownloadResult.Success(curWallpaperBean.id, false)
                singleListener?.onDownloadResult(result)
                // Only the data map and the surplus cleanup run here; getWallpaperState2 below
                // calls saveWallpaperInfo when the download counts as complete.
                curWallpaperBean.updateDataMap(context)
                curWallpaperBean.deleteSurplusRes(context)
            } else {
                val result = WallpaperDownloadResult.Error(
                    curWallpaperBean.id,
                    false,
                    ErrorCode.ERROR_DOWNLOAD_FAILED
                )
                singleListener?.onDownloadResult(result)
            }
        } else {

            // countSize covers all videos of the sharpness, while initSuccessSize covers those
            // with no pending item whose downloadId contains the video key. With videos A of 100
            // and B of 50 and only B pending, countSize is 150 and initSuccessSize is 100, so
            // progress starts at 66.
            val list1 = curWallpaperBean.videos.getCurrentSharpness(context).wallpaperVideos
            val countSize = getTotalSize(list1)
            // 已下载完成的视频：下载列表里没有对应的下载项
            val initSuccessVideos = list1.filterNot { list.any { ite -> ite.downloadId.contains(it.key) } }
            val initSuccessSize = getTotalSize(initSuccessVideos)
            // Recorded at start; NetworkChangeListener later pauses only keys started on Wi-Fi
            // when the device moves to a non-Wi-Fi connection.
            val isStartWifi = NetworkUtils.isWifiConnected(context)

            val downloadItems = mutableListOf<WallpaperDownloadKeyItem>()
            list.forEach {
                downloadItems.add(
                    WallpaperDownloadKeyItem(
                        downloadId = it.downloadId,
                        downloadItem = it
                    )
                )
            }


            val key =
                WallpaperDownloadKey(
                    wallpaperId = curWallpaperBean.id,
                    list = downloadItems,
                    countSize = countSize,
                    initSuccessSize = initSuccessSize,
                    isStartWifi = isStartWifi
                )
            // The key is registered before submission so that the earliest callbacks for these ids
            // can find it. The listener may be null, and such a key still counts as downloading.
            downloadData[key] = singleListener

            // Requests are submitted inside PumpRequestSubscriber on the schedulers from
            // applySchedulers; the disposable is passed to disposeOnDestroyByContext2 with the
            // application context.
            val d = (Observable.create(PumpRequestSubscriber(list, isDefaultGroup))).applySchedulers()
                .subscribe(PumpFinishLogger)
            d.disposeOnDestroyByContext2(context)

            startBlock?.invoke()
        }

        // Runs in both branches, so a new pass always clears the paused mark; getProgress3 then
        // reads from downloadData instead.
        pausedKeys.removeAll { it.wallpaperId == curWallpaperBean.id }
        val state = getWallpaperState2(curWallpaperBean)
        // The LiveData maps are keyed by bean snapshots, so entries are matched by id. If no entry
        // has this id, the fallback bean is looked up directly, and when it has no LiveData
        // nothing is set.
        val key = wallpaperStateMap.keys.find { it.id == curWallpaperBean.id } ?: curWallpaperBean
        wallpaperStateMap[key]?.value = state
        if (state !is DownloadState.Downloading) Logger.d.d("downloadWallpaperFiles: download ${key.id} ! getWallpaperState return $state at $key")
        val key1 = wallpaperResultMap.keys.find { it.id == curWallpaperBean.id } ?: curWallpaperBean
        // 重新发送当前结果
        wallpaperResultMap.getOrPut(key1) { MutableLiveData() }.apply { value?.let { value = it } }

        val runMode = curWallpaperBean.getRunMode(context)
        val playType = curWallpaperBean.getPlayType(context)
        // In ROLE mode the action carries roleId with null wallpaperId and res; otherwise it
        // carries wallpaperId, with res 1 for VIDEO play type and 0 for any other.
        val roleId = if (runMode == RunMode.ROLE) curWallpaperBean.id else null
        val wallpaperId = if (runMode == RunMode.ROLE) null else curWallpaperBean.id
        val res = if (runMode == RunMode.ROLE) null else if (playType == PlayType.VIDEO) 1 else 0
        // UPDATE_RES when the bean has a video update, DOWNLOAD_RES otherwise; it is dispatched
        // even when nothing was submitted.
        if (curWallpaperBean.isHasVideoUpdate(context)) {
            ActionDispatcher.dispatch(
                ActionType.UPDATE_RES,
                TrackWallpaper(AppConfig.appId, ContextScope.getTrackLangName(context), curWallpaperBean.id, wallpaperId, res, roleId)
            )
        } else {
            ActionDispatcher.dispatch(
                ActionType.DOWNLOAD_RES,
                TrackWallpaper(AppConfig.appId, ContextScope.getTrackLangName(context), curWallpaperBean.id, wallpaperId, res, roleId)
            )
        }
    }

    /**
     * 获取进度
     * return -1表示未下载
     */
    @IntRange(from = -1, to = 100)
    fun getProgress3(id: String): Int {
        // Active keys are checked before paused ones, so a paused download still reports the
        // progress it had reached.
        val key = if (isDownloading(id)) {
            downloadData.keys.find { it.wallpaperId == id }
        } else if (isPaused(id)) {
            pausedKeys.find { it.wallpaperId == id }
        } else null

        return if (key != null) {
            val countSize = key.countSize
            val needDownloadSize = key.list.sumOf { it.downloadCompletedSize }

            // With countSize 150, initSuccessSize 100 and 25 completed, this gives 125 * 100 / 150
            // = 83. Unlike onProgress, the value is not coerced into 0..100.
            val progress = ((needDownloadSize + key.initSuccessSize) * 100F / countSize).toInt()
            Logger.d.a("getProgress() called with: wallpaperBean = $id, progress = $progress")
            progress
        } else {
            -1
        }
    }

    /**
     * An active key wins over files on disk. A paused download reports Incomplete, because only
     * downloadData is checked. Each query that finds the files complete also runs
     * saveWallpaperInfo.
     */
    fun getWallpaperState2(wallpaperBean: WallpaperBean): DownloadState {
        val curBean = wallpaperConfig.getWallpaperFromList(wallpaperBean.id)
            ?: wallpaperBean //wallpaperBean未最后一次点击的壁纸，可能与最新的壁纸文件对象不一致
        return (when {
            isDownloading(curBean.id) -> DownloadState.Downloading(curBean.id, DownloadButtonState.IN_PROGRESS)

            curBean.isVideoDownloadSuccess() -> {
                saveWallpaperInfo(curBean)
                DownloadState.Downloaded(curBean.id, DownloadButtonState.NONE)
            }

            else -> DownloadState.Incomplete(curBean.id, DownloadButtonState.NONE)
        }).also {
            Logger.d.a("getWallpaperState() returned: $it")
        }
    }


    /**
     * 观察壁纸下载结果
     */
    fun observeDownloadResult3(wallpaperBean: WallpaperBean): LiveData<WallpaperDownloadResult> {
        Logger.d.a("observeDownloadResult() called with: wallpaperBean = ${wallpaperBean.id}")
        // Matched by id because keys are bean snapshots rather than the caller's instance.
        val key = wallpaperResultMap.keys.find { it.id == wallpaperBean.id }
        val data = if (key != null) wallpaperResultMap[key] else null
        if (data != null) return data
        // The new LiveData starts with no value, so observers see nothing until a result is posted
        // or re-emitted.
        return MutableLiveData<WallpaperDownloadResult>().also { wallpaperResultMap[wallpaperBean.copy()] = it }
    }

    /**
     * True from the moment downloadWallpaperFiles registers the key until a pause, a failure or
     * completion removes it.
     */
    fun isDownloading(wallpaperId: String): Boolean {
        return downloadData.keys.find { it.wallpaperId == wallpaperId } != null
    }

    fun observeDownloadState2(wallpaperBean: WallpaperBean): LiveData<DownloadState> {
        Logger.d.a("observeDownloadState() called with: wallpaperBean = ${wallpaperBean.id}")
        // Creates the entry under a copy of the bean when no key with this id exists yet.
        val key = wallpaperStateMap.keys.find { it.id == wallpaperBean.id } ?: wallpaperBean.copy()
            .also { wallpaperStateMap[it] = MutableLiveData() }
        val livedata = wallpaperStateMap[key] ?: throw IllegalStateException("livedata cannot be null at $key")
        // Sets the value synchronously, so this must run on the main thread, as LiveData.setValue
        // requires. The call may also trigger saveWallpaperInfo.
        livedata.value = getWallpaperState2(wallpaperBean)
        return livedata
    }

    /**
     * True while a key paused by pauseDownloadWallpaperFiles remains in pausedKeys; a new
     * downloadWallpaperFiles call, completion or failure for the id clears it.
     */
    fun isPaused(wallpaperId: String): Boolean {
        return pausedKeys.find { it.wallpaperId == wallpaperId } != null
    }

    fun pauseDownload(wallpaperBean: WallpaperBean) {
        pauseDownloadWallpaperFiles(wallpaperBean.id)
    }

    /**
     * Moves the active key to pausedKeys and pauses its ids, then pauses again using ids rebuilt
     * from getNeedDownloadVideo. This also covers tasks that have no registered key. It then
     * refreshes the state LiveData and tracks a stop action.
     */
    private fun pauseDownloadWallpaperFiles(id: String) {
        val context = getApplication()
        val key = downloadData.keys.find { it.wallpaperId == id }
        if (key != null) {
            // The key is removed before Pump.pause, so any callback that arrives later for these
            // ids finds no key and is ignored.
            downloadData.remove(key)
            key.list.forEach {
                Pump.pause(it.downloadId)
            }
            pausedKeys.add(key)
        }

        // If the wallpaper is not in the config list, only the key move and the pauses above
        // happen; no state or tracking update is made.
        val wallpaperBean = wallpaperConfig.getWallpaperFromList(id)
        if (wallpaperBean != null) {
            //保底，这里使用最全的暂停
            val needList = wallpaperBean.getNeedDownloadVideo(context)
            needList.forEach {
                Pump.pause(it.buildDownloadId(id))
            }

            val key = wallpaperStateMap.keys.find { it.id == id } ?: wallpaperBean
            val livedata = wallpaperStateMap[key]
            // With the key gone, this is Incomplete unless all files already exist, in which case
            // it is Downloaded.
            val state = getWallpaperState2(wallpaperBean)
            livedata?.value = state
            if (state !is DownloadState.Incomplete) Logger.d.d("pauseDownloadWallpaperFiles: pause ${key.id} ! getWallpaperState return $state at $key")
            val runMode = wallpaperBean.getRunMode(context)
            val playType = wallpaperBean.getPlayType(context)
            val roleId = if (runMode == RunMode.ROLE) wallpaperBean.id else null
            val wallpaperId = if (runMode == RunMode.ROLE) null else wallpaperBean.id
            // Same ROLE and play-type mapping as in downloadWallpaperFiles.
            val res = if (runMode == RunMode.ROLE) null else if (playType == PlayType.VIDEO) 1 else 0
            val curData = wallpaperConfig.getWallpaperFromList(id)
            // STOP_UPDATE_RES when the config copy has a video update, STOP_DOWNLOAD_RES
            // otherwise.
            if (curData != null && curData.isHasVideoUpdate(context)) {
                //暂停
                ActionDispatcher.dispatch(
                    ActionType.STOP_UPDATE_RES,
                    TrackWallpaper(AppConfig.appId, ContextScope.getTrackLangName(context), id, wallpaperId, res, roleId)
                )
            } else {
                //停止
                ActionDispatcher.dispatch(
                    ActionType.STOP_DOWNLOAD_RES,
                    TrackWallpaper(AppConfig.appId, ContextScope.getTrackLangName(context), id, wallpaperId, res, roleId)
                )
            }
        }
    }

    /**
     * Picks the channel in this order: the bean's own channel, then defaultGroup for style
     * wallpapers, then the first non-default group listing the wallpaper, then the last
     * non-default group.
     */
    private fun resolveGroupKey(wallpaperBean: WallpaperBean): String {
        // 优先使用channel字段
        if (!wallpaperBean.channel.isNullOrEmpty()) {
            return wallpaperBean.channel!!
        }
        // 风格壁纸放入DEFAULT分组
        if (wallpaperBean.isStyle()) {
            return "defaultGroup"
        }

        // 所有分组，排除默认分组
        val groupList = wallpaperConfig.localAllGroupData.filterNot { it.key == "defaultGroup" }

        // 包含该壁纸的那个分组
        val chosenGroup = groupList.firstOrNull { e -> e.wallpapers?.any { it.id == wallpaperBean.id } == true }

        // last() needs at least one group other than defaultGroup; with none it throws
        // NoSuchElementException.
        return chosenGroup?.key ?: groupList.last().key //否则丢进最后一个分组
    }

    /**
     * Each of the four persistence steps has its own try, so a failure is logged and the later
     * steps still run. The WallpaperInfo build that follows is outside any try.
     */
    private fun saveWallpaperInfo(wallpaperBean: WallpaperBean) {
        try {
            wallpaperBean.savePlayList(getApplication())
        } catch (e: Exception) {
            //更新异常不影响其他操作
            Log.e("WDM", "savePlayList:", e)
        }
        try {
            wallpaperBean.updateDataMap(getApplication())
        } catch (e: Exception) {
            //更新异常不影响其他操作
            Log.e("WDM", "updateDataMap:", e)
        }
        try {
            wallpaperConfig.saveSingleWallpaperInfo(wallpaperBean)
        } catch (e: Exception) {
            //更新异常不影响其他操作
            Log.e("WDM", "saveSingleWallpaperInfo:", e)
        }
        try {
            wallpaperBean.deleteSurplusRes(getApplication())
        } catch (e: Exception) {
            //更新异常不影响其他操作
            Log.e("WDM", "deleteSurplusRes:", e)
        }

        val fileKey = wallpaperBean.id
        val fileName = wallpaperBean.getScene()
        val playType = wallpaperBean.getPlayType(getApplication())
        val runMode = wallpaperBean.getRunMode(getApplication())
        val hasNarration = wallpaperBean.type == VideoVolumeType.VideoTypeVoiced
        // Requires a non-null format; a null one throws here, after the four steps above have
        // already run.
        val format = wallpaperBean.format!!

        val tags = wallpaperBean.tags?.map { it.id } ?: emptyList()
        val groupKey = resolveGroupKey(wallpaperBean)
        val themeColorInt = wallpaperBean.getThemeColorInt()
        val wallpaperInfo =
            WallpaperInfo(
                id = fileKey,
                scene = fileName,
                playType = playType,
                runMode = runMode,
                volumeType = if (hasNarration) 1 else 0,
                format = format,
                tags = tags,
                channel = groupKey,
                themeColor = themeColorInt
            )

        val map = ConfigManager.getWallpaperManager()
        // Stores the info by wallpaper id and then asks the wallpaper manager for an info update.
        map.putWallpaperInfo(wallpaperBean.id, wallpaperInfo)

        map.requestInfoUpdate(null)
    }

    /**
     * 网络监听事件
     */
    private val networkListener = NetworkChangeListener

    private val downloadListener = DownloadListenerImpl()

    /**
     * Gets (isConnected, isWifi) through NetworkUtils once init has registered it.
     */
    private object NetworkChangeListener : (Boolean, Boolean) -> Unit {

        override fun invoke(isConnected: Boolean, isWifi: Boolean) {
            //更新网络状态
            onNetworkChanged(isConnected, isWifi)
        }

        private fun onNetworkChanged(isConnected: Boolean, isWifi: Boolean) {
            Logger.d.a("mNetworkChangeListener() called with: isConnected = $isConnected, isWifi = $isWifi")
            // When connected without Wi-Fi, only keys started on Wi-Fi are paused and reported as
            // failed; keys started on another network keep running.
            if (!isWifi && isConnected) { //fail
                val keys = downloadData.keys.filter { it.isStartWifi }
                keys.forEach {
                    // The listener is read before pausing, because pauseDownloadWallpaperFiles
                    // removes the key from downloadData.
                    val listener = downloadData[it]
                    pauseDownloadWallpaperFiles(it.wallpaperId)
                    listener?.onDownloadResult(
                        WallpaperDownloadResult.Error(
                            it.wallpaperId,
                            false,
                            ErrorCode.ERROR_DOWNLOAD_FAILED
                        )
                    )

                }
            }
            if (!isConnected) {
                // toList takes a snapshot because pausing removes keys from the HashMap; removing
                // during a live key iteration would throw ConcurrentModificationException.
                downloadData.keys.toList().forEach {
                    val listener = downloadData[it]
                    pauseDownloadWallpaperFiles(it.wallpaperId)
                    listener?.onDownloadResult(
                        WallpaperDownloadResult.Error(
                            it.wallpaperId,
                            false,
                            ErrorCode.ERROR_DOWNLOAD_FAILED, null, false
                        )
                    )
                }
            }
        }
    }

    init {
        // Property initializers and init blocks run in source order, so networkListener is already
        // assigned here; moving this block above it would register null.
        NetworkUtils.addListener(networkListener)
    }

    private fun isScriptItem(item: WallpaperDownloadKeyItem): Boolean {
        // Matches "script" anywhere in the download id.
        return item.downloadId.contains("script")
    }

    /**
     * A single shared instance receives callbacks for every Pump task and reads downloadInfo from
     * DownloadListener to identify the file. The three overrides are synchronized on the instance,
     * but the delayed check posted from onProgress runs onItemSuccess outside that lock.
     */
    class DownloadListenerImpl : DownloadListener() {


        private fun findItemByDownloadIdOf(key: WallpaperDownloadKey): WallpaperDownloadKeyItem? {
            // Matches on the listener's current downloadInfo, not on a passed value, so it finds
            // whichever task downloadInfo refers to at the moment of the call.
            return key.list.find { it.downloadId == downloadInfo.id }
        }


        private fun calculateIsSuccess3(info: DownloadInfo): Boolean {
            // Returns false once the key is gone; otherwise it returns true only when every item's
            // save path exists on disk.
            val currentKey = findDownloadKey(info.id) ?: return false
            val allFinish = currentKey.list.all { File(it.downloadItem.downloadSavePath).exists() }
            Logger.d.a("calculateIsSuccess() called with: wallpaper = ${currentKey.wallpaperId}" + ",allFinish = $allFinish" + ",key = $currentKey")
            return allFinish
        }

        /**
         * 真正处理单文件下载成功
         */
        private fun onItemSuccess(info: DownloadInfo) {
            Logger.d.d("单个下载成功")
            val current = findDownloadKey(info.id)
            if (current == null) {
                Log.e("WDM", "fatal getCurrent null!! ${info.id}")
                return
            }
            // Uses downloadInfo, not info; the two agree when this is called directly from
            // onSuccess.
            val item = findItemByDownloadIdOf(current)

            if (item == null) {
                Log.e("WDM", "fatal getItem null!! id:${info.id} key:$current")
                return
            }
            val listener = downloadData[current]
            // No listener and no registered key means the pass was cancelled, so the key is
            // dropped and nothing is reported.
            if (listener == null && !downloadData.containsKey(current)) {
                //取消后回调
                downloadData.remove(current)
                return
            }
            // Marks this file done; an item also counts as done if its file already exists, so
            // files finished earlier complete the set.
            item.isSuccess = true
            Logger.d.d("单个${item.downloadId} 下载成功")
            val result = current.list.all { it.isSuccess || File(it.downloadItem.downloadSavePath).exists() }
            Logger.d.a("WDM", "result:${result} key:${current.wallpaperId} ${current.list}")
            if (result) {
                //全部下载成功
                val wallpaper = wallpaperConfig.getWallpaperFromList(current.wallpaperId)
                if (wallpaper != null) {
                    saveWallpaperInfo(wallpaper)
                    // The current wallpaper is reselected with the new files, and 200 ms later an
                    // update broadcast is sent.
                    if (wallpaper.isCurrentSelect(getApplication())) {
                        wallpaper.selectThisWallpaper(getApplication(), false, false)
                        mainHandler.postDelayed(
                            {
                                send(WallpaperActionData(isUpdate = true), getApplication())
                            }, 200
                        )
                        Logger.d.a("onSuccess() called selectThisWallpaper ${wallpaper.id}")
                    }
                }

                //下载完成-移除key
                downloadData.remove(current)
                // The key is removed before results are reported, so the listener already sees
                // isDownloading false. A second success for the same key, such as the delayed
                // check after onSuccess, then finds no key and is reported only once.
                pausedKeys.removeAll { it.wallpaperId == current.wallpaperId }
                Logger.d.d("整体下载 成功")
                // The listener always gets Progress 100 before Success.
                val downloadResultProgress = WallpaperDownloadResult.Progress(current.wallpaperId, false, 100)
                listener?.onDownloadResult(downloadResultProgress)

                val downloadResultSuccess = WallpaperDownloadResult.Success(current.wallpaperId, false)
                listener?.onDownloadResult(downloadResultSuccess)

                //ui界面逻辑控制
                wallpaperResultMap.keys.find { it.id == current.wallpaperId }?.also { key ->
                    wallpaperResultMap[key]?.postValue(downloadResultSuccess)
                }
                //ui界面逻辑控制
                wallpaperStateMap.keys.find { it.id == current.wallpaperId }?.also { key ->
                    wallpaperStateMap[key]?.postValue(DownloadState.Downloaded(key.id, DownloadButtonState.NONE))
                }
            }
        }

        @Synchronized
        override fun onProgress(progress: Int) {
            val currentKey = findDownloadKey(downloadInfo.id) ?: return
            val item = findItemByDownloadIdOf(currentKey) ?: return
            val listener = downloadData[currentKey]
            // Only this file's size is refreshed; the other items keep their last reported sizes.
            item.downloadCompletedSize = downloadInfo.completedSize
            val totalProgress = currentKey.list.sumOf { it.downloadCompletedSize } + currentKey.initSuccessSize
            // With countSize 150, initSuccessSize 100 and 25 completed, totalProgress is 125 and
            // overall progress is 83, coerced into 0..100.
            val allProgress = (totalProgress.toDouble() / currentKey.countSize) * 100
            val downloadProgress = allProgress.toInt().coerceIn(0, 100)
            Logger.d.d("整体下载 进度计算:" + totalProgress + "  " + currentKey.countSize + " " + currentKey.initSuccessSize + ", progress $downloadProgress")
            val downloadResultProgress = WallpaperDownloadResult.Progress(currentKey.wallpaperId, false, downloadProgress)
            listener?.onDownloadResult(downloadResultProgress)

            wallpaperResultMap.keys.find { it.id == currentKey.wallpaperId }?.also { key ->
                wallpaperResultMap[key]?.postValue(downloadResultProgress)
            }

            // RealProgress counts only this pass: in the same example 25 of 50 gives 50.
            val needDownloadSize =
                totalProgress - currentKey.initSuccessSize
            val needDownloadAllSize =
                currentKey.countSize - currentKey.initSuccessSize
            val needDownloadProgress =
                ((needDownloadSize.toDouble() / needDownloadAllSize) * 100).toInt().coerceIn(0, 100)
            Logger.d.d("从0开始的进度:needDownloadAllSize:$needDownloadAllSize, needDownloadProgress:$needDownloadProgress")
            listener?.onDownloadResult(
                WallpaperDownloadResult.RealProgress(
                    currentKey.wallpaperId,
                    false,
                    needDownloadProgress
                )
            )
            // From 99 upward, a check 600 ms later can complete the key from progress alone if
            // every file exists; onItemSuccess ignores repeats once the key is removed.
            if (downloadProgress >= 99) {
                // 进度接近完成时延迟检查文件是否都已存在
                mainHandler.postDelayed({
                    if (calculateIsSuccess3(downloadInfo)) {
                        Logger.d.a("onProgress: calculateIsSuccess return true! call onSuccess!")
                        onItemSuccess(downloadInfo)
                    }
                }, 600)
            }
        }

        @Synchronized
        override fun onSuccess() {
            Logger.d.a("onSuccess() called with $downloadInfo")
            onItemSuccess(downloadInfo)
        }

        /**
         * 这里只处理异常回调
         */
        @Synchronized
        override fun onFailed() {
            Logger.d.b("onFailed ${downloadInfo.errorCode?.name} ${downloadInfo.url}")

            val currentKey = findDownloadKey(downloadInfo.id) ?: return
            val listener = downloadData[currentKey] ?: run {
                downloadData.remove(currentKey)
                return
            }
            downloadData.remove(currentKey)
            pausedKeys.removeAll { it.wallpaperId == currentKey.wallpaperId }

            // Uses the task's own error code, or ERROR_DOWNLOAD_FAILED when it has none.
            val downloadResultError = WallpaperDownloadResult.Error(
                currentKey.wallpaperId,
                false,
                downloadInfo.errorCode ?: ErrorCode.ERROR_DOWNLOAD_FAILED
            )
            listener.onDownloadResult(downloadResultError)

            wallpaperResultMap.keys.find { it.id == currentKey.wallpaperId }?.also { key ->
                wallpaperResultMap[key]?.postValue(downloadResultError)
            }

            wallpaperStateMap.keys.find { it.id == currentKey.wallpaperId }?.also { key ->
                val state = getWallpaperState2(key)
                if (state !is DownloadState.Incomplete) Logger.d.b("onSuccess: download ${key.id} success! getWallpaperState return $state at $key")
                // Always posts Incomplete; the computed state is used only for the log.
                wallpaperStateMap[key]?.postValue(DownloadState.Incomplete(key.id, DownloadButtonState.NONE))
            }
        }
    }

    /**
     * Runs on the subscribe scheduler and submits every item with its md5 sign, its id and a retry
     * setting of (20, 200). It emits a single true after all submissions and never calls
     * onComplete.
     */
    private class PumpRequestSubscriber(private val list: List<DownloadItemBean>, private val isDefaultGroup: Boolean) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(it: ObservableEmitter<Boolean>) {
            list.forEach {
                Logger.d.d("下载文件:" + it.downloadUrl)
                Logger.d.d("保存路径:" + it.downloadSavePath)
                Logger.d.d("downloadId:" + it.downloadId)
                if (isDefaultGroup) {
                    // For the default group, any existing Pump record with this id is deleted
                    // first, so the file is requested again.
                    Pump.deleteById(it.downloadId)
                }
                Pump.newRequest(it.downloadUrl, it.downloadSavePath).setMd5(it.downloadFileSign)
                    .setId(it.downloadId).setRetry(20, 200).submit()
            }
            it.onNext(true)
        }
    }

    /**
     * Logs once, when all requests have been submitted, not when the downloads finish.
     */
    private object PumpFinishLogger : Consumer<Boolean> {
        override fun accept(t: Boolean?) {
            Logger.d.a("Pump finish")
        }
    }
}
