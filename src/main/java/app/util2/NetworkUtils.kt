/*
 * Tracks whether the device has a Wi-Fi or cellular connection and tells registered callbacks
 * whenever that is rechecked. register() hooks a ConnectivityReceiver to connectivity broadcasts
 * and runs refreshState() once; every later broadcast runs refreshState() again, which stores the
 * result in the object's fields and invokes each listener with it. The isNetworkConnected and
 * isWifiConnected(Context) checks query the system directly and leave that cached state untouched,
 * while getNetworkType2 sorts the active network into one of the NETWORK_ constants. On API 23 and
 * up, network capabilities are read; older versions fall back to the active NetworkInfo type.
 */
package app.util2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log

object NetworkUtils {

    /**
     * Cached result of the latest refreshState(); false until it has run.
     */
    private var wifiConnected = false
    private var connected = false
    /**
     * Value of connected before the latest refresh, so callers can compare old and new state, e.g.
     * false then true after a reconnect.
     */
    private var lastConnected = false
    /**
     * Callbacks receive (connected, isWifi) after each refresh, in insertion order.
     */
    private val listeners = arrayListOf<(curConnected: Boolean, isWifi: Boolean) -> Unit>()

    class ConnectivityReceiver : BroadcastReceiver() {
        // Ignores the intent's extras and recomputes the whole state from ConnectivityManager.
        override fun onReceive(context: Context, intent: Intent?) {
            refreshState()
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect who is notified.
     */
    fun getListeners() = listeners

    fun addListener(listener: (curConnected: Boolean, isWifi: Boolean) -> Unit) {
        // Duplicates are found by equals, so the same lambda instance is added once, while two
        // separately created lambdas with identical bodies are both added.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: (curConnected: Boolean, isWifi: Boolean) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * Each call registers a new receiver instance with the Context returned by getApplication(),
     * then refreshes at once so the cached fields are filled before the first broadcast arrives.
     */
    fun register() {
        getApplication().registerReceiver(
            ConnectivityReceiver(),
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        refreshState()
    }

    /**
     * True only when the active network has Wi-Fi or cellular transport; other transports such as
     * ethernet give false.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val info: Network? = cm.activeNetwork
            var networkCapabilities: NetworkCapabilities? = null
            // A failure while reading capabilities is logged and leaves networkCapabilities null,
            // which then yields false below.
            try {
                networkCapabilities = cm.getNetworkCapabilities(info)
            } catch (e1: Throwable) {
                Log.e(
                    "NetworkUtils", "updateNetworkInfo:", e1
                )
            }
            if (info == null) {
                return false
            }
            if (networkCapabilities == null) {
                return false
            }
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } else {
            // Below M the legacy type of the active network decides; a null NetworkInfo matches no
            // branch and gives false.
            when (cm.activeNetworkInfo?.type) {
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE -> {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Same lookup as isNetworkConnected but accepts Wi-Fi transport only.
     */
    fun isWifiConnected(context: Context): Boolean {
        val cm =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val info: Network? = cm.activeNetwork
            var networkCapabilities: NetworkCapabilities? = null
            try {
                networkCapabilities = cm.getNetworkCapabilities(info)
            } catch (e1: Throwable) {
                Log.e(
                    "NetworkUtils", "updateNetworkInfo:", e1
                )
            }
            if (info == null) {
                return false
            }
            if (networkCapabilities == null) {
                return false
            }
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } else {
            if (cm.activeNetworkInfo?.type == ConnectivityManager.TYPE_WIFI) {
                return true
            }
            return false
        }
    }

    /**
     * These three getters return values cached by the latest refreshState(), not a fresh query.
     */
    fun isWifiConnected() = wifiConnected

    fun isLastConnected() = lastConnected

    fun isConnected() = connected


    /**
     * Computes the new state into locals first, then moves connected into lastConnected before
     * overwriting it. Example: switching from Wi-Fi to cellular leaves wifiConnected false,
     * connected true and lastConnected true.
     */
    fun refreshState() {
        val context = getApplication()
        // Unlike the Context-taking checks, this cast is not null-tolerant; a missing service
        // throws here.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var curWifiConnected = false
        var curConnected = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val info: Network? = cm.activeNetwork
            var networkCapabilities: NetworkCapabilities? = null
            try {
                networkCapabilities = cm.getNetworkCapabilities(info)
            } catch (e1: Throwable) {
                Log.e(
                    "NetworkUtils", "updateNetworkInfo:", e1
                )
            }
            if (info == null) {
                curConnected = false
            } else if (networkCapabilities == null) {
                curConnected = false
            } else {
                // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular counts as
                // Wi-Fi.
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    curWifiConnected = true
                    curConnected = true
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    curConnected = true
                }
            }
        } else {
            when (cm.activeNetworkInfo?.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    curWifiConnected = true
                    curConnected = true
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    curConnected = true
                }
            }
        }
        wifiConnected = curWifiConnected
        lastConnected = connected

