/*
 * Runs a J2V8 JavaScript state machine on its own HandlerThread and passes events both ways
 * between it and a PlayerStateCallback. start creates the worker thread and posts initV8, which
 * sets window globals from LoadData, registers the Java callbacks and then runs the state-machine
 * script. sendEvent and its wrappers turn each event into a DeskPortalJSSDK.publish call that runs
 * on that same worker thread. The script answers through DeskPortalBridge.publish, which is parsed
 * and dispatched to the callback on the main thread, and it sets timers through registerTimeout
 * and clearTimeout, which the main-looper timeoutHandler turns back into INVOKE_TIMEOUT events.
 * Calls made before start, or after release2, have no worker handler and are dropped.
 */
package app.player.bridge

import android.os.Handler
import app.util2.APPLICATION
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import app.log.Logger
import app.util2.AppConfig
import app.util2.ScreenUtils
import com.eclipsesource.v8.JavaCallback
import com.eclipsesource.v8.JavaVoidCallback
import com.eclipsesource.v8.Releasable
import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.utils.MemoryManager
import com.landaren.videowallpaper.beans.CycleMode
import com.landaren.videowallpaper.beans.PlayListItemBean
import com.landaren.videowallpaper.jsstate.J2V8Message
import com.landaren.videowallpaper.jsstate.J2V8MessageData
import com.landaren.videowallpaper.jsstate.LoadData
import com.landaren.videowallpaper.jsstate.RunMode
import com.landaren.videowallpaper.jsstate.StateMachineData
import com.google.gson.Gson
import kotlin.math.min

class DeskPortalPlayer {
    /**
     * Created and used on the worker thread; it is null before initV8 and set back to null by
     * release2.
     */
    private var v8Runtime: V8? = null
    private var memoryManager: MemoryManager? = null
    /**
     * Set in initV8 before getStateConfig is registered, so that callback never reads it
     * uninitialised.
     */
    private lateinit var stateMachineData: StateMachineData
    private var loadData: LoadData? = null

    /**
     * Counts registerTimeout calls since the id window last wrapped; initV8 resets it to 0.
     */
    private var taskCounter = 0
    private var handlerThread: HandlerThread? = null
    private var workerHandler: Handler? = null
    private val tag = "DPPlayer# ${DeskPortalPlayer::class.java.simpleName}#"

    private var mainHandler = Handler(Looper.getMainLooper())

