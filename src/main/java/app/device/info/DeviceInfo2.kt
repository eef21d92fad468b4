package app.device.info

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Method
import java.util.Properties
import java.util.UUID

@SuppressLint("StaticFieldLeak")
object DeviceInfo2 {


    /**
     * 应用上下文，由 attach 注入
     */
    private lateinit var mContext: Context

    fun attach(
        context: Context
    ){
        // Only the application context is kept, so holding it statically does not keep an Activity
        // alive. attach must run before any lazy property or function below reads mContext, or
        // lateinit throws.
        DeviceInfo2.mContext = context.applicationContext
    }

    object KeeperConfig {

        /**
         * Each value is read once and cached. A missing resource makes getIdentifier return 0, and
         * getString then throws; the next access retries because lazy caches only success.
         */
        val appId: String by lazy {
            loadStringResource("keeper_appId_2887")
        }

        val appSecret: String by lazy {
            loadStringResource("keeper_appSecret_2887")
        }

        val area: String by lazy {
            loadStringResource("keeper_area_2887")
        }

        val buildId: String by lazy {
            loadStringResource("keeper_buildId_2887")
        }

        val env: String by lazy {
            loadStringResource("keeper_env_2887")
        }

        /**
         * Loads and returns the value of a string resource by its given identifier.
         * @param identity The identifier of the string resource whose value is to be retrieved.
         * @return The string value associated with the specified resource identifier.
         */
        private fun loadStringResource(identity: String): String = mContext.resources.getString(
            mContext.resources.getIdentifier(
                identity, "string", mContext.packageName
            )
        )

    }

    object SystemInfo {
        /**
         * provides a unique, persistently stored device identifier within an application,
         * generating a new one if it doesn't exist in shared preferences.
         * @return A string representing the device ID, which is either retrieved from shared preferences or newly generated using a UUID.
         */
        val deviceId: String by lazy {
            val prefs = mContext.getSharedPreferences("meta_keeper", Context.MODE_PRIVATE)
            // An empty stored value counts as absent, so a new UUID is generated and saved. The
            // save is asynchronous, so a restart before it is written yields a different id;
            // clearing app data always yields a new one.
            prefs.getString("device_id", "")?.takeIf { it.isNotEmpty() }
                ?: createUuid().also { uuid ->
                    prefs.edit().putString("device_id", uuid).apply()
                }
        }

        /**
         * Returns the brand of the device.
         * @return The device brand, or "Unknown" if the brand is not specified.
         */
        val brand: String by lazy {
            Build.BRAND.ensureValidString()
        }

        /**
         * Returns the manufacturer of the device.
         * @return a `String` representing the manufacturer of the device, or "Unknown" if the manufacturer is unknown.
         */
        val manufacturer: String by lazy {
            Build.MANUFACTURER.ensureValidString()
        }

            /**
             * Returns the model name of the device.
             * @return a `String` representing the model of the device. Returns "Unknown" if the model is not specified.
             */
            val model: String by lazy {
               Build.MODEL.ensureValidString()
            }

        /**
         * Returns the bluetooth name of the device.
         * @return a `String` representing the Bluetooth name of the device, or "Unknown" if it is not set.
         */
        val bluetoothName: String by lazy {
            // The key may be unreadable or null on some devices; that case maps to "Unknown".
            Settings.Secure.getString(mContext.contentResolver, "bluetooth_name").ensureValidString()

        }

        /**
         * Returns the release version of the device.
         * @return a `String` representing the release version of the device. It returns "Unknown" if the release version is not specified.
         */
        val release: String by lazy {
            Build.VERSION.RELEASE.ensureValidString()
        }

        /**
         * Returns the SDK version of the device.
         * @return a `String` representing the SDK version of the device.
         */
        val sdkVersion: String by lazy {
            // SDK_INT is never empty, so the "Unknown" fallback cannot apply here.
            Build.VERSION.SDK_INT.toString().ensureValidString()
        }

        /**
         * Returns the ROM name of the device.
         * @return a `String` representing the ROM name of the device.
         */
        val romName: String by lazy {
            // Order matters: the first match wins, so a device reporting both MIUI and EMUI
            // properties is named MIUI. Any device matching none gets an empty string, not
            // "Unknown".
            when (true) {
                hasMiuiProperties() -> "MIUI"
                hasEmuiProperty() -> "EMUI"
                hasSmartBar() -> "flyme"
                else -> ""
            }
        }

        // Ensures the string is valid. If the string is null or empty, returns "Unknown".
        private fun String?.ensureValidString(): String = if (TextUtils.isEmpty(this)) "Unknown" else this!!

         // Generates a version 4 UUID from a pseudorandomly generated number.
    private fun createUuid(): String = UUID.randomUUID().toString()

