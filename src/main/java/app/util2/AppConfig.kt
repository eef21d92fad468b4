/*
 * Holds the build settings for the app, read from two asset files that are passed through
 * DesCipher.decrypt with the UTF-8 bytes of Ccc.cdf(), and exposes them as properties.
 * loadBuildConfig must run before the other properties are read. Until then appId, version, env
 * and the other fields hold their empty or false defaults, and environment reports PROD.
 * debugBatteryPower and debugLockTime have no backing field: each get and set goes straight to the
 * common preferences table. The members at the end give the same values under the names other
 * callers expect.
 */
package app.util2

import android.content.Context
import android.util.Log
import app.log.Logger
import com.landaren.dpcommlib.utils.BuildApkBean
import com.landaren.dpcommlib.utils.Ccc
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * app config by build config
 *
 */
object AppConfig {

    /**
     * These are the values for debugMode and wallpaperMode; loadBuildConfig only ever assigns
     * MODE_PAD or MODE_NORMAL to wallpaperMode.
     */
    const val MODE_NORMAL = 0
    const val MODE_MIDDLE = 1
    const val MODE_PAD = 2

    var debugMode = MODE_NORMAL
    var debugEnabled = false
    var debugBuild = false
    var appId: String = ""
        private set
    var version: String = ""
        private set
    var preview = false
        private set
    var detectUrl: String = ""
        private set
    var selfUpdateId: String = ""
        private set
    var tag: String = ""
    var env: String = ""
        private set
    var clusterLabel: String = ""
        private set

    var wallpaperMode = MODE_NORMAL

    private const val debugLockTimeKey = "sp_key_debug_lock_time"
    private const val debugBatteryPowerKey = "sp_key_debug_battery_power"
    /**
     * Every read goes to the common preferences table and returns 0 when nothing has been stored
     * yet.
     */
    var debugBatteryPower: Int
        get() = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getInt(debugBatteryPowerKey, 0)
        set(value) {
            SpEditor.putInt(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), debugBatteryPowerKey, value)
        }

    var debugLockTime: Long
        get() = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON).getLong(debugLockTimeKey, 0)
        set(value) {
            SpEditor.putLong(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), debugLockTimeKey, value)
        }

    const val detectUrlKey = "sp_save_detect_url_key"

    var customUrl: String = ""


    /**
     * The value is derived on each read from env and clusterLabel. For example, env "testing"
     * gives TESTING whatever the label, "prod" with "beta" gives BETA, and "prod" with any other
     * label, or an unloaded empty env, gives PROD.
     */
    val environment: EnvironmentType
        get() {
            return when {
                env == "testing" -> EnvironmentType.TESTING
                env == "prod" && clusterLabel == "beta" -> EnvironmentType.BETA
                else -> EnvironmentType.PROD
            }
        }

    fun isPadMode(): Boolean {
        return wallpaperMode == MODE_PAD
    }

    /**
     * Steps run in order: parse the build params, copy them into the fields, save appId to the
     * default preferences table, load detectUrl, then read the pad-mode flag. A missing asset
     * makes assets.open throw, and malformed JSON makes Gson throw, so the steps after the failure
     * never run.
     */
    fun loadBuildConfig(context: Context, debugBuild: Boolean = false) {
        val fileContent = context.assets.open("resource/buildApkParams").use { inputStream ->
            inputStream.getFileContent()
        }

        val bean = Gson().fromJson(
            String(
                DesCipher.decrypt(fileContent, Ccc.cdf().toByteArray(Charsets.UTF_8)),
                Charsets.UTF_8
            ), BuildApkBean::class.java
        )
        appId = bean.app_id
        preview = bean.is_preview
        version = bean.version
        selfUpdateId = bean.self_update_id
        tag = bean.tag
        env = bean.env
        clusterLabel = bean.cluster_label
        // The qualifier is needed because the parameter shadows the property of the same name.
        this.debugBuild = debugBuild
        Logger.log("Build", "ENV:${env} clusterLabel:${clusterLabel}")
        // An empty tag only logs a warning, and loading carries on.
        if (bean.tag.isNullOrEmpty()) {
            Log.w("Build", "tag is empty")
        }
        SpEditor.putString(SpHelper.getPreferences(), "appId", appId)

        // detectUrl is only assigned when decrypt returns non-null; otherwise it keeps its earlier
        // value.
        context.assets.open(
            "resource/detect_url"
        ).getFileContent().let {
            DesCipher.decrypt(
                it,
                Ccc.cdf().toByteArray(Charsets.UTF_8)
            )
        }?.let {
            detectUrl = String(it, Charsets.UTF_8)
        }

        wallpaperMode = if (SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, context).getBoolean("key_wallpaper_pad_mode", false)) {
            MODE_PAD
        } else {
            MODE_NORMAL
        }
    }

    /**
     * Lines are joined with no separator, so the line breaks in the asset are dropped before
     * decryption and parsing.
     */
    fun InputStream.getFileContent(): String {
        val stringBuilder = StringBuilder()
        BufferedReader(InputStreamReader(this)).forEachLine {
            stringBuilder.append(it)
        }
        return stringBuilder.toString()
    }

    @Deprecated("no using")
    @JvmStatic
    fun resetDebugState() {
    }

    // The build flags under the names the API defaults and the BuildApkConfig callers use
    @get:JvmName("isPreviewBuild")
    val isPreview: Boolean
        get() = preview

    /**
     * The property getter above is renamed to isPreviewBuild so that it does not clash on the JVM
     * with this function of the same name.
     */
    fun isPreview(): Boolean = preview

    fun isDebugBuild(): Boolean = debugBuild

    /**
     * This lets Java callers reach the object as AppConfig.instance.
     */
    @JvmField
    val instance: AppConfig = this

    /**
     * This is true only for env "prod" with clusterLabel "beta".
     */
    fun isPreRelease(): Boolean = environment == EnvironmentType.BETA

    fun isPad(): Boolean = isPadMode()

    /**
     * The JVM name avoids a clash with the generated getter of the wallpaperMode property.
     */
    @JvmName("wallpaperModeValue")
    fun getWallpaperMode(): Int = wallpaperMode
}

/**
 * The build config read from the buildApkParams asset, as the callers that name it BuildApkConfig see it
 */
typealias BuildApkConfig = AppConfig
