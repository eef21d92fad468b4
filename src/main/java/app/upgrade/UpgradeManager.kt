/*
 * Runs the app's self-update flow: requests to UpgradePresenter go out as UpgradeCallback actions,
 * and the results come back through this object's callback overrides. onReleaseUpdate decides
 * whether an update dialog is shown and records how often and when it was shown, per strategy id,
 * in preferences. The flags saved by checkUpgradeWithFlags (context, auto-install, newest-version
 * toast) are singleton state that onReleaseUpdate reads later, so that call has to come before the
 * response arrives. A network callback starts and cancels the DownloadManager held in
 * statsReporter as connectivity changes; registerNetworkCallback and unregisterNetworkCallback
 * form a pair.
 */
package app.upgrade

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.download.DownloadManager
import app.image.glide.systemLanguage
import app.image.glide.transferToGooglePlay
import app.log.Logger
import app.ui.event.CloseEvent
import app.upgrade.callback.UpgradeCallback
import app.upgrade.presenter.UpgradePresenter
import app.util.VersionUtils
import app.util2.getApplication
import app.util2.installApk
import app.util2.showToast
import app.util2.BuildType
import app.util2.EventBus
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.AppChannel
import app.util2.Md5ExtensionsKt.getFileMd5
import com.landaren.desktopportal.R
import com.landaren.desktopportal.app.DpApplication
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.config.CommConstants
import com.landaren.desktopportal.upgrade.entities.LatestAgreeBean
import com.landaren.desktopportal.upgrade.entities.LatestReleaseBean
import com.landaren.desktopportal.upgrade.entities.ReportStrategyVoBean
import com.landaren.desktopportal.upgrade.entities.VersionBean
import com.landaren.desktopportal.upgrade.ui.UpgradeDialog
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The object keeps a Context in appContext for the whole process lifetime, which the Android lint
 * check on static fields reports; the annotation silences that warning.
 */
@SuppressLint("StaticFieldLeak")
object UpgradeManager : UpgradeCallback {
    /**
     * Because this is fixed to false, onReleaseUpdate never applies mockUpgradeData and
     * isDebugMode always returns false.
     */
    private val mockData: Boolean

    // The environment is read, but mock release data stays switched off.
    init {
        CommConstants.CURRENT_APP_ENV
        mockData = false
    }

    /**
     * Set to true right after the dialog is shown and cleared by the dialog's dismiss listener;
     * checkUpgradeWithFlags reads it to skip checks while a dialog is open.
     */
    private var dialogShowing = false

    /**
     * Only one listener is held, so each setProgressCallback call replaces the previous one; while
     * it is null, notifyProgress does nothing.
     */
    private var progressCallback: ((Int) -> Unit)? = null

    /**
     * When true, onReleaseUpdate skips the count and period limits and does not bump the counters;
     * on the store build type with updateType 1 it also redirects to the store.
     */
    private var autoInstall = false
    private var showNewestToast = false
    /**
     * Stays null until checkUpgradeWithFlags runs; while it is null, the store-build branch is
     * never taken and dialog text is not localized.
     */
    private var appContext: Context? = null

    private var downloadFilePath = ""

    /**
     * The strategy id is appended to these prefixes, so strategy 7 uses
     * "upgrade_dialog_count_key7" and each strategy keeps its own count and last-show time.
     */
    private var dialogCountKey = "upgrade_dialog_count_key"
    private var dialogShowTimeKey = "upgrade_dialog_show_time_key"
    /**
     * Step names passed to reportStrategyData; only the download step can be replaced through a
     * setter.
     */
    private var strategyStepDownload = "StrategyStepDownload"
    private var strategyStepActivation = "StrategyStepActivation"
    private var strategyStepRelease = "StrategyStepRelease"

    /**
     * Started and cancelled by NetworkCallbackImpl; isReporterReady reports its downloading state.
     */
    private var statsReporter: DownloadManager = DownloadManager()

    /**
     * Preference key under which onReleaseUpdate stores the latest hasUpdate flag.
     */
    private var hasUpdateKey = "upgrade_dialog_has_update_key"

    /**
     * One-shot: onLatestAgree invokes it and then clears it.
     */
    private var agreeUpdateCallback: (() -> Unit)? = null
    /**
     * Holds a default VersionBean until the first onLatestAgree replaces it.
     */
    private var versionInfo = VersionBean()

