/*
 * Sets up event tracking once. It picks an upload URL from a system property or the build type,
 * then starts Tracker with Gson-based JSON, channel and account data, and a per-process database
 * name. It then listens on the event bus for login and logout events. Login events dispatch a
 * login record and refresh user and device info, while logout events only refresh that info.
 */
package app.track.upload

import android.app.Application
import account.login.AccountManager
import app.video.binding.ContextScope
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.report.ClientReportType
import app.report.DesktopPortalType
import app.tracker.Tracker
import app.ui.event.RefreshEvent as LogOutEvent
import app.ui.event.IndexEvent as LoginEvent
import app.util2.AppChannel
import app.util2.AppConfig
import app.util2.getProcessName
import app.util2.BuildType
import app.util2.FirstRunDialogState
import app.util2.EventBus as RxBus
import com.google.gson.Gson
import com.landaren.desktopportal.track.TrackHelper
import com.landaren.dpcommlib.track.TrackLogin
import com.landaren.sora.commlib.util.JsonParser
import com.landaren.sora.commlib.util.JsonParserHolder
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import io.reactivex.functions.Consumer
import java.lang.reflect.Type

/**
 * 统一管理数据埋点初始化
 *
 */
object TrackInitializer {

    // 初始化状态标志
    private var initialized = false

    /**
     * 初始化数据埋点
     */
    fun initTracking(application: Application) {

        // This check comes before the flag, so an early return here leaves initialized false and a
        // later call can still complete the setup.
        if (FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog()) {
            return
        }
        if (initialized) {
            return // 已经初始化过，直接返回
        }

        // Set before any setup step, so a repeat call returns at once even if a later step throws.
        initialized = true
        TrackHelper.registerActivityCallbacks(application)

        // 配置Tracker
        val buildType = AppChannel.getBuildTypeByAppChannel(application)
        // The property value is joined to the path with no separator, so it must end with a slash;
        // without the property, China and debug builds use one host and every other build type
        // uses the other.
        val trackUrl = System.getProperty("desktopportal.api.host")?.let { it + "deskportal/dataUpload" } ?:
            if (buildType == BuildType.BUILD_CHINA || buildType == BuildType.DEBUG) "https://log-upload.tracking.example/deskportal/dataUpload" else "https://log-upload-os.tracking.example/deskportal/dataUpload"

        val trackConfig = Tracker.TrackConfig(
            true,
            trackUrl,
            "YOUR_TRACK_APP_ID",
            "1.0.0",
            "2.2.1.73",
            EventType(
                ClientReportType.DEFAULT.id,
                ClientReportType.DEFAULT.getName()
            ),
            ReportApplication(
                DesktopPortalType.DESKTOP_PORTAL.id,
                DesktopPortalType.DESKTOP_PORTAL.getName()
            )
        )

        // 设置多进程数据库名
        val dbName =
            if (getProcessName(application).contains("wallpaperService"))
                "track_db_wallpaperservice"
            else null

        JsonParserHolder.INSTANCE.setJsonParser(JsonParserImpl())
        // Processes whose name contains wallpaperService get their own database name; every other
        // process passes null.
        Tracker.init(application, trackConfig, DataProviderImpl(application), TrackUploader(), dbName = dbName)

        val deviceInfo = Tracker.commonInfo.deviceInfo
        // deviceInfo may be null, in which case no device type is set.
        deviceInfo?.deviceType = if (AppConfig.isPadMode()) "pad" else "mobile"
        // 观察应用生命周期
        TrackHelper.observeAppLifecycle()
        // 监听用户登录状态
        RxBus.toObservable(LoginEvent::class.java)
            .subscribe(LoginConsumer(application)).apply {
                // Each bus subscription is tied to the application context's destroy through
                // disposeOnDestroyByContext2.
                disposeOnDestroyByContext2(application)
            }

        // 监听用户登出事件
        RxBus.toObservable(LogOutEvent::class.java)
            .subscribe(LogOutConsumer).apply {
                disposeOnDestroyByContext2(application)
            }
    }

    // 设置初始化状态
    fun setInitialized(value: Boolean) {
        initialized = value
    }

    // 检查是否已经初始化
    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Creates a new Gson for each call and passes the call straight through.
     */
    private class JsonParserImpl : JsonParser {
        override fun <T : Any> fromJson(
            json: String,
            clazz: Class<T>
        ): T? {
            return Gson().fromJson(json, clazz)
        }

        override fun <T : Any> fromJson(json: String, typeOfT: Type): T? {
            return Gson().fromJson(json, typeOfT)
        }

        override fun toJson(src: Any): String {
            return Gson().toJson(src)
        }
    }

    /**
     * The getters read the channel and user id on every access, so the values follow the current
     * login; the extra params are always empty.
     */
    private class DataProviderImpl(private val application: Application) : Tracker.DataProvider {
        override val cps: String
            get() = AppChannel.getAppChannel(application)
        override val accountId: String
            get() = AccountManager.getUserId()

        override val extraParams: Map<String, String>
            get() = mapOf()
    }

    private class LoginConsumer(private val application: Application) : Consumer<LoginEvent> {
        override fun accept(t: LoginEvent) {
            val device = ContextScope.getTrackLangName(application)
            // The event's index value is passed as the login flag of the TrackLogin record.
            val isLogin = t.index
            ActionDispatcher.dispatch(
                ActionType.LOGIN,
                TrackLogin(
                    AppConfig.appId,
                    device,
                    isLogin
                )
            )

            TrackHelper.updateUserAndDeviceInfo()
        }
    }

    /**
     * Logout only refreshes user and device info; no action is dispatched.
     */
    private object LogOutConsumer : Consumer<LogOutEvent> {
        override fun accept(t: LogOutEvent) {
            TrackHelper.updateUserAndDeviceInfo()
        }

    }
}