        connected = curConnected

        // Listeners run synchronously on the caller's thread, in the order added.
        for (listener in listeners) {
            listener(connected, wifiConnected)
        }

    }

    /**
     * Return codes of getNetworkType2; NETWORK_NONE also covers a missing ConnectivityManager.
     */
    const val NETWORK_NONE = 0

    const val NETWORK_WIFI = 1

    const val NETWORK_2G = 2

    const val NETWORK_3G = 3

    const val NETWORK_4G = 4

    const val NETWORK_OTHER = 5

    /**
     * 获取当前网络的状态类别
     */
    fun getNetworkType2(context: Context): Int {
        val mgr = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (mgr is ConnectivityManager) {
            var isWifi = false
            var is2G = false
            var is3G = false
            var is4G = false
            var isOtherNetwork = false
            val activeNetwork = mgr.activeNetworkInfo
            // No active network, or one that is not available, returns NETWORK_NONE before any
            // type checks.
            if (activeNetwork != null && activeNetwork.isAvailable) {
                val wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (wifi != null) {//有可能没有wifi模块（wifi可能被禁用或不可用时返回null）
                    val state = wifi.state
                    // A Wi-Fi interface still CONNECTING already counts as Wi-Fi, so the radio
                    // type is never consulted.
                    if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                        isWifi = true
                    }
                }

                if (!isWifi) {
                    // Reached only when Wi-Fi is neither connected nor connecting; the telephony
                    // type then picks the generation even if the active network is something else,
                    // e.g. ethernet with a radio reporting LTE returns NETWORK_4G.
                    val mobile = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    when (mobile.networkType) {
                        TelephonyManager.NETWORK_TYPE_GPRS // networkType==1
                            , TelephonyManager.NETWORK_TYPE_CDMA // networkType==4
                            , TelephonyManager.NETWORK_TYPE_1xRTT // networkType==7
                            , TelephonyManager.NETWORK_TYPE_EDGE // networkType==2
                            , TelephonyManager.NETWORK_TYPE_IDEN /* networkType==11 */ -> is2G =
                            true // 为移动2G网络
                        TelephonyManager.NETWORK_TYPE_UMTS // networkType==3
                            , TelephonyManager.NETWORK_TYPE_EVDO_0 // networkType==5
                            , TelephonyManager.NETWORK_TYPE_EVDO_A // networkType==6
                            , TelephonyManager.NETWORK_TYPE_HSDPA // networkType==8
                            , TelephonyManager.NETWORK_TYPE_HSUPA // networkType==9
                            , TelephonyManager.NETWORK_TYPE_HSPA // networkType==10
                            , TelephonyManager.NETWORK_TYPE_EVDO_B // networkType==12
                            , TelephonyManager.NETWORK_TYPE_EHRPD // networkType==14
                            , TelephonyManager.NETWORK_TYPE_HSPAP // networkType==15
                        -> is3G = true // 为移动3G网络

                        TelephonyManager.NETWORK_TYPE_LTE // networkType==13
                        -> is4G = true // 为移动4G网络

                        else -> {
                            //NETWORK_TYPE_UNKNOWN       // 未知网络类型、蓝牙、 以太网连接
                            isOtherNetwork = true
                        }
                    }
                }
            } else {
                //无网络连接
                return NETWORK_NONE
            }
            // 非无网络时的处理
            return when {
                // Wi-Fi wins over any mobile flag; both isOtherNetwork and the fallback map to
                // NETWORK_OTHER.
                isWifi -> NETWORK_WIFI
                is2G -> NETWORK_2G
                is3G -> NETWORK_3G
                is4G -> NETWORK_4G
                isOtherNetwork -> NETWORK_OTHER // others是未知网络
                else -> NETWORK_OTHER
            }
        }
        return NETWORK_NONE
    }

}