    // Timeouts are re-posted in steps of at most MAX_DELAY_MS until their due time is reached.
    private var timeoutHandler = object : Handler(Looper.getMainLooper()) {
        // msg.what holds the task id and obj holds the absolute due time. A 5000 ms timer is
        // posted after 2000 ms, re-posted with 2000 and then 1000, and fires when it is due.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.arg1) {
                TIMEOUT_FLAG -> {
                    val id = msg.what
                    // If obj is not a Long, the message is dropped and no timeout fires.
                    val time = msg.obj as? Long
                    time?.let {
                        val current = System.currentTimeMillis()
                        if (current < time) {
                            val delay = min(MAX_DELAY_MS, time - current)
                            // The message is copied because the looper recycles msg once
                            // handleMessage returns. The copy keeps what, so clearTimeout still
                            // matches it.
                            sendMessageDelayed(Message.obtain(msg), delay)
                        } else {
                            sendTimeout(id)
                        }
                    }
                }
                else -> {
                    // A message without TIMEOUT_FLAG fires as soon as it arrives.
                    sendTimeout(msg.what)
                }
            }
        }
    }

    /**
     * All of these are registered before initV8 runs the state-machine script, so the script can
     * call them while it loads.
     */
    private fun registerCallbacks(callback: PlayerStateCallback) {
        registerPublishBridge(callback)
        registerTimeout()
        registerClearTimeout()
        registerGetStateConfig()
    }

    /**
     * Gson leaves out null fields by default, so only the arguments that were passed appear in the
     * payload. audioDevice is stored as working, shakeType as type and playMode as mode.
     */
    private fun buildScriptEvent(
        event: String, id: String? = null, sharpness: String? = null, playlist: List<PlayListItemBean>? = null,
        power: Int? = null, audioDevice: Boolean? = null, taskId: Int? = null, shakeType: String? = null,
        isCharging: Boolean? = null, playMode: String? = null
    ): String {
        val data = J2V8MessageData(
            id = id,
            sharpness = sharpness,
            playList = playlist,
            power = power,
            working = audioDevice,
            taskId = taskId,
            type = shakeType,
            isCharging = isCharging,
            mode = playMode
        )
        val message = J2V8Message(data, event)
        val convert = Gson()
        val json = convert.toJson(message)
        // The JSON is placed in the script as an object literal. The state-machine script must
        // define DeskPortalJSSDK.publish.
        val result = "DeskPortalJSSDK.publish($json)"
        Logger.log("$tag scriptResult:$result")
        return result
    }

    private fun initV8(stateMachineData: StateMachineData, loadData: LoadData, callback: PlayerStateCallback) {
        // The timer id base moves forward by bufferSize on every call, even when the runtime
        // already exists and the method returns early.
        PlayerTuning.retryCount += PlayerTuning.bufferSize
        taskCounter = 0
        // On a repeated call the existing runtime, globals and callback stay as they are.
        if (v8Runtime != null) return
        // The playlist is placed into the script as raw source, so it must already be a valid
        // JavaScript expression.
        val value = loadData.playlist
        Logger.info("$tag initV8: stateMachineData = $stateMachineData, loadData = $loadData, value = $value")

        this.stateMachineData = stateMachineData
        this.loadData = loadData
        // The runtime is named by toString(), and the same text becomes window.processid.
        val v8Runtime = V8.createV8Runtime(toString())
        this.v8Runtime = v8Runtime
        this.memoryManager = MemoryManager(v8Runtime)

        // setup data
        executeV8Script("this.window = this;")
        //themeSign
        executeV8Script("this.window.theme =  \"${loadData.id}\";")
        //sharpness
        executeV8Script("this.window.sharpness =  \"${loadData.sharpness}\";")
        //runMode
        executeV8Script("this.window.runMode =  \"${loadData.runMode.jsName}\";")
        //processid
        executeV8Script("this.window.processid =  \"${this}\";")
        //playlist
        executeV8Script("this.window.playList =  $value ;")
        // playMode is set only in GAME mode. It falls back to CycleMode.SINGLE_CYCLE when
        // cycleMode is null.
        if (loadData.runMode == RunMode.GAME) {
            executeV8Script("this.window.playMode = \"${loadData.cycleMode?.content ?: CycleMode.SINGLE_CYCLE}\" ;")
        }

        Logger.log("$tag playlist" + value)
        Logger.log("$tag initV8: processid: $this")

        registerCallbacks(callback)
        executeV8Script(stateMachineData.js)
    }

    private fun registerPublishBridge(callback: PlayerStateCallback) {
        // The first argument is converted to a string here, and parsing is posted to the main
        // thread, so every PlayerStateCallback method runs there. One message can trigger
        // SET_NEXT, SET_CURRENT and a type handler together. Types not listed are ignored.
        v8Runtime?.registerJavaMethod(JavaVoidCallback { receiver, parameters: V8Array? ->
            if (parameters != null && parameters.length() > 0) {
                val functionCall = parameters.get(0)
                val runnableJsFunctionStr = functionCall.toString()
                Logger.log("$tag resolveRegisterVoidCallback jsFunctionStr:${runnableJsFunctionStr}")
                (functionCall as? Releasable)?.release()
                mainHandler.post(object : Runnable{
                    override fun run() {
                        if (CommandParser.extractId(runnableJsFunctionStr, "SET_NEXT").isNotEmpty()) {
                            callback.onNext(CommandParser.extractId(runnableJsFunctionStr, "SET_NEXT"))
                        }
                        if (CommandParser.extractId(runnableJsFunctionStr, "SET_CURRENT").isNotEmpty()) {
                            callback.onCurrent(CommandParser.extractId(runnableJsFunctionStr, "SET_CURRENT"))
                        }

                        when (CommandParser.parseMessageType(runnableJsFunctionStr)) {
                            "RESUME", "PLAY" -> {
                                callback.onPlay()
                            }
                            "PAUSE" -> {
                                callback.onPause()
                            }
                            "CLOSE_DEVICE_LISTENER" -> {
                                callback.onCloseDeviceListener(CommandParser.parseListener(runnableJsFunctionStr))
                            }
                            "OPEN_DEVICE_LISTENER" -> {
                                callback.onOpenDeviceListener(CommandParser.parseListener(runnableJsFunctionStr))
                            }
                            "GET_PLAYLIST" -> {
                                callback.onGetPlaylist()
                            }
                            "READY" -> {
                                callback.onStart()
                            }
                        }
                    }

                })
            }
            // The receiver and arguments are released once they have been read, with a check so
            // they are not released twice.
            if (receiver != null && !receiver.isReleased) receiver.release()
            if (parameters != null && !parameters.isReleased) parameters.release()
        }, "DeskPortalBridge.publish")
    }

    /**
     * Does nothing when the runtime is null.
     */
    private fun executeV8Script(script: String) {
        Logger.log("$tag executeV8Script:$script")
        v8Runtime?.executeScript(script)
    }

    // Only reads the debug lock time; nothing else is done with it.
    private fun syncDevice() {
        if (AppConfig.debugBuild && AppConfig.debugBuild) {
            if (AppConfig.debugLockTime != 0L) {
            }
        }
    }

    private fun registerClearTimeout() {
        // The id is the value returned by registerTimeout. removeMessages removes every pending
        // message with that what, including re-posted parts. A null argument is ignored.
        v8Runtime?.registerJavaMethod(JavaVoidCallback { _, parameters ->
            val taskId = parameters?.getInteger(0)
            taskId?.let {
                Logger.log("$tag Alex clearTaskId:TIMEOUTMSG $taskId")
                timeoutHandler.removeMessages(it)
            }
        }, "clearTimeout")
    }

    private fun registerGetStateConfig() {
        // The script receives whatever tripleList holds as the result of getStateConfig().
        v8Runtime?.registerJavaMethod(JavaCallback { _, parameters ->
            stateMachineData.tripleList
        }, "getStateConfig")
    }

    private fun registerTimeout() {
        // Each call returns the id used as the message's what. Ids wrap after bufferSize calls.
        // With bufferSize 3 and base B, successive calls return B+1, B+2, B, B+1, and so on.
        // Because of this, a reused id can match a timer that is still pending, and clearTimeout
        // would remove both.
        v8Runtime?.registerJavaMethod(JavaCallback { _, parameters ->
            PlayerTuning.retryCount += 1
            taskCounter += 1
            if (taskCounter >= PlayerTuning.bufferSize) {
                PlayerTuning.retryCount -= PlayerTuning.bufferSize
                taskCounter = 0
            }

            var time = parameters?.getInteger(0)?.toLong()
            Logger.log("$tag resolveRegisterTimeout time1:$time")
            // In debug builds with a lock time set, exactly 300000 ms (five minutes) is replaced
            // by debugLockTime.
            if (AppConfig.debugBuild && AppConfig.debugLockTime != 0L) {
                if (time != null && time == 1000 * 60 * 5L) {
                    time = AppConfig.debugLockTime
                }
            }

            // When the time is null, no timer is posted, but an id is still returned.
            if (time != null) {
                // The first wait is capped at MAX_DELAY_MS. A 500 ms timer is posted once and
                // fires when due.
                timeoutHandler.sendMessageDelayed(Message.obtain().apply {
                    what = PlayerTuning.retryCount
                    arg1 = TIMEOUT_FLAG
                    obj = System.currentTimeMillis() + time
                }, min(MAX_DELAY_MS, time))
            }
            PlayerTuning.retryCount
        }, "registerTimeout")
    }

    fun release2() {
        // Teardown is queued on the worker thread, so events posted before it still run first.
        // Everything queued after it is removed, and then the thread quits. If start was never
        // called, nothing happens.
        workerHandler?.post(object : Runnable {
            override fun run() {
                memoryManager?.let {
                    it.release()
                    memoryManager = null
                }
                v8Runtime?.let {
                    if (!it.isReleased()) {
                        it.release()
                        v8Runtime = null
                    }
                }
                timeoutHandler.removeCallbacksAndMessages(null)
                workerHandler?.removeCallbacksAndMessages(null)
                handlerThread?.quitSafely()
                workerHandler = null
            }
        })
    }

    /**
     * Called on the main thread by timeoutHandler. The try covers only the logging and posting
     * done in sendEvent; the script runs later on the worker thread, outside this try.
     */
    fun sendTimeout(taskId: Int) {
        Logger.log("$tag sendEventTimeout:taskId = $taskId this@${hashCode()}")
        try {
            sendEvent("INVOKE_TIMEOUT", taskId = taskId)
        } catch (t: Throwable) {
            Log.e(tag, "fatal executeV8Script: ", t)
        }
    }

    /**
     * Each call starts a new thread and replaces workerHandler. initV8 then skips setup if a
     * runtime already exists.
     */
    fun start(stateMachineData: StateMachineData, loadData: LoadData, callback: PlayerStateCallback) {
        val thread = HandlerThread(tag)
        thread.start()
        workerHandler = Handler(thread.looper)
        handlerThread = thread
        workerHandler?.post(object : Runnable {
            override fun run() {
                initV8(stateMachineData, loadData, callback)
            }
        })
    }

    fun sendPlayModeChange(playMode: String?) {
        // A null play mode sends nothing.
        playMode?.let {
            sendEvent("PLAYMODE_CHANGE", playMode = playMode)
        }
    }

    fun sendEvent(event: String, id: String? = null, sharpness: String? = null,
                  playlist: List<PlayListItemBean>? = null, power: Int? = null,
                  audioDevice: Boolean? = null, taskId: Int? = null,
                  shakeType: String? = null, isCharging: Boolean? = null, playMode: String? = null
    ) {
        // The screen state is logged on the caller's thread before the event is queued.
        Logger.log("$tag ScreenEvent isScreenOn:${ScreenUtils.isScreenOn(APPLICATION)} " +
                "isScreenOn2:${ScreenUtils.isScreenOn2(APPLICATION)}")

        workerHandler?.post(object : Runnable {
            override fun run() {
                Logger.log("$tag sendEvent: event = $event, this@${this@DeskPortalPlayer.hashCode()}")
                // The check happens at run time on the worker thread. Events that arrive before
                // initV8 or after release are logged and dropped.
                if (v8Runtime != null && !v8Runtime!!.isReleased) {
                    val script = buildScriptEvent(event, id, sharpness, playlist, power, audioDevice,
                        taskId, shakeType, isCharging, playMode)
                    executeV8Script(script)
                } else {
                    Logger.log("$tag fatal sendEvent: v8 IS NULL ERROR")
                }
                syncDevice()
            }
        })
    }

    fun sendPlayListChange(playlist: List<PlayListItemBean>) {
        sendEvent("PLAYLIST_CHANGE", playlist = playlist)
    }

    fun sendSwitchGame(playlist: List<PlayListItemBean>, id: String, sharpness: String) {
        sendEvent("SWITCH_GAMEVIDEO", id, sharpness, playlist)
    }

    fun sendCharging(isCharging: Boolean) {
        sendEvent("CHARGING", isCharging = isCharging)
    }

    /**
     * Both events go into the same looper queue, so the script gets CANPLAY before ENDED.
     */
    fun sendCanPlay() {
        sendEvent("CANPLAY")
        sendEvent("ENDED")
    }

    fun sendPowerChange(power: Int) {
        // A non-zero debug value replaces the real reading. The result is clamped, so 120 becomes
        // 100 and -5 becomes 0.
        val actualPower = if (AppConfig.debugBuild && AppConfig.debugBatteryPower != 0) {
            AppConfig.debugBatteryPower
        } else power
        sendEvent("POWER_CHANGE", power = actualPower.coerceIn(0, 100))
    }

    fun sendShake(shakeType: String) {
        sendEvent("SHAKE", shakeType = shakeType)
    }

    fun sendAudioDevice(audioDevice: Boolean) {
        sendEvent("AUDIO_DEVICE", audioDevice = audioDevice)
    }

    /**
     * Only logs the stored playlist and whether it is null or blank. Nothing is sent to the
     * script.
     */
    fun logPlaylist() {
        val value = loadData?.playlist
        Logger.log("sendEventPlaylist:this@${hashCode()}, value:$value")
        if (value == null || value.isBlank()) {
            Logger.log("$tag sendEventPlaylist: playlist is null")
        }
    }

    companion object {
        /**
         * TIMEOUT_FLAG marks messages whose obj is an absolute due time. MAX_DELAY_MS caps each
         * wait before the due time is checked again.
         */
        const val TIMEOUT_FLAG = 3
        const val MAX_DELAY_MS = 2000L
    }
}
