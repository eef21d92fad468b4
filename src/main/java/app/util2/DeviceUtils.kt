/*
 * Gathers device and app facts for an Android app: build properties cached in lazy fields, network
 * addresses read from NetworkInterface or WifiManager, telephony identifiers, and checks for root,
 * location and storage. The stable id from getDeviceId2 is computed once, stored in the shared
 * preferences file under DEVICE_ID_KEY and kept in deviceUuid; it draws on getAndroidId and, as a
 * fallback, getImei. readClipboardToken likewise caches its first result in clipboardToken once
 * the clipboard service was reached, so later calls return that value at once. The
 * permission-gated readers check the permission first and return a placeholder string when it is
 * missing.
 */
package app.util2

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import app.log.Logger
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration
import java.util.UUID

object DeviceUtils {

    /**
     * Cache of the id returned by getDeviceId2; it is set only inside the synchronized block, and
     * once set, later calls skip the preferences file entirely.
     */
    private var deviceUuid: UUID? = null

    private const val PREFS_FILE_NAME = "pre_device.xml"
    private const val DEVICE_ID_KEY = "device_id"

    /**
     * Filled by loadVersionName; an empty string means not loaded yet, so a failed lookup is
     * retried on the next call.
     */
    var versionName = ""

    @JvmName("getHardwareName")
    fun getHardware(): String = hardware

    /**
     * Example: manufacturer "samsung" with model "SM-G991B" gives "Samsung SM-G991B"; model "Pixel
     * 5" with manufacturer "Pixel" starts with it, so only the model is used. The startsWith test
     * is case-sensitive.
     */
    val deviceModel: String
            by lazy {
                val manufacturer = Build.MANUFACTURER ?: ""
                val model = Build.MODEL ?: ""
                if (model.startsWith(manufacturer)) {
                    DeviceUtils.trimAndCapitalize(model)
                } else {
                    DeviceUtils.trimAndCapitalize(manufacturer) + " " + model
                }
            }

    /**
     * Model with every whitespace character removed, e.g. "Pixel 5" becomes "Pixel5"; a null model
     * yields "".
     */
    val modelName by lazy {
        Build.MODEL?.trim { it <= ' ' }.orEmpty().replace("\\s*".toRegex(), "")
    }

