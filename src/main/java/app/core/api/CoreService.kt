/*
 * Contract for the tool's entry point: init takes the Application and WolfConfig, and the other
 * members open pages, record crashes, show the overlay and expose a network Interceptor.
 */
package app.core.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import app.config.WolfConfig
import okhttp3.Interceptor

interface CoreService {
    /**
     * CoreService 是框架的核心。
     */

    val session: Interceptor


    fun init(application: Application,config: WolfConfig)

    fun setDebugMode(context: Context, debug: Boolean)

    fun openPage(clazz: Class<out View>?, args: Any? = null)

    fun recordCrash(throwable: Throwable)

    /**
     * requestPermission has a default but comes before activity, so callers relying on the default
     * must pass activity by name.
     */
    fun open(requestPermission: Boolean = true,activity: Activity)
    /**
     * 是否开启调试模式
     */
    fun isSupported(context: Context): Boolean

    val topActivity: Activity?
}
