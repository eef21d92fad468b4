/*
 * Gathers device readings as plain values: memory and storage sizes, identifiers, carrier,
 * battery, network, screen, CPU and volume. It also checks for su binaries, ADB, VPN interfaces,
 * an emulator property and hook classes. Most readers query one system service or file and return
 * a sentinel such as -99, 0, "Unknown" or false when it is missing or fails. Storage and memory
 * sizes go through the single selector getStorageOrMemory. The app-use day counter keeps a count
 * and a timestamp in preferences.
 */
package app.util2

import android.app.ActivityManager
import android.app.usage.StorageStatsManager
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.media.AudioManager
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.os.storage.StorageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.net.NetworkInterface

/**
 * 设备信息
 */
object DeviceInfo2 {

    /**
     * Runs ls -l on the path and reads character 3 of the first output line, which is the owner
     * execute slot of the permission string (-rwsr-xr-x gives 's'). An IO error or a short line
     * gives false, and the process is destroyed in every case.
     */
    private fun hasOwnerExecBit(path: String?): Boolean {
        var p: Process? = null
        try {
            p = Runtime.getRuntime().exec("ls -l $path")
            val reader = BufferedReader(InputStreamReader(p.inputStream))
            val line = reader.readLine()
            if (line != null && line.length >= 4) {
                val c = line[3]
                return c == 's' || c == 'x'
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            p?.destroy()
        }
        return false
    }

    private fun getTotalMemory(context: Context): Long {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val info = ActivityManager.MemoryInfo()
        // A missing service makes the elvis return -99 before totalMem is read. Otherwise
        // getMemoryInfo fills info, and the total is in bytes, unlike the storage readers.
        activityManager?.getMemoryInfo(info) ?: return -99
        return info.totalMem
    }

    private fun getFreeStorage(context: Context): Long {
        try {
            // From O onward the size comes from StorageStatsManager for the default volume, in
            // MiB: 3 GiB is 3221225472 bytes / 1048576 = 3072. A missing service gives -99, and a
            // throw falls back to the data directory's free space.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val storageStats = context.getSystemService(StorageStatsManager::class.java)
                return storageStats?.getFreeBytes(StorageManager.UUID_DEFAULT)?.div(1048576) ?: -99
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return Environment.getDataDirectory().freeSpace / 1048576
    }

    private fun getTotalStorage(context: Context): Long {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val storageStats = context.getSystemService(StorageStatsManager::class.java)
                // Same path as getFreeStorage but for total bytes, so a throw falls back to the
                // data directory's total space in MiB.
                return storageStats?.getTotalBytes(StorageManager.UUID_DEFAULT)?.div(1048576) ?: -99
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return Environment.getDataDirectory().totalSpace / 1048576
    }

    private fun getAvailMemory(context: Context): Long {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val info = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(info) ?: return -99
        // Available memory is returned in bytes, with -99 when the service is missing.
        return info.availMem
    }

    private fun hasSimCard(context: Context): Boolean {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A SIM counts as present when the operator code is non-empty.
        return !TextUtils.isEmpty(telephonyManager.simOperator)
    }



    /**
     * Seconds since boot, counting deep sleep and truncated by integer division.
     */
    fun getElapsedSeconds(): Long =  SystemClock.elapsedRealtime() / 1000
    /**
     * 1 剩余存储空间 2 总存储空间 3 剩余运行内存 4 总运行内存
     */
    fun getStorageOrMemory(context: Context,isStorage:Boolean, isFree:Boolean):Long{
        // The four flag pairs each pick one reader. Storage results are in MiB and memory results
        // are in bytes.
        return if (isStorage && isFree) {
            getFreeStorage(context)
        } else if (isStorage && !isFree) {
            getTotalStorage(context)
        } else if (!isStorage && isFree) {
            getAvailMemory(context)
        } else if (!isStorage && !isFree) {
            getTotalMemory(context)
        } else {
            -99
        }
    }

    fun getAndroidId(context: Context): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty id becomes "Unknown".
        return if (TextUtils.isEmpty(id)) "Unknown" else id
    }
    /**
     * Returns current carrier name. 运营商
     */
    fun getCarrierName(context: Context,isIsp:Boolean=false): String {
        // Without a SIM the fixed UNKOWN string is returned; with isIsp the raw operator code is
        // returned unmapped.
        if (!hasSimCard(context))return "UNKOWN"
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var simOperator = manager.simOperator
        if(isIsp) return simOperator
        // Only the listed operator codes map to one of three carrier names, and any other code
        // gives UNKOWN.
        if (simOperator == "46001" || simOperator == "46006" || simOperator == "46009") {
            simOperator = "中国联通"
        } else if (simOperator == "46000" || simOperator == "46002" || simOperator == "46004" || simOperator == "46007") {
            simOperator = "中国移动"
        } else if (simOperator == "46003" || simOperator == "46005" || simOperator == "46011") {
            simOperator = "中国电信"
        } else {
            simOperator = "UNKOWN"
        }
        return simOperator
    }

    const val USE_DAY_KEY = "app_use_day_key"
    const val USE_DAY_TIME_KEY = "app_use_day_time_key"
    fun getAppUseDays(): Int {
        var oldDay = SpHelper.getPreferences().getInt(USE_DAY_KEY,0)
        var oldTime = SpHelper.getPreferences().getLong(USE_DAY_TIME_KEY,0)
        // The counter rises by one when nothing has been stored yet or when more than 24 hours
        // (86400000 ms) have passed since the stored time, which is then reset to now. A stored 3
        // with a time 25 hours ago stores and returns 4; 23 hours ago returns 3 unchanged.
        if((oldTime == 0L&&oldDay==0) ||(System.currentTimeMillis() - oldTime) > 24 * 60 * 60 * 1000L){
            SpEditor.putLong(SpHelper.getPreferences(), USE_DAY_TIME_KEY,System.currentTimeMillis())
            SpEditor.putInt(SpHelper.getPreferences(), USE_DAY_KEY,++oldDay)
        }
        return oldDay;
    }
    /**
     * Total bytes sent since boot, as a fractional MiB value.
     */
    fun getTrafficTxMb():Double = TrafficStats.getTotalTxBytes().toDouble() / 1048576
     /* return value status 0 系统版本低于 O 1 放电中 2 其他状态*/
    fun getBatteryStatus(context: Context):Int{
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager;
        // Below O the property is not queried and 0 is returned. Otherwise the result is 1 only
        // while discharging and 2 for every other status.
        var status = if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            if(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)==BatteryManager.BATTERY_STATUS_DISCHARGING){
                1
            }else{
                2
            }
        } else {
            0
        };
        return status
    }

    fun getBatteryCapacity(context: Context):Int {
        val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // Remaining charge as an integer percentage.
        return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    fun getNetworkType(context: Context):Int {
       return NetworkUtils.getNetworkType2(context)
    }

    fun getDeviceModel():String{
       return DeviceUtils.getHardware()
    }
    fun getMacAddress(): String {
        val buf = StringBuffer()
        try {
            // eth1 is tried first and then wlan0; if neither exists, the method returns Unknown.
            var networkInterface:NetworkInterface = NetworkInterface.getByName("eth1") ?: NetworkInterface.getByName("wlan0") ?: return "Unknown"
            val HWaddress = networkInterface.hardwareAddress
            var index = 0
            while (index < HWaddress.size) {
                // Each byte becomes two uppercase hex digits plus a colon, and the trailing colon
                // is dropped below. A null hardware address throws inside the try and yields
                // Unknown.
                buf.append(String.format("%02X:", HWaddress[index]))
                index++
            }
            val indexRemove = buf.length - 1
            // Guards the empty case, where there is no colon to drop.
            if (indexRemove>=0){
                buf.deleteCharAt(buf.length - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "Unknown"
        }
        return buf.toString()
    }


    fun getScreenBrightness(context: Context): Int {
        val mContentResolver: ContentResolver = context.contentResolver
        var defVal = 0
        try {
            // If the brightness setting is not found, the default of 0 is returned.
            defVal = Settings.System.getInt(mContentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Settings.SettingNotFoundException) {
        }
        return defVal
    }

    fun getFontScale(context:Context):String{
        val resources: Resources = context.resources
        val configuration: Configuration = resources.configuration
        // Font scale as text, for example "1.0" at the default scale.
        return configuration.fontScale.toString()
    }

    fun getCpuCount():Int{
        return Runtime.getRuntime().availableProcessors()
    }
    fun getCpuFrequency():Int{
        // Reads cpu0's maximum frequency as written in sysfs; any read or parse failure gives 0.
        return try { java.io.File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq").readText().trim().toInt() } catch (e: Exception) { 0 }
    }

    fun getSystemVolume(context:Context):Int{
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
    }

    fun isRooted():Boolean{
        // Checks two su locations. Each needs the file to exist and the owner execute or setuid
        // bit reported by hasOwnerExecBit.
        if (File("/system/bin/su").exists() && hasOwnerExecBit("/system/bin/su")) {
            return true
        }
        return File("/system/xbin/su").exists() && hasOwnerExecBit("/system/xbin/su")
    }

    fun isAdbEnabled(context: Context): Boolean {
        // Reads the ADB setting with a default of 0, so any positive value counts as enabled.
        return Settings.Secure.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) > 0
    }

    fun isVpnActive(): Boolean {
        try {
            // Only interfaces that are up and have addresses are considered. A tun0 or ppp0 among
            // them gives true, and any throw gives false.
            val networkInterfaces = NetworkInterface.getNetworkInterfaces() ?: return false
            val interfaceList = networkInterfaces.toList()
            interfaceList.forEach { networkInterface ->
                if (!networkInterface.isUp || networkInterface.interfaceAddresses.size == 0) {
                    return@forEach
                }
                if (("tun0" == networkInterface.name) || ("ppp0" == networkInterface.name)) {
                    return true
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Reflection failures are not caught here and propagate to the caller, as the Throws list
     * declares.
     */
    fun getQemuFlag(context: Context): Int {
        val mClassType = context.classLoader.loadClass("android.os.SystemProperties")
        val mGetMethod = mClassType.getMethod("get", String::class.java)
        // SystemProperties.get is static, so the class object passed as receiver is ignored. A
        // value of exactly "1" yields 1, and anything else yields 0.
        val value = mGetMethod.invoke(mClassType, "ro.kernel.qemu")
        return if (TextUtils.equals(value?.toString(), "1")) { 1 } else { 0 }
    }
    /**
     * Loads and instantiates two hook classes in turn from the system class loader. A class that
     * is not found returns false. A class that loads but cannot be instantiated or accessed counts
     * as present and returns true. Only when both instantiate does the method reach the final
     * true.
     */
    fun isXposedInstalled(): Boolean {
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedHelpers").newInstance();
        } catch (e: InstantiationException) {
            e.printStackTrace()

            return true;
        } catch (e: IllegalAccessException) {
            e.printStackTrace()

            return true;
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()

            return false;
        }
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge").newInstance();
        } catch (e: InstantiationException) {
            e.printStackTrace()

            return true;
        } catch (e: IllegalAccessException) {
            e.printStackTrace()

            return true;
        }catch (e: ClassNotFoundException){
            e.printStackTrace()
            return false
        }
        catch (e: Exception) {
            e.printStackTrace()

            return false;
        }
        return true;
    }

}