    /**
     * On Lollipop and later the platform list is used; older devices get the primary ABI plus the
     * secondary one only when it is non-empty.
     */
    val supportedAbis: Array<String> by lazy {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> Build.SUPPORTED_ABIS
            !TextUtils.isEmpty(Build.CPU_ABI2) -> arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            else -> arrayOf(Build.CPU_ABI)
        }
    }

    /**
     * Scans /proc/cpuinfo for the first line whose key starts with "hardware" and keeps the
     * lower-cased text after the colon, e.g. "Hardware : Qualcomm" yields "qualcomm". Falls back
     * to Build.HARDWARE when the file cannot be read or has no such line.
     */
    val hardware: String by lazy {
        var result = ""

        try {
            val reader = BufferedReader(FileReader("/proc/cpuinfo"))
            loop@ while (true) {
                val line = reader.readLine() ?: break@loop
                // Lower-casing makes the key match regardless of case; limit 2 keeps any later
                // colons inside the value.
                val parts = line.toLowerCase().split(Regex(":\\s+"), limit = 2)
                if (parts[0].startsWith("hardware")) {
                    result = parts[1]
                    break@loop
                }
            }
        } catch (ignore: IOException) {
        }

        result.ifEmpty {
            Build.HARDWARE
        }
    }

    val osRelease: String by lazy {
        Build.VERSION.RELEASE
    }

    val sdkInt: Int by lazy {
        Build.VERSION.SDK_INT
    }

    val manufacturer: String
        get() = Build.MANUFACTURER

    /**
     * Upper-cases only the first character and leaves the rest unchanged, e.g. "xiaomi" becomes
     * "Xiaomi"; empty or blank input returns "".
     */
    private fun trimAndCapitalize(string: String): String {
        if (TextUtils.isEmpty(string)) return ""
        if (string.trim { it <= ' ' }.isEmpty()) return ""
        if (!string[0].isUpperCase()) {
            return string[0].uppercaseChar().toString() + string.substring(1)
        }
        return string
    }

    /**
     * With no blacklist only the default address is rejected; with a blacklist the default is not
     * checked, and the address is rejected only when it equals one of the entries.
     */
    private fun isRealMacAddress(address: String, vararg blacklistMacs: String): Boolean {
        val result: Boolean
        if (blacklistMacs.isEmpty()) {
            result = "02:00:00:00:00:00" != address
        } else {
            result = true
            val iter = blacklistMacs.iterator()
            while (iter.hasNext()) {
                if (address == iter.next())
                    return false
            }
        }
        return result
    }

    /**
     * Returns the first non-loopback IPv4 address of any interface that is up, in enumeration
     * order, or null when none exists or listing fails.
     */
    private fun getLocalInetAddress(): InetAddress? {
        var ip: InetAddress? = null
        try {
            run {
                val e = NetworkInterface.getNetworkInterfaces()
                while (e.hasMoreElements()) {
                    val item = e.nextElement()
                    if (item.isUp) {
                        val addresses = item.inetAddresses
                        while (addresses.hasMoreElements()) {
                            val address = addresses.nextElement()
                            if (!address.isLoopbackAddress) {
                                // IPv6 host addresses contain colons, so this test keeps only IPv4
                                // addresses.
                                if (address.hostAddress.indexOf(':') < 0) {
                                    ip = address
                                    return ip
                                }
                            }
                        }
                    }
                }
                return ip
            }

        } catch (e: SocketException) {
            e.printStackTrace()
        }

        return ip
    }

    /**
     * Finds the interface that owns the address from getLocalInetAddress and formats its hardware
     * address as lower-case hex pairs joined by colons, e.g. bytes 0A 1B 2C 3D 4E 5F give
     * "0a:1b:2c:3d:4e:5f". Any missing step or exception returns the default value.
     */
    private fun getMacFromInetAddress(): String {
        var result = "02:00:00:00:00:00"
        try {
            val ipAddress = getLocalInetAddress() ?: return result

            val nic = NetworkInterface.getByInetAddress(ipAddress) ?: return result
            val mac = nic.hardwareAddress
            if (mac == null || mac.isEmpty()) {
                return result
            }

            val buf = StringBuilder()
            for (b in mac) {
                buf.append(String.format("%02x:", b))
            }
            // Drops the trailing colon left by the last "%02x:".
            result = buf.substring(0, buf.length - 1)
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            return result
        }
    }

    /**
     * Same formatting as getMacFromInetAddress, but it looks for an interface named wlan0,
     * ignoring case, and stops at the first one with a non-empty hardware address; otherwise the
     * default value is kept.
     */
    private fun getWlanMacAddress(): String {
        var result = "02:00:00:00:00:00"
        var e: Enumeration<NetworkInterface>
        try {
            e = NetworkInterface.getNetworkInterfaces()
            while (true) {
                if (!e.hasMoreElements()) {
                    break
                }
                val next = e.nextElement()
                if (next != null && next.name.equals("wlan0", ignoreCase = true)) {
                    val mac = next.hardwareAddress
                    if (mac == null || mac.isEmpty()) {
                        continue
                    }
                    val buf = StringBuilder()
                    for (b in mac) {
                        buf.append(String.format("%02x:", b))
                    }
                    result = buf.substring(0, buf.length - 1)
                    break
                }
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }

        return result
    }

    /**
     * A null from Settings.Secure becomes "", so callers can test with isEmpty.
     */
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
    }

    /**
     * Caches the package versionName in versionName; when the lookup fails the field stays empty
     * and the next call tries again.
     */
    fun loadVersionName(context: Context): String {
        if (DeviceUtils.versionName.isEmpty()) {
            val packageManager = context.packageManager
            try {
                val packageInfo = packageManager
                    .getPackageInfo(context.packageName, 0)
                DeviceUtils.versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                DeviceUtils.versionName = ""
                e.printStackTrace()
            }

        }
        return DeviceUtils.versionName
    }

    /**
     * Returns "" without touching storage while the first-run dialog should be shown or ctx is
     * null. Otherwise deviceUuid is re-checked inside the lock before computing: a stored string
     * wins; else a UUID derived from the Android ID, unless it is empty or equals one listed
     * value; else one derived from getImei unless that is empty or "unknow"; else a random UUID.
     */
    fun getDeviceId2(ctx: Context?): String {
        if (FirstRunDialogState.INSTANCE.shouldShowFirstRunDialog() || ctx == null) {
            Log.w("DeviceUtils", "getDeviceId failed!")
            return ""
        }

        if (deviceUuid == null) {
            synchronized(DeviceUtils::class.java) {
                if (deviceUuid == null) {
                    val prefs = ctx.getSharedPreferences(PREFS_FILE_NAME, 0)
                    val id = prefs.getString(DEVICE_ID_KEY, null)

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id)

                    } else {

                        val androidId = getAndroidId(ctx)

                        try {
                            if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c" != androidId) {
                                // nameUUIDFromBytes is deterministic, so the same Android ID
                                // always maps to the same UUID.
                                deviceUuid = UUID.nameUUIDFromBytes(
                                    androidId.toByteArray(charset("utf8")))
                            } else {
                                val id2 = getImei(ctx)

                                deviceUuid = if (id2 != null && !TextUtils.isEmpty(id2)
                                    && !TextUtils.equals(id2, "unknow")
                                ) {
                                    UUID.nameUUIDFromBytes(id2.toByteArray(charset("utf8")))
                                } else {
                                    UUID.randomUUID()
                                }
                            }
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }

                        // apply() writes in the background, but deviceUuid is already set, so this
                        // call returns the new id at once and the next process start reads it
                        // back.
                        prefs.edit()
                            .putString(DEVICE_ID_KEY, deviceUuid.toString())
                            .apply()
                    }
                }
            }
        }

        return deviceUuid.toString()
    }

    @SuppressLint("MissingPermission")
    fun getDeviceInfoJson(context: Context): String? {
        var result: String? = null
        try {
            val json = JSONObject()

            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var deviceId = tm.deviceId

            val tm2 = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = tm2.connectionInfo
            val mac = wifiInfo.macAddress
            json.put("mac", mac)

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = mac
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.contentResolver, "android_id")
            }

            json.put("device_id", deviceId)

            result = json.toString()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    @SuppressLint("MissingPermission")
    fun getImei(ctx: Context?): String {
        var result = "unknow"

        if (ctx == null) {
            return result
        }

        try {
            val permissionCheck = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
            if (PackageManager.PERMISSION_GRANTED == permissionCheck) {
                val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    result = tm.imei
                } else {
                    result = tm.deviceId
                }
                return result
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Returns the decimal string of the int that WifiInfo reports, not a dotted address; "unknow"
     * when ctx is null or ACCESS_WIFI_STATE is not granted.
     */
    fun getIpAddress(ctx: Context?): String {
        var ip = "unknow"
        if (ctx != null) {
            val permission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE)
            if (PackageManager.PERMISSION_GRANTED == permission) {
                val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                ip = wifiInfo.ipAddress.toString()
            }
        }
        return ip
    }

    @SuppressLint("MissingPermission")
    fun getWifiMacAddress(ctx: Context?): String {
        var res = "unknow"
        if (ctx != null) {
            val permission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_WIFI_STATE)
            if (PackageManager.PERMISSION_GRANTED == permission) {
                val wifiManager = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                res = wifiInfo.macAddress
            }
        }
        return res
    }

    /**
     * 读取剪切板中的token
     */
    private var clipboardToken: String? = null

    /**
     * The first call that reaches the clipboard service decides the result: a trimmed 64-character
     * text starting with a fixed prefix is kept and the clipboard is cleared; anything else caches
     * "". A failure to get the service returns "" without caching, so a later call tries again.
     */
    fun readClipboardToken(context: Context): String? {
        if (clipboardToken != null) {
            return clipboardToken
        }
        var cm: ClipboardManager? = null
        try {
            cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (cm == null) {
            return ""
        }

        val fullText = cm.primaryClip
        if (fullText != null && fullText.itemCount > 0) {
            val item = fullText.getItemAt(0)
            if (item.text != null) {
                val text = item.text.toString().trim { it <= ' ' }
                // Only the first clip item is examined, and both the length and the prefix must
                // match.
                if (text.length == 64 && text.startsWith("677e2163cbeed74442e2247e57577098")) {
                    clipboardToken = text
                    // 清除剪切板的内容
                    cm.setPrimaryClip(ClipData.newPlainText(null, null))
                }
            }
        }

        // Caching "" for no match means later calls never read the clipboard again.
        if (clipboardToken == null) {
            clipboardToken = ""
        }

        return clipboardToken
    }

    /**
     * True as soon as a file named su exists in any listed directory; only existence is checked,
     * not whether the file can run.
     */
    fun isRooted(): Boolean {
        var result = false

        val places = arrayOf(
            "/system/bin/",
            "/system/xbin/",
            "/sbin/",
            "/system/sd/xbin/",
            "/system/bin/failsafe/",
            "/data/local/xbin/",
            "/data/local/bin/",
            "/data/local/")
        for (place in places) {
            val rootFile = File(place + "su")
            if (rootFile.exists()) {
                result = true
                break
            }
        }

        return result
    }

    /**
     * True when either the GPS or the network provider is enabled; a null context gives false.
     */
    fun isLocationEnabled(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    fun isLowStorage(): Boolean {
        val path = Environment.getExternalStorageDirectory()
        val stat = StatFs(path.path)

        // Integer division rounds down to whole MiB, e.g. 209,715,199 free bytes gives 199, which
        // is below 200, so the method returns true.
        val availableRomSize = stat.availableBytes / 1024 / 1024
        Logger.log("availableRomSize $availableRomSize")
        return availableRomSize < 200
    }

    /**
     * Replaces the current clip with str as plain text with a null label.
     */
    fun copyToClipboard(context: Context, str: String) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, str)
        clipboardManager.setPrimaryClip(clipData)
    }
}
