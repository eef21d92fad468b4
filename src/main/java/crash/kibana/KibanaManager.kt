/*
 * Builds flat string maps that describe errors and file sizes, adds shared device and app fields,
 * and writes them to the log at error level. It is a process-wide singleton reached through
 * getInstance and created lazily by the Holder object on first use. setContext must run before any
 * report, because addCommonParams reads the package name from the stored context and an unset
 * lateinit field throws. The report URL is derived from the configured area on first access and
 * kept after that.
 */
package crash.kibana

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import crash.report.LoggerHolder
import app.device.info.DeviceInfo2 as DeviceInfo
import java.io.File

@SuppressLint("StaticFieldLeak")
class KibanaManager {
    companion object {
        const val BASE_URL_OS = "https://api-global.example/"
        const val BASE_URL_CN = "https://api-cn.example/"
        const val DEV_BASE_URL = "https://dev-api.example/"

        const val REPORT_PATH = "common/h5log/log/batch?topic=plat_crash_sdk"

        const val TAG = "KibanaManager"

        @JvmStatic
        fun getInstance(): KibanaManager = Holder.manager
    }

    private lateinit var mContext: Context

    //url集合，通过设置ISO_3166-1判断国服还是海外
    private val reportUrl: String by lazy {
        (if (DeviceInfo.KeeperConfig.area == "cn") BASE_URL_CN else BASE_URL_OS) + REPORT_PATH
    }

    fun setContext(context: Context) {
        this.mContext = context
    }

    /**
     * @param size 文件大小：Kb
     * @return 文件大小区间
     */
    private fun sizeBucket(size: Long): String {
        // Branches are checked in order and share their edges, so a boundary value goes to the
        // lower bucket. For example, 100 gives less_then_100kb and 1024 gives
        // between_500kb_and_1mb, while negative sizes fall through to else.
        return when {
            0 <= size && size <= 100 -> {
                "less_then_100kb"
            }
            100 <= size && size <= 500 -> {
                "between_100kb_and_500kb"
            }
            500 <= size && size <= 1024 -> {
                "between_500kb_and_1mb"
            }
            1024 <= size && size <= 1024 * 3 -> {
                "between_1mb_and_3mb"
            }
            1024 * 3 <= size && size <= 1024 * 5 -> {
                "between_3mb_and_5mb"
            }
            1024 * 5 <= size && size <= 1024 * 10 -> {
                "between_5mb_and_10mb"
            }
            else -> {
                "more_then_10mb"
            }
        }
    }

    @JvmOverloads
    fun reportError(
        reportTAG: String,
        e: Throwable? = null,
        extraMessage: String? = null
    ) {
        val params = hashMapOf("report_tag" to reportTAG)

        e?.let {
            // Only the frames are written here, one per line. The exception type and message go
            // into error_stack_message through toString.
            params["error_stack"] = stackTraceToString(it)
            params["error_stack_message"] = "$it"
        }

        extraMessage?.let {
            params["extra_error_message"] = it
        }

        // Common fields are added last, so they overwrite any key with the same name.
        addCommonParams(params)
        logReport(params)
    }

    //case key_file_size_real
    fun reportFile(
        path: String,
        reportID: String
    ) {
        File(path).run {
            // Missing paths and directories are ignored without any report.
            if (!exists() || !isFile) return
            // Whole kilobytes by integer division, so 1500 bytes count as 1 and anything under
            // 1024 bytes counts as 0.
            val size = length() / 1024
            val params = hashMapOf(
                "key_file_size_real" to size.toString(),
                "file_size_type" to sizeBucket(size),
                "key_file_size_report_id" to reportID
            )
            addCommonParams(params)
            logReport(params)
        }
    }

    private fun stackTraceToString(e: Throwable): String {
        val build = StringBuilder()
        e.stackTrace.forEach {
            build.append(it.toString())
            build.append("\n")
        }
        return build.toString()
    }

    private fun addCommonParams(map: MutableMap<String, String>) {
        map["client_type"] = "android"
        map["sdk_version"] = "1.0.5"
        map["os_version"] = Build.VERSION.SDK_INT.toString()
        map["device_brand"] = DeviceInfo.SystemInfo.brand
        map["device_manufacturer"] = DeviceInfo.SystemInfo.manufacturer
        map["package_name"] = mContext.packageName
        map["build_id"] = DeviceInfo.KeeperConfig.buildId
    }

    private fun logReport(param: Map<String, *>) {
        LoggerHolder.getInstance().e(TAG, "reportReal: $param")
    }

    private object Holder {
        val manager = KibanaManager()
    }

}
