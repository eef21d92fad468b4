/*
 * Sets up crash capture through XCrash and turns each captured crash file into a report. init()
 * attaches device info and configures XCrash handlers whose callbacks all go to handleCrash. It
 * then configures UploadService. On a crash, the file is checked, appendMetaData writes device,
 * user and custom fields into it under a new report id, and KibanaManager receives the file. The
 * parsed tombstone map then goes to UploadService and the optional ReportCallback. userId,
 * userDeviceId, channel, region and custom data are read when a crash is handled, so values set
 * later still appear in later reports.
 */
package crash.report

import android.content.Context
import meta.attributes.CustomDataStore
import app.device.info.DeviceInfo2
import app.device.info.DeviceInfo2.DeviceStats
import app.device.info.DeviceInfo2.KeeperConfig
import app.device.info.DeviceInfo2.SystemInfo
import app.device.info.TombstoneUtilsKt.isMainProcess
import app.device.info.TombstoneUtilsKt.parseTombstone
import crash.kibana.KibanaManager
import com.landaren.report.UploadService
import org.json.JSONObject
import xcrash.ICrashCallback
import xcrash.TombstoneManager
import xcrash.XCrash
import java.io.File
import java.util.Collections

object MetaKeeper {

    private const val TAG = "MetaKeeper"

    private val customDataStore = CustomDataStore()

    /**
     * Read again from the store on each access, so CustomData reflects the entries present when
     * the crash is handled.
     */
    val customData: Map<String, String>
        get() = customDataStore.getAttributes()

    var userDeviceId = ""

    var userId = ""

    /**
     * Stays at this default until init() finishes, when KeeperConfig.area replaces it.
     */
    var region = "cn"

    var channel = ""

    var logPath = ""

    private fun handleCrash(type: CrashKind, path: String?, emergency: String?, callback: ReportCallback?) {
        LoggerHolder.logger.i(TAG, "crashHappen: type: ${type.name}, path: $path, emergency: $emergency")

        // Null and empty paths both stop here, so no report is made and the callback is not
        // called.
        if (path.isNullOrEmpty()) {
            LoggerHolder.logger.e(TAG, "logPath is empty: $path")
            KibanaManager.getInstance().reportError("err_extra_data_append_path_empty")
            return
        }
        if (!File(path).exists()) {
            LoggerHolder.logger.e(TAG, "logPath is not exists: $path")
            KibanaManager.getInstance().reportError("err_extra_data_append_file_not_exist")
            return
        }
        // The same id is written into the file and passed to reportFile, which links the two.
        val reportId = DeviceStats.createCompactUuid()
        appendMetaData(path, reportId)

        KibanaManager.getInstance().reportFile(path, reportId)
        // If parsing yields null, reportFile has already sent the file, but UploadService and the
        // callback are skipped.
        val mapOfFile = parseTombstone(path, emergency)
        if (mapOfFile != null) {
            UploadService.instance.onResult(mapOfFile)
            if (callback != null) {
                // The callback gets a read-only view; writing through it throws
                // UnsupportedOperationException.
                val unmodifiableMap = Collections.unmodifiableMap(mapOfFile)
                callback.report(type, unmodifiableMap)
            }
        }
    }

