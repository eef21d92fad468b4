/*
 * Collects device, version and user data into a shared CommonInfo once init runs, and passes
 * events on to a TrackPointManager. init checks the config first, then creates the dispatcher with
 * the given EventEmitter, stores the provider and config, and fills commonInfo. track always
 * notifies the listener first, then hands the event to the dispatcher only after init has run and
 * only when realTrack is true.
 */
package app.tracker

import android.content.Context
import android.os.Build
import emitter.EventEmitter
import app.tracker.thread.Logger
import com.landaren.sora.commlib.util.DensityUtils
import com.landaren.sora.commlib.util.DeviceInfo2
import app.util2.DeviceUtils
import com.landaren.sora.commlib.util.JsonParser
import com.landaren.sora.tracker.entities.DeviceInfo
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.entities.UserInfo
import com.landaren.sora.tracker.entities.VersionInfo

object Tracker {

    // 数据调度器
    private var dispatcher: TrackPointManager? = null

    var dataProvider: DataProvider? = null
        private set

    private var listener: TrackPointListener? = null

    var trackConfig: TrackConfig? = null
        private set

    var errorHandler: JsonParser? = null

    fun setPointListener(listener: TrackPointListener) {
        this.listener = listener
    }

    // 通用信息
    var commonInfo = CommonInfo()

    /**
     * Returns the same instance as commonInfo, not a copy, so changes made through it change the
     * shared data.
     */
    val commonInfoSnapshot: CommonInfo get() = commonInfo

    /**
     * Throws IllegalArgumentException for the first blank field, in the order logUrl, logKey,
     * logVersion, clientVersion. A value of only spaces counts as blank. The check runs before any
     * field is assigned, so a rejected config leaves the earlier state as it was.
     */
    private fun checkAndSetupConfig(config: TrackConfig) {
        if (config.logUrl.isBlank()) {
            throw IllegalArgumentException("logurl cannot be blank")
        }

        if (config.logKey.isBlank()) {
            throw IllegalArgumentException("logKey cannot be blank")
        }

        if (config.logVersion.isBlank()) {
            throw IllegalArgumentException("logVersion cannot be blank")
        }

        if (config.clientVersion.isBlank()) {
            throw IllegalArgumentException("clientVersion cannot be blank")
        }
    }

    /**
     * dispatcher is assigned only in init, so this is false until init has run, and it logs an
     * error on each false result.
     */
    private fun isTrackerInitialized(): Boolean {
        val initialized = dispatcher != null
        if (!initialized) {
            Logger.error("Tracker not init！")
        }
        return initialized
    }

    fun createEventBuilder(): TrackPointBuilder {
        return TrackPointBuilder(this)
    }

    /**
     * 如果不初始化 通用信息里为空
     * */
    fun init(context: Context,
             trackConfig: TrackConfig,
             dataProvider: DataProvider,
             trackRequest: EventEmitter,
             errorHandler: JsonParser? = null,
             dbName: String? = null) {
        checkAndSetupConfig(trackConfig)
        // Created only after validation passes, so a bad config never replaces an existing
        // dispatcher.
        dispatcher = TrackPointManager(context, trackRequest, dbName)
        this.dataProvider = dataProvider
        this.trackConfig=trackConfig

        val deviceInfo = DeviceInfo()
        deviceInfo.platform="Android"
        deviceInfo.systemInfo = "Android ${Build.VERSION.RELEASE}"
        deviceInfo.deviceName = DeviceInfo2.getDeviceName()
        deviceInfo.deviceId = DeviceUtils.getDeviceId2(context)
        deviceInfo.deviceModel = Build.MODEL
        // cps is read once here, so later changes to dataProvider.cps do not reach deviceInfo
        // unless init runs again.
        deviceInfo.registerCPS = dataProvider.cps
        deviceInfo.cps = dataProvider.cps
        deviceInfo.bundleId = context.packageName
        deviceInfo.isp=app.util2.DeviceInfo2.getCarrierName(context, true)

        deviceInfo.sciX=DensityUtils.getSciX()
        deviceInfo.sciY=DensityUtils.getSciY()

        commonInfo.deviceInfo = deviceInfo

        val versionInfo = VersionInfo()
        versionInfo.clientVersion = trackConfig.clientVersion
        versionInfo.logVersion = trackConfig.logVersion
        commonInfo.versionInfo = versionInfo

        val userInfo = UserInfo()
        // accountId is read once here, so a later login needs another init to update userInfo.
        userInfo.accountId = dataProvider.accountId
        commonInfo.userInfo = userInfo

        this.errorHandler = errorHandler
    }

    fun track(event: TrackPointInfo, emitterConfig: TrackPointManager.EmitterConfig) {
        // The listener sees every event, even before init or when realTrack is false.
        listener?.onTrackPoint(event)
        // A null config means init has not run, so this returns without logging.
        val config = trackConfig?:return

        if (!isTrackerInitialized()) return
        if (!config.realTrack) return

        dispatcher?.track(event, emitterConfig)

    }

    /**
     * When realTrack is false, track stops after the listener and sends nothing.
     */
    data class TrackConfig(
            val realTrack: Boolean, // 是否真正打点上报 ，当此变量为true时，下面的参数才有效
            val logUrl : String,
            val logKey: String,
            val logVersion : String,
            val clientVersion : String,
            val eventType : EventType,
            val reportApplication: ReportApplication
    )

    // -----------------
    // interface
    // ----------------

    /**
     * 打点监听
     * */
    fun interface TrackPointListener {
        fun onTrackPoint(trackPointInfo: TrackPointInfo)
    }

    /**
     *
     * 用户信息 可变
     *
     * */
    interface DataProvider {
        val cps: String
        val accountId: String
        val extraParams: Map<String, String>
    }


    // 通用数据从外面获取传到这里

    class CommonInfo(
            var deviceInfo: DeviceInfo?=null,
            var userInfo: UserInfo?=null,
            var versionInfo: VersionInfo?=null
    )
}
