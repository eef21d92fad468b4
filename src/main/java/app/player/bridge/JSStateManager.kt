/*
 * Coordinates a JavaScript state-machine player for wallpaper playback and wires device signals
 * into it: screen, visibility, battery and charging, audio FFT and shake events. `startPlayer`
 * must run first, because it sets the context and the initial `DeskPortalPlayer`. After that,
 * `reload2` either sends incremental changes to the running player or builds a new one from the
 * playlist, script and triple files. The MD5 hashes of those three files, kept in `PlayState`,
 * decide which path is taken. Events from the player come back through `jsCallback` and are
 * forwarded to the registered `StateCallback`, except that `onCurrent` can be held back by the
 * unlock-delay rule.
 */
package app.player.bridge

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import app.log.Logger
import com.landaren.desktopportal.R
import app.player.frame.FftVisualizer
import app.player.frame.VideoFrameListener
import app.power.PowerMonitor
import app.shake.ShakeDetector
import app.util2.getApplication
import app.util2.showToast
import app.util2.DeviceBrand
import app.util2.SpHelper
import app.util2.SpHelper.SpTable
import app.util2.Md5ExtensionsKt.getFileMd5
import com.landaren.videowallpaper.beans.CycleMode
import com.landaren.videowallpaper.data.OtherConfig
import com.landaren.videowallpaper.jsstate.LoadData
import com.landaren.videowallpaper.jsstate.RunMode
import com.landaren.videowallpaper.jsstate.StateMachineData
import java.lang.ref.WeakReference

/**
 * js状态机调度管理器
 */
class JSStateManager {

    /**
     * Held weakly so a destroyed context can be collected; methods that need it check `get()` for
     * null and skip work when it has been cleared.
     */
    private lateinit var contextRef: WeakReference<Context>
    /**
     * Both lateinit fields are set only by `startPlayer`, so calling any other method first throws
     * `UninitializedPropertyAccessException`. `reload2` replaces this player on every full
     * rebuild, so listeners reach whichever instance is current at the time they fire.
     */
    private lateinit var stateMachine: DeskPortalPlayer
    /**
     * Stays null until the first full rebuild in `reload2` succeeds; while null, every reload
     * takes the full-rebuild path.
     */
    private var playState: PlayState? = null

    //电量与充电状态检测器
    private var powerDetector: PowerMonitor? = null

    //运动（摇一摇）传感器
    private var shakeDetector: ShakeDetector? = null
    /**
     * Only one listener is kept; registering again replaces the previous one.
     */
    private var callback: StateCallback? = null
    /**
     * The last mode passed to `applyRunMode`; it decides whether sensors may be started, both here
     * and in `jsCallback`.
     */
    private var runMode: RunMode? = null
    /**
     * Public and never assigned inside this class; `onCurrent` compares it with `ACTION_SCREEN_ON`
     * to decide whether to forward.
     */
    var screenAction: String = Intent.ACTION_SCREEN_ON

    /**
     * Receives the player events that `jsCallback` forwards; each method maps to the player
     * callback of the same base name.
     */
    interface StateCallback {
        fun onNext2(next: String)
        fun onPause2()
        fun onCurrent(current: String)
        fun onStart2()
        fun onPlay2()
    }


    /**
     * 开始js当前壁纸播放调度管理
     * @param context 上下文
     */
    fun startPlayer(context: Context, mode: RunMode? = RunMode.ROLE) {
        // Replaces any earlier context reference; the player created next starts empty until
        // `reload2` loads data into it.
        this.contextRef = WeakReference(context)
        initStateMachine()
        applyRunMode(mode)
    }

    /**
     * 注册js当前壁纸播放调度回调监听器
     * @param callback 回调
     */
    fun registerCallback(callback: StateCallback) {
        this.callback = callback
    }

    /**
     * `ACTION_SCREEN_ON` is accepted but deliberately does nothing. Only screen-off and
     * user-present change the player or the sensors.
     */
    fun onScreenEvent(action: String, mode: RunMode?) {
        Logger.debug("sendScreenEvent() called with: action = $action")
        when (action) {
            Intent.ACTION_SCREEN_ON -> {
            }

            Intent.ACTION_SCREEN_OFF -> {
                Logger.debug("onVisibilityChanged ACTION_SCREEN_OFF")
                stateMachine.sendEvent("SCREEN_LOCK")
                // The power detector is nulled here, so the `applyRunMode` call on unlock
                // registers a fresh one.
                releaseSensors()
            }

            Intent.ACTION_USER_PRESENT -> {
                Logger.debug("onVisibilityChanged ACTION_USER_PRESENT")
                stateMachine.sendEvent("WAKEUP")
                if (DeviceBrand.needsUnlockOnUserPresent()) {
                    stateMachine.sendEvent("SCREEN_UNLOCK")
                }
                // Restarts the visualizer and power detector that screen-off released, but only
                // when `mode` is ROLE.
                applyRunMode(mode)
            }
        }
    }