    private fun appendMetaData(path: String, reportId: String) {
        // Filled inside one try block, so if a getter throws, the entries put before it remain and
        // are still written: a failing getFreeDiskSpace leaves NetWork, DeviceId and ReportId.
        val map = HashMap<String, String>()
        try {
            map["NetWork"] = SystemInfo.getNetworkType()
            map["DeviceId"] = SystemInfo.deviceId
            map["ReportId"] = reportId
            map["FreeDiskSize"] = DeviceStats.getFreeDiskSpace().toString()
            map["FreeMemory"] = DeviceStats.getAvailableMemory().toString()
            map["UserId"] = userId
            map["BuildId"] = KeeperConfig.buildId
            map["Channel"] = channel
            map["Rom"] = SystemInfo.romName
            map["AppId"] = KeeperConfig.appId
            map["Region"] = region
            map["DeviceName"] = SystemInfo.bluetoothName
            map["SDKVersion"] = "1.0.5"
            val customDataJsonStr = JSONObject(customData).toString()
            map["CustomData"] = customDataJsonStr
            map["UserDeviceId"] = userDeviceId
            map["CompileType"] = KeeperConfig.env
            map["Area"] = KeeperConfig.area

        } catch (e: Exception) {
            KibanaManager.getInstance().reportError("err_extra_data_append_params_get_failed", e)
            LoggerHolder.logger.e(TAG, "append metaData params failed", e)
        }

        try {
            // HashMap iteration order is unspecified, so sections are not written in the order
            // they were added; a failure stops the remaining writes.
            map.forEach { (key, value) -> TombstoneManager.appendSection(path, key, value) }
        } catch (e: Exception) {
            LoggerHolder.logger.e(TAG, "write metaData failed", e)
            KibanaManager.getInstance().reportError("err_extra_data_append_write_file_filed", e)
        }
    }

    /**
     * 清理缓存
     */
    fun clearCache() {
        TombstoneManager.clearAllTombstones()
    }

    @JvmOverloads
    fun init(context: Context, config: MetaConfig = MetaConfig.Builder().create()) {
        LoggerHolder.logger.i(TAG, "metakeeper init start")
        DeviceInfo2.attach(context)
        KibanaManager.getInstance().setContext(context)
        channel = config.channel
        val builder = XCrash.InitParameters().also {
            // An empty config.logPath falls back to DeviceStats.versionName; the chosen value is
            // stored in logPath and passed to setAppVersion.
            logPath = if (config.logPath.isEmpty()) {
                DeviceStats.versionName
            } else {
                config.logPath
            }
            it.setAppVersion(logPath)
            if (config.enableFileDump) {
                it.enableJavaCrashHandler()
            } else {
                it.disableJavaCrashHandler()
            }
            if (config.enableTombstone) {
                it.enableNativeCrashHandler()
            } else {
                it.disableNativeCrashHandler()
            }

            // ANR capture is off whatever the config says.
            it.disableAnrCrashHandler()
            it.setLogDir(config.deviceId)
            // The shared logger's enabled flag follows config.debugEnabled.
            LoggerHolder.logger.enabled = config.debugEnabled
            it.setLogger(LoggerHolder.logger)
            it.setJavaCallback(object : ICrashCallback {
                override fun onCrash(path: String?, emergency: String?) {
                    handleCrash(CrashKind.JAVA, path, emergency, config.reportCallback)
                }
            })
            it.setNativeCallback(object : ICrashCallback {
                override fun onCrash(path: String?, emergency: String?) {
                    handleCrash(CrashKind.NATIVE, path, emergency, config.reportCallback)
                }
            })
            it.setNativeDumpMap(false)
            it.setNativeDumpNetwork(false)
            it.setJavaDumpNetworkInfo(false)
        }

        // Only -2 and -3 are reported; any other result, success included, goes on without a
        // report.
        when (XCrash.init(context, builder)) {
            -2 -> {
                KibanaManager.getInstance().reportError("err_init_load_so_failed")
            }
            -3 -> {
                KibanaManager.getInstance().reportError("err_init_native_init_failed")
            }
            else -> {
            }
        }

        UploadService.delayMillis = config.delayMillis
        UploadService.enableReport = config.enableReport
        if (config.enableReport) {
            // When reporting is on, onStart runs only in the main process, while onComplete runs
            // in every process.
            if (isMainProcess(context)) UploadService.instance.onStart()
            UploadService.instance.onComplete()
        }
        LoggerHolder.logger.i(TAG, "metakeeper init finish")
        // Region keeps its earlier value ("cn" by default) until this last step.
        this@MetaKeeper.region = KeeperConfig.area
    }

    /**
     * Changes only the flag; it calls neither onStart nor onComplete.
     */
    fun setEnableReport(enableReport: Boolean) {
        UploadService.enableReport = enableReport
    }

    fun putCustomData(key: String?, value: String?) {
        customDataStore.putAttribute(key, value)
    }

}