    /**
     * Both fields are non-null only between registerNetworkCallback and unregisterNetworkCallback.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // Overwrites the server response with fixed test data.
    private fun mockUpgradeData(bean: LatestReleaseBean): LatestReleaseBean {
        bean.data.dialogTitle = "更新啦"
        bean.data.dialogContent = "新版本真好用啊\n有多好用呢\n我也不知道\n下载试试看吧"
        bean.data.packageUrl =
            "https://upgrade-test.example/app_1.7.1.apk"
        bean.data.packageSize = 21
        bean.data.hasUpdate = true
        bean.data.updateType = 1
        bean.data.dialogPeriodType = 0
        bean.data.dialogNum = 9999
        bean.data.packageVersion = "1.7.1.0"
        bean.data.packageMd5 = "d9e21e356d9e28079e8fda731120d302"
        return bean
    }

    /**
     * Lazy creation builds the presenter on first use, with this object as its callback target.
     */
    private val apiLazy = lazy {
        UpgradePresenter(this)
    }

    private val api: UpgradePresenter
        get() {
            return apiLazy.value
        }

    /**
     * Reports the activation step once per app version: the stored version is compared with the
     * current one, and on a mismatch (including the empty default on first run) it reports and
     * then stores the current version. After that it requests a release check.
     */
    fun checkUpgrade() {
        Logger.log("checkUpgrade")
        if (SpHelper.getPreferences(
                SpHelper.SpTable.SP_TABLE_UPGRADE
            ).getString("app_update_report_version_data_key", "") != VersionUtils.getAppVersion()
        ) {
            reportStrategyData(getApplication(), strategyStepActivation)
            SpEditor.putString(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_UPGRADE),
                "app_update_report_version_data_key",
                VersionUtils.getAppVersion()
            )
        }
        api.setPageStatusListener(UpgradeCallback.ReleaseCheckAction())
    }

    fun notifyProgress(progress: Int) {
        progressCallback?.invoke(progress)
    }

    /**
     * The path is recorded before installing, so getDownloadFilePath returns it afterwards.
     */
    fun installApk(context: Context, filePath: String) {
        Logger.log("download installApk filePath : $filePath")
        setDownloadFilePath(filePath)
        context.installApk(filePath)
    }

    /**
     * strategy_id is read from the stored "key_upgrade_strategy_id", which onReleaseUpdate writes
     * just before reporting the release step. time is in whole seconds; for example, 12_345_678 ms
     * becomes 12_345.
     */
    fun reportStrategyData(context: Context, step: String, strategyId: Int = 0) {
        Logger.log("reportStrategyData step :$step strategyId:$strategyId")
        api.setPageStatusListener(
            UpgradeCallback.ReportStrategyAction(
                ReportStrategyVoBean().apply {
                    this.step = step
                    val sp = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
                    strategy_id = sp.getInt("key_upgrade_strategy_id", 0)
                    time = System.currentTimeMillis() / 1000
                }
            )
        )
    }

    /**
     * The flags are saved into shared fields that onReleaseUpdate reads, so a second call made
     * before the first response overwrites the first call's flags.
     */
    fun checkUpgradeWithFlags(
        context: Context,
        auto: Boolean = false,
        newestToast: Boolean = false,
        enforce: Boolean = false
    ) {
        Logger.log("checkUpgrade")
        // While a dialog is showing (until it is dismissed), checks return early unless enforce is
        // true.
        if (dialogShowing && !enforce) {
            return
        }
        if (SpHelper.getPreferences(
                SpHelper.SpTable.SP_TABLE_UPGRADE
            ).getString("app_update_report_version_data_key", "") != VersionUtils.getAppVersion()
        ) {
            reportStrategyData(getApplication(), strategyStepActivation)
            SpEditor.putString(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_UPGRADE),
                "app_update_report_version_data_key",
                VersionUtils.getAppVersion()
            )
        }
        appContext = context
        autoInstall = auto
        showNewestToast = newestToast
        api.setPageStatusListener(UpgradeCallback.ReleaseUpdateAction())
    }

    override fun onReportStrategyResult(bean: BaseBean<Any>) {
    }

    /**
     * versionArray is turned into a string and parsed again. Entries whose type is neither of the
     * two are ignored, a type that is absent keeps the VersionBean default, and an entry without
     * "type" makes getString throw a JSONException.
     */
    override fun onLatestAgree(bean: LatestAgreeBean) {
        val versionDataArray = JSONArray(bean.data.versionArray.toString())
        val version = VersionBean()
        for (index in 0 until versionDataArray.length()) {
            val versionData = versionDataArray.getJSONObject(index)
            when (versionData.getString("type")) {
                "UserServiceAgreement" -> {
                    version.versionAgree = versionData.getInt("version")
                }
                "PrivacyPolicy" -> {
                    version.versionPrivacy = versionData.getInt("version")
                }
            }
        }
        versionInfo = version
        // The callback is invoked before it is cleared, so a checkAgreeUpdate made inside the
        // block sets a new callback that the next line then clears.
        agreeUpdateCallback?.invoke()
        agreeUpdateCallback = null
    }

    /**
     * Posts a CloseEvent only when the server reports an update.
     */
    override fun onLatestRelease(bean: LatestReleaseBean) {
        Logger.log("setRedDot $bean")
        if (bean.data.hasUpdate) {
            EventBus.post(CloseEvent())
        }
    }

    /**
     * If this is called again before the response arrives, the new block replaces the old one, so
     * only the latest block runs.
     */
    fun checkAgreeUpdate(block: () -> Unit) {
        Logger.log("checkAgreeUpdate")
        agreeUpdateCallback = block
        api.setPageStatusListener(UpgradeCallback.AgreeAction())
    }

    fun setProgressCallback(progressCall: (Int) -> Unit) {
        progressCallback = progressCall
    }

    fun setDownloadFilePath(filePath: String) {
        downloadFilePath = filePath
    }

    /**
     * Returns false for a missing file or a blank expected hash. Otherwise it compares the strings
     * exactly, case included, so both must use the same letter case.
     */
    fun checkFileMd5(filePath: String, md5: String): Boolean {
        val file = File(filePath)
        if (!file.exists()) {
            Logger.log("download checkFileMd5 file not exist")
            return false
        }
        if (md5.isBlank()) {
            Logger.log("download checkFileMd5 md5 blank")
            return false
        }
        val fileMd5 = getFileMd5(file)
        Logger.log("download checkFileMd5 fileMd5:$fileMd5 md5:$md5")
        return fileMd5 == md5
    }

    fun getVersionInfo() = versionInfo

    /**
     * Stores hasUpdate, stops (with an optional toast) when there is no update, applies the
     * frequency limits, picks the localized text, and then shows the dialog, records the showing
     * and reports the release step.
     */
    override fun onReleaseUpdate(bean: LatestReleaseBean) {
        var localBean = bean
        Logger.log("setLatestRelease $localBean")

        if (mockData) {
            localBean = mockUpgradeData(bean)
        }
        SpEditor.putBoolean(
            SpHelper.getPreferences(),
            hasUpdateKey,
            localBean.data.hasUpdate
        )
        if (!localBean.data.hasUpdate) {
            Logger.log("hasUpdate is false")
            if (showNewestToast) {
                showToast(R.string.upgrade_dialog_isnew)
            }
            return
        }

        // The store build with updateType 1 skips both limits whatever autoInstall is, and auto
        // mode redirects to the store. The code then still goes on to show the dialog, because
        // this branch does not return.
        if (appContext?.let { AppChannel.getBuildTypeByAppChannel(it) } == BuildType.BUILD_OVERSEA_GOOGLE_PLAY &&
            localBean.data.updateType == 1
        ) {
            if (autoInstall) appContext?.transferToGooglePlay()
        } else if (!autoInstall) {
            // dialogNum above 0 turns on a total cap; with dialogNum 3 and a stored count of 3,
            // the method returns without showing the dialog.
            if (bean.data.dialogNum > 0) {
                val count = SpHelper.getPreferences().getInt(
                    dialogCountKey + bean.data.strategyId,
                    0
                )
                if (count >= bean.data.dialogNum) {
                    Logger.log("超过弹窗总次数")
                    return
                }
            }
            val lastShowTime = SpHelper.getPreferences().getLong(
                dialogShowTimeKey + bean.data.strategyId,
                0
            )
            // Period type 1: the dialog period is counted in days.
            if (bean.data.dialogPeriod > 0 &&
                bean.data.dialogPeriodType == 1
            ) {
                // The 24L keeps the arithmetic in Long. For dialogPeriod 2 this adds 172_800_000
                // ms. When the dialog was never shown, lastShowTime is 0, so the limit has already
                // passed.
                val dateLimit =
                    lastShowTime + bean.data.dialogPeriod * 24L * 60 * 60 * 1000
                if (dateLimit > System.currentTimeMillis()) {
                    Logger.log("和上次的时间间隔还没有到")
                    return
                }
            }
        }

        // For languages other than "zh-cn", userDefined is read as a JSON object keyed by the raw
        // systemLanguage value (not lower-cased). A missing key or invalid JSON leaves the default
        // content.
        var content = localBean.data.dialogContent
        appContext?.run {
            val lang = systemLanguage?.toLowerCase()
            if (lang != "zh-cn") {
                if (localBean.data.userDefined != null) {
                    try {
                        val jsonObject = JSONObject(localBean.data.userDefined)
                        if (jsonObject.has("${appContext?.systemLanguage}")) {
                            content = jsonObject.getString("${appContext?.systemLanguage}")
                        }
                    } catch (e: Exception) {
                        // keep the default dialog content
                    }
                }
            }
        }
        // Without a current activity, nothing is shown, counted, stored or reported.
        DpApplication.instance?.currentActivity?.let {
            val ui =
                UpgradeDialog(it, content, localBean.data.packageUrl,
                    localBean.data.packageSize,
                    localBean.data.updateType, localBean.data.strategyId, localBean.data.packageVersion, localBean.data.packageMd5)
            // Must be written before reportStrategyData, which reads this key to fill strategy_id.
            SpEditor.putInt(
                SpHelper.getPreferences(
                    SpHelper.SpTable.SP_TABLE_COMMON
                ),
                "key_upgrade_strategy_id",
                localBean.data.strategyId
            )

            // The listener is attached before show so that dismissing the dialog always resets
            // dialogShowing.
            ui.setOnDismissListener { dialogShowing = false }
            ui.show()
            dialogShowing = true
            // Only non-auto showings count toward dialogNum and reset the period timer.
            if (!autoInstall) {
                val count = SpHelper.getPreferences().getInt(
                    dialogCountKey + bean.data.strategyId,
                    0
                )
                SpEditor.putInt(
                    SpHelper.getPreferences(),
                    dialogCountKey + bean.data.strategyId,
                    count + 1
                )
                SpEditor.putLong(
                    SpHelper.getPreferences(),
                    dialogShowTimeKey + bean.data.strategyId,
                    System.currentTimeMillis()
                )
            }
            reportStrategyData(getApplication(), strategyStepRelease, localBean.data.strategyId)
        }
    }

    fun setStrategyStepDownload(strategyStepDownload: String) {
        this.strategyStepDownload = strategyStepDownload
    }

    fun getStatsReporter(): DownloadManager {
        return statsReporter
    }

    fun setHasUpdateKey(hasUpdateKey: String) {
        this.hasUpdateKey = hasUpdateKey
    }

    fun getDownloadFilePath() = downloadFilePath

    /**
     * Reports the mockData flag.
     */
    fun isDebugMode() = mockData

    fun getStrategyStepDownload() = strategyStepDownload

    fun getHasUpdateKey() = hasUpdateKey

    /**
     * Returns the DownloadManager's isDownloading result.
     */
    fun isReporterReady(): Boolean {
        return statsReporter.isDownloading()
    }

    /**
     * Starts the reporter when a network becomes available, cancels it when the network is lost,
     * and starts it again on each capability change that reports a validated network, so start can
     * run several times for one network.
     */
    class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            Logger.log("download NetworkCallbackImpl onAvailable")
            statsReporter.start()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            Logger.log("download NetworkCallbackImpl onLost")
            statsReporter.cancel()
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Logger.log("download NetworkCallbackImpl wifi网络已连接")
                } else {
                    Logger.log("download NetworkCallbackImpl 移动网络已连接")
                }
                statsReporter.start()
            }
        }
    }

    /**
     * The null check means repeated calls register only once; the default NetworkRequest matches
     * networks without filtering by transport.
     */
    fun registerNetworkCallback() {
        if (networkCallback == null) {
            val networkRequest = NetworkRequest.Builder().build()
            connectivityManager = getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as? ConnectivityManager
            val callbackHandler = NetworkCallbackImpl()
            connectivityManager?.registerNetworkCallback(networkRequest, callbackHandler)
            networkCallback = callbackHandler
        }
    }

    /**
     * Clearing the field lets a later registerNetworkCallback register again; when nothing was
     * registered, the method only clears the field.
     */
    fun unregisterNetworkCallback() {
        networkCallback?.run {
            connectivityManager?.unregisterNetworkCallback(this)
        }
        networkCallback = null
    }
}