        // Loads the build properties from the /system/build.prop file.
        private fun loadBuildProperties(): Properties {

            return Properties().apply {
                // The stream is never closed here, and every call rereads the file; romName may
                // read it twice because the MIUI and EMUI checks each load it.
                load(FileInputStream(File(Environment.getRootDirectory(), "build.prop")))
            }

        }


        // Checks if the device has EMUI property.
        private fun hasEmuiProperty(): Boolean {
            return try {
                loadBuildProperties().getProperty("ro.build.hw_emui_api_level", null) != null
            } catch (e: Exception) {
                false
            }
        }

        // Checks if the device has a smart bar.
        private fun hasSmartBar(): Boolean {
            return try {
                val method: Method = Build::class.java.getMethod("hasSmartBar")
                // getMethod throws rather than returning null when the method is absent, so
                // reaching this line already means it exists and the result is true.
                method != null
            } catch (e: Exception) {
                false
            }
        }

        // Checks if the device has MIUI properties.
        private fun hasMiuiProperties(): Boolean {
            return try {
                // Any one of the three properties is enough. A missing or unreadable build.prop
                // throws, which is caught and reported as false.
                loadBuildProperties().let { properties ->
                    properties.getProperty(
                        "ro.miui.ui.version.code", null
                    ) != null || properties.getProperty(
                        "ro.miui.ui.version.name", null
                    ) != null || properties.getProperty(
                        "ro.miui.internal.storage", null
                    ) != null
                }
            } catch (e: Exception) {
                false
            }
        }

        /**
         * get current device network type
         * @return
         * 当前设备的网络类型，可能的返回值包括：
         * - "WiFi": 当前连接的是Wi-Fi网络
         * - "2G": 当前连接的是2G网络
         * - "3G": 当前连接的是3G网络
         * - "4G": 当前连接的是4G网络
         * - "5G": 当前连接的是5G网络
         * - "other": 其他类型的网络
         * note 需要manifest 配置权限 <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
         */
        fun getNetworkType(): String {
            val connectivityManager =
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                val networks = connectivityManager.allNetworks

                // Without a connected active network the per-network scan is skipped, so a device
                // with only a not-yet-connected Wi-Fi network reports "other".
                val isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected

                if (!isConnected) {
                    // "other" covers both no connectivity and unknown network types, so callers
                    // cannot tell them apart.
                    return "other"
                }

                // Networks are checked in the order allNetworks returns them. The first one with
                // Wi-Fi transport wins, even if it is not the active network.
                for (network in networks) {
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "WiFi"
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            // subtype values are TelephonyManager network type codes
                            when (activeNetworkInfo?.subtype) {
                                1, 2, 4, 7, 11, 16 -> return "2G"
                                3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> return "3G"
                                13, 18, 19 -> return "4G"
                                20 -> return "5G"
                            }
                        }
                    }
                }
            }
            return "other"
        }
    }

    object DeviceStats {

         /**
          * Retrieves the version name of the application.
          * This property is lazy-initialized; the retrieved value is cached for future accesses.
          * @return The version name of the application as a `String`. If the version name cannot be retrieved, an empty string is returned.
          */
        val versionName: String by lazy {
            try {
                // Flags 0 asks only for basic package fields, which is enough for versionName.
                mContext.packageManager.getPackageInfo(mContext.packageName, 0)?.versionName
                    ?: "" // 获取不到时返回空字符串
            } catch (e: PackageManager.NameNotFoundException) {
                "" // 出现错误时返回空字符串
            }
        }

        /**
         * Returns the amount of free disk space available in the device's data directory.
         * This method will return -1 if there is a security exception while checking the free space.
         * @return The amount of free space in bytes available in the device's data directory, or -1 if the space cannot be determined.
         */
        fun getFreeDiskSpace(): Long {
            return try {
                val dataDir = Environment.getDataDirectory()
                // freeSpace counts all free bytes, including space reserved from ordinary apps, so
                // it can exceed what this app can actually write.
                dataDir.freeSpace
            } catch (e: SecurityException) {
                -1L
            }
        }

        /**
         * Returns the available memory in bytes.
         * This function calculates and returns the difference between the maximum amount of memory that the Java virtual machine will attempt to use and the current allocated memory used up till now.
         * @return The available memory in bytes.
         */
        fun getAvailableMemory(): Long {
            val runtime = Runtime.getRuntime()
            // Free heap headroom is what the heap may still grow by plus what is unused in it now.
            // Example: max 256 MB, total 64 MB, free 16 MB gives 256 - 64 + 16 = 208 MB.
            return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()
        }

        /**
         * Generates a compact UUID (Universally Unique Identifier) string.
         * It removes the hyphens from a standard UUID generated by {@code UUID.randomUUID().toString()}.
         * @return A compact UUID string without hyphens.
         */
        fun createCompactUuid(): String {
            // The result is 32 hex characters, the 36-character form minus its four hyphens.
            return UUID.randomUUID().toString().replace("-", "")
        }

    }

}