    /**
     * 同步开启播放
     */
    @Synchronized
    fun reload2(
        id: String,
        theme: String,
        runMode: RunMode,
        forceReload: Boolean = false,
        playlistFilePath: String?,
        cycleConfig: OtherConfig?,
        scene: String
    ) {
        // Synchronized so that two reloads cannot interleave the release and recreation of
        // `stateMachine` or their updates to `playState`.
        Logger.debug("reload() called with: id = $id, sharpness = $theme, runMode = ${runMode}, forceReload = $forceReload, format = ${playlistFilePath}, cycleConfig = $cycleConfig, scene = $scene")
        val context = contextRef.get()
        if (context == null) {
            Logger.warn("reload() called context null! with: id = $id, sharpness = $theme, runMode = $runMode")
            return
        }
        // All three files are hashed before any comparison, so a changed file is noticed even when
        // the id stays the same.
        val playListFile = PlaylistFiles.getPlayListFileByType(playlistFilePath, id)
        val scriptFile = PlaylistFiles.getScriptFile2(context, id, scene)
        val tripleFile = PlaylistFiles.getTripleListFile2(context, id, scene)
        val playlistMD5 = getFileMd5(playListFile)
        val scriptMD5 = getFileMd5(scriptFile)
        val tripleMD5 = getFileMd5(tripleFile)
        Logger.debug("scriptFile:${scriptFile}")
        Logger.debug("playMode:${cycleConfig}")
        // With an earlier state, a reload can stop here in one of two ways: nothing changed, or
        // only GAME incremental updates are needed.
        val it = playState
        if (it != null) {
            Logger.debug("reload it.wallpaperId:${it.wallpaperId} id:$id")
            Logger.debug("reload it.playlistMD5:${it.playlistMD5} playlistMD5:$playlistMD5")
            Logger.debug("reload it.scriptMD5:${it.scriptMD5} scriptMD5:$scriptMD5")
            Logger.debug("reload it.tripleMD5:${it.tripleMD5} tripleMD5:$tripleMD5")
            Logger.debug("reload forceReload:${forceReload}")
            //播放顺序更改
            if (runMode == RunMode.GAME && cycleConfig != null && cycleConfig.cycleMode != it.cycleMode) {
                it.cycleMode = cycleConfig.cycleMode
                stateMachine.sendPlayModeChange(cycleConfig.cycleMode?.content)
                Logger.debug("sendEventSwitchPlayMode:${it.cycleMode}")
            }

            //id没变，并且MD5也没变
            if (it.wallpaperId == id && it.playlistMD5 == playlistMD5
                && it.scriptMD5 == scriptMD5 && it.tripleMD5 == tripleMD5 && !forceReload
            ) {
                // Reached only when id and all three hashes match and `forceReload` is false.
                Logger.warn("reload: state machine same!")
                return
            }
            //游戏
            if (runMode == it.runMode && runMode == RunMode.GAME && (it.playlistMD5 != playlistMD5 || it.wallpaperId != id)) {
                Logger.debug("frank123 reload:wallpaperId:${it.wallpaperId} id:$id")
                // GAME-only incremental path: the running player keeps its script and gets only
                // switch or playlist messages. For example, a new id with an unchanged playlist
                // hash sends `sendSwitchGame` alone. The stored `loadData` and `scriptMD5` are not
                // updated on this path.
                val playlist = PlaylistFiles.getPlayListBeans(playlistFilePath)
                if (it.wallpaperId != id) {
                    Logger.debug("正在播放id发生了变化")
                    //需要播放切换的壁纸id
                    stateMachine.sendSwitchGame(
                        playlist = playlist,
                        id = id,
                        sharpness = theme
                    )
                    it.wallpaperId = id
                }
                if (it.playlistMD5 != playlistMD5) {
                    Logger.debug("播放列表发生了变化")
                    //更新播放队列
                    stateMachine.sendPlayListChange(playlist)
                    it.playlistMD5 = playlistMD5
                }
                // Returning here skips the rebuild even if the script or triple hash also changed,
                // as long as the playlist or id changed.
                return
            }
        }

        val script = PlaylistFiles.readScriptContent(scriptFile)
        // A read failure becomes an empty string, which the blank check below treats the same as a
        // missing file.
        val triples = kotlin.runCatching { tripleFile.readText() }.onFailure { it.printStackTrace() }
            .getOrElse { "" }
        Log.d("JSStateManager", "script fsmVersion:${parseFsmVersion(script)}")
        val playlist =
            kotlin.runCatching { playListFile.readText() }.onFailure { it.printStackTrace() }
                .getOrElse { "" }

        // `isBlank` also covers empty text, so any whitespace-only file aborts the reload. The old
        // player and `playState` are left untouched in that case.
        if (listOf<String>(playlist, triples, script).any { it.isEmpty() || it.isBlank() }) {
            try {
                Log.e(
                    "DPPlayer# JSState",
                    "reload failed: id = $id, theme = $theme, runMode = $runMode"
                )
                Log.e(
                    "DPPlayer# JSState",
                    "reload failed: playListFile:${playListFile.absolutePath} " +
                        "isEmpty:${playlist.isEmpty()} ${playlist}"
                )
                Log.e(
                    "DPPlayer# JSState",
                    "reload failed: tripleListFile:${tripleFile.absolutePath} " +
                        "isEmpty:${triples.isEmpty()} ${triples}"
                )
                Log.e(
                    "DPPlayer# JSState",
                    "reload failed: scriptFile:${scriptFile.absolutePath} " +
                        "isEmpty:${script.isEmpty()} ${script}"
                )

                // The logging and the toast sit in one try block, so a failure while building the
                // toast text cannot escape `reload2`.
                showToast(
                    context.getString(
                        R.string.setup_wallpaper_error_toast_res_not_found
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return
        }

        Logger.debug("reload 状态机重建")
        // Full rebuild: the new `PlayState` is recorded first, and later reloads compare against
        // its hashes.
        val stateMachineData = StateMachineData(
            js = script, tripleList = triples
        )
        val loadData = LoadData(
            id = id, sharpness = theme, runMode = runMode, playlist = playlist,cycleMode = cycleConfig?.cycleMode
        )
        playState = PlayState(
            wallpaperId = id,
            loadData = loadData,
            stateMachineData = stateMachineData,
            tripleMD5 = tripleMD5,
            scriptMD5 = scriptMD5,
            playlistMD5 = playlistMD5,
            cycleMode = cycleConfig?.cycleMode,
            runMode = runMode,
            scene = scene
        )
        //先释放旧状态机
        stateMachine.release2()
        // A new instance is created after the old one is released; the `fftListener` and power
        // lambdas pick it up because they read the field each time they fire.
        stateMachine = DeskPortalPlayer()
        stateMachine.start(
            stateMachineData = stateMachineData, loadData = loadData, callback = this.jsCallback
        )

        // The order CANPLAY then START follows the event sequence the player is given on every
        // rebuild.
        stateMachine.sendEvent("CANPLAY")
        stateMachine.sendEvent("START")

        // Only ROLE starts the visualizer here; the power detector is started only through
        // `applyRunMode`.
        if (runMode == RunMode.ROLE) {
            //启动频谱监听
            initVisualizer()
        }
        Logger.info("reload: wallpaper= $id,called update to $playState")
    }

    /**
     * 页面可见性改变事件处理
     * @param visible Boolean 可见性
     */
    fun onVisibilityChanged(visible: Boolean) {
        Logger.debug("sendVisibleEvent() called with: visible = $visible")
        // Sensors are toggled here only on devices or users marked for it by `DeviceBrand` or by
        // the power-saving preference. Elsewhere they stay running while the wallpaper is covered.
        if (visible) {
            stateMachine.sendEvent("SCREEN_UNLOCK")

            if (DeviceBrand.releasesSensorsWhenHidden() || DeviceBrand.releasesSensorsWhenOverlapped() || isInPowerSavingList()) {
                applyRunMode(runMode)
            }

        } else {
            stateMachine.sendEvent("OVERLAP")

            if (DeviceBrand.releasesSensorsWhenHidden() || DeviceBrand.releasesSensorsWhenOverlapped() || isInPowerSavingList()) {
                releaseSensors()
            }
        }
    }

    fun release() {
        // The state machine is released, but `stateMachine` still points at the released instance
        // until the next rebuild.
        stopStateMachine()
        releaseSensors()
    }

    /**
     * 视频播放完成
     */
    fun onPlayComplete() {
        Logger.debug("sendPlayComplete() called")
        // A finished video is reported as a can-play signal, so the script decides what plays
        // next.
        stateMachine.sendCanPlay()
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        // Before Android M, permissions were granted at install time, so that branch counts as
        // granted. An exception from the check is turned into -1, which reads as denied.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                androidx.core.content.ContextCompat.checkSelfPermission(context, permission)
            } catch (er: Exception) {
                -1
            }
        } else {
            PackageManager.PERMISSION_GRANTED
        }
        return result == PackageManager.PERMISSION_GRANTED
    }


    /**
     * 解析状态机版本号
     */
    private fun parseFsmVersion(src: String): String {

        return try {
            //查找window.fsmVersion字段
            val marker = "window.fsmVersion=\""
            // The version is the text between the marker and the next `"},`. When the marker is
            // missing, parts[1] throws and the function returns the string "null".
            val parts = src.split(marker)
            // Example: `window.fsmVersion="1.2"},` splits after the marker into `1.2"},`, and the
            // second split returns `1.2`. The value is only logged.
            parts[1].split("\"},")[0]
        } catch (e: Exception) {
            e.printStackTrace()
            "null"
        }
    }


    private fun applyRunMode(mode: RunMode? = RunMode.ROLE) {
        runMode = mode
        // Non-ROLE modes only record the mode and start no sensors.
        if (runMode == RunMode.ROLE) {
            Logger.debug("initSensor")
            //启动频谱监听
            initVisualizer()
            //动态注册充电状态接收器
            initPowerDetector()
        }
    }

    private fun initStateMachine() {
        stateMachine = DeskPortalPlayer()
    }

    private fun initPowerDetector() {
        if (runMode == RunMode.ROLE) {
            // The null check stops a second receiver from being registered; `releaseSensors`
            // resets the detector to null, so it can be registered again afterwards.
            if (powerDetector == null) {
                powerDetector = PowerMonitor()
                powerDetector?.registerReceiver(contextRef.get()) { power: Int, chargeing: Boolean ->
                    Logger.debug("PowerDetectUtils: power:$power isCharging:$chargeing")
                    // Battery level and charging state are forwarded as two separate player events
                    // on each broadcast.
                    stateMachine.sendPowerChange(power)
                    stateMachine.sendCharging(chargeing)
                }
            }
        }
    }

    private fun initVisualizer() {
        // Read with `MODE_MULTI_PROCESS` from the common table, so a value written by another
        // process is picked up.
        val def = getApplication()
            .getSharedPreferences(SpTable.SP_TABLE_COMMON.getTableName(), Context.MODE_MULTI_PROCESS)
            .getBoolean("sp_key_is_in_visualizer_black_list", false)

        Logger.debug("SP_KEY_IS_IN_VISUALIZER_BLACK_LIST:$def")

        // A blacklisted device skips the visualizer entirely, whatever the audio permission says.
        if (def) {
            Log.w("JSStateManager", "在visualizer黑名单中，无法初始化!")
            //黑名单中，无法初始化
            return
        }
        val context = contextRef.get()
        // Without `RECORD_AUDIO` nothing starts and no error is raised; the player just gets no
        // audio-device events.
        if (context != null && hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            FftVisualizer.start(fftListener)
        }
    }

    private fun isInPowerSavingList(): Boolean {
        // Reads the same common table as the visualizer blacklist; when the key is absent it
        // defaults to false.
        val disablePowerSaving = getApplication()
            .getSharedPreferences(SpTable.SP_TABLE_COMMON.getTableName(), Context.MODE_MULTI_PROCESS)
            .getBoolean("sp_key_is_in_power_saving_list", false)
        Logger.debug("isSavingList:$disablePowerSaving")
        return disablePowerSaving
    }

    private fun stopStateMachine() {
        stateMachine.release2()
    }

    private fun releaseSensors() {
        Logger.debug("releaseSensor")
        //释放频谱
        stopVisualizer()
        //释放充电状态广播
        powerDetector?.unregisterReceiver(contextRef.get())
        // Nulling the detector allows `initPowerDetector` to create and register a new one later.
        powerDetector = null
        //释放摇一摇感应
        shakeDetector?.stop()
        shakeDetector = null
    }

    private fun stopVisualizer() {
        FftVisualizer.release()
    }


    /**
     * Created lazily on first use, which happens in `onCurrent`.
     */
    private val prefs by lazy { SpHelper.getPreferences(SpTable.SP_TABLE_COMMON) }

    //解锁事件延时
    private val unlockDelayMs = 2000L

    /**
     * Only the boolean flag is passed on to the player; the FFT bytes are ignored.
     */
    private val fftListener by lazy {
        object : VideoFrameListener {
            override fun onFrame(fft: ByteArray, def: Boolean) {
                stateMachine.sendAudioDevice(def)
            }
        }
    }

    /**
     * Bridges player callbacks to the registered `StateCallback`, and handles device open and
     * close requests from the script.
     */
    private val jsCallback by lazy {
        object : PlayerStateCallback {
            override fun onRefresh() {
                Logger.debug("DPPlayer# JSState# Frank from JS: onRefresh:")
            }

            override fun onNext(next: String) {
                Logger.debug("DPPlayer# JSState# onNext() called with: next = $next")
                callback?.onNext2(next)
            }

            override fun onPause() {
                Logger.debug("DPPlayer# JSState# onPause() called")
                callback?.onPause2()
            }

            override fun onCurrent(current: String) {

                // With the unlock switch on, `onCurrent` forwards only when the screen state is ON
                // and at least `unlockDelayMs` has passed since `sp_unlock_time`. For example, if
                // 1500 ms have passed, 1500 < 2000 and the call is dropped.
                val enableUnlock = SpHelper.getPreferences(SpTable.SP_TABLE_COMMON)
                    .getBoolean("sp_unlock_switch", false)
                val overTime = System.currentTimeMillis() - prefs.getLong(
                    "sp_unlock_time",
                    0L
                )
                app.log.Logger.info("DPPlayer# JSState# onCurrent enableUnlock:$enableUnlock, screenState:$screenAction, overTime:$overTime, SP_UNLOCK_TIME:${prefs.getLong("sp_unlock_time", 0L)}")
                //开启解锁开关时，仅在亮屏且超过延时后才回调
                if (enableUnlock && (screenAction != Intent.ACTION_SCREEN_ON || overTime < unlockDelayMs)) {
                    return
                }
                app.log.Logger.info("DPPlayer# JSState# onCurrent really call")
                callback?.onCurrent(current)
            }

            override fun onStart() {
                Logger.debug("DPPlayer# JSState# onStart() called")
                callback?.onStart2()
            }

            override fun onCloseDeviceListener(data: String) {
                Logger.debug("Frank from JS: onCloseDeviceListener: $data")
                // Requests other than AUDIO and SHAKE are ignored. Closing AUDIO releases the
                // visualizer but leaves the power detector running.
                when (data) {
                    "AUDIO" -> {
                        FftVisualizer.release()
                    }

                    "SHAKE" -> {
                        shakeDetector?.stop()
                        shakeDetector = null
                    }
                }
            }

            override fun onPlay() {
                Logger.debug("DPPlayer# JSState# onPlay() called")
                callback?.onPlay2()
            }

            override fun onOpenDeviceListener(data: String) {
                Logger.debug("Frank from JS: onOpenDeviceListener: $data")
                when (data) {
                    "AUDIO" -> {
                        if (runMode == RunMode.ROLE) {
                            initVisualizer()
                        }
                    }
                    "SHAKE" -> {
                        // A local class passes each shake type to the current `stateMachine` field
                        // as a player event.
                        class ShakeTypeCallback : (String) -> Unit {
                            override fun invoke(shakeType: String) {
                                stateMachine.sendShake(shakeType)
                            }
                        }

                        // A shake detector starts only in ROLE mode and only when none is running,
                        // so repeated SHAKE requests do not stack detectors.
                        if (runMode == RunMode.ROLE && shakeDetector == null) {
                            shakeDetector = ShakeDetector()
                            shakeDetector?.startDetection(
                                contextRef.get(),
                                ShakeTypeCallback()
                            )
                        }
                    }
                }
            }

            override fun onGetPlaylist() {
                Logger.debug("Frank from JS: onGetPlaylist")
                // Only asks the player to log its playlist; nothing is returned to the script from
                // here.
                stateMachine.logPlaylist()
            }

        }
    }

    /**
     * 播放状态
     */
    private data class PlayState(
        var wallpaperId: String,
        val loadData: LoadData,
        val stateMachineData: StateMachineData,
        val tripleMD5: String,
        val scriptMD5: String,
        var playlistMD5: String,
        var cycleMode: CycleMode?,
        var runMode: RunMode?,
        var scene : String
    ) {
        /**
         * Omits `loadData`, `stateMachineData` and `scene`, which keeps the full script and
         * playlist text out of the logs.
         */
        override fun toString(): String {
            return "Data(wallpaperId='$wallpaperId', tripleMD5='$tripleMD5', scriptMD5='$scriptMD5', playlistMD5='$playlistMD5', playMode='$cycleMode', runMode='$runMode')"
        }
    }
}
