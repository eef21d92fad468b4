/*
 * Controls how the status bar looks: its colour, icon tone and translucency, a placeholder view
 * the height of the status bar, and the bar heights. The tone helpers first try the MIUI and Meizu
 * window flags by reflection, where any failure is silently ignored, and then set the standard
 * systemUiVisibility flags on API 23 and above. setLightStatusBar, setDarkStatusBar and
 * applyLightStatusBar replace the whole visibility value, while setLightStatusIcons adds to or
 * removes from the existing one. createStatusBarView and setStatusBarViewColor share
 * translucentViewId, so a single placeholder view is reused inside the content view.
 */
package app.util2

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import com.landaren.desktopportal.R.color as ColorRes
import com.landaren.desktopportal.R.id as IdRes
import app.log.Logger

object StatusBarUtil {

    private val translucentViewId = IdRes.statusbarutil_translucent_view

    /**
     * 设置MIUI状态栏字体颜色
     *
     * @param activity
     */
    private fun setMiuiStatusBarDarkMode(activity: Activity, darkMode: Boolean) {
        // On a device without the MIUI class, Class.forName throws and the catch leaves the window
        // untouched.
        val clazz = activity.window.javaClass
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            if (darkMode) {
                extraFlagField.invoke(activity.window, darkModeFlag, darkModeFlag)//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(activity.window, 0, darkModeFlag)//清除黑色字体
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * 设置魅族状态栏字体颜色
     */
    private fun setMeizuStatusBarDarkMode(activity: Activity, darkMode: Boolean) {
        try {

            // The dark bit is read from a static field, and the instance flags come from the
            // window's current attributes.
            val window = activity.window
            val lp = window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            // This is a read-modify-write of one bit. With value 0b0100 and bit 0b0010, dark gives
            // 0b0110 and clearing gives 0b0100, and all other bits are kept.
            if (darkMode) {
                value = value or bit
            } else {
                value = value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            // The modified params are assigned back so the window picks them up.
            activity.window.attributes = lp

        } catch (ignored: Exception) {
        }

    }

    /**
     * 设置statusbar颜色，黑字体
     *
     * @param window
     */
    private fun applyLightStatusBar(window: Window, @ColorInt color: Int) {
        // Below API 23 nothing happens, not even the colour change.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            window.statusBarColor = color
            val decorView = window.decorView
            // This replaces every other visibility flag; setStatusBarColor relies on
            // setLightStatusIcons afterwards to add LAYOUT_STABLE back.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun getNavigationBarHeight(): Int {
        val resources = getApplication().resources
        // If the dimen does not exist, getIdentifier returns 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        Logger.log("getNavigationBarHeight height:" + resources.getDimensionPixelSize(resourceId))
        return resources.getDimensionPixelSize(resourceId)
    }

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 生成一个和状态栏大小相同的半透明矩形条
     *
     * @param activity 需要设置的activity
     * @param color 状态栏颜色值
     * @return 状态栏矩形条
     */
    fun createStatusBarView(activity: Activity, color: Int = Color.TRANSPARENT): View {
        val statusBarView = View(activity)
        val params =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
        statusBarView.layoutParams = params
        statusBarView.setBackgroundColor(color)
        // The fixed id lets setStatusBarViewColor find this view again instead of adding another
        // one.
        statusBarView.id = translucentViewId
        return statusBarView
    }

    @TargetApi(VERSION_CODES.M)
    fun setLightStatusBar(activity: Activity) {
        setMiuiStatusBarDarkMode(activity, false)
        setMeizuStatusBarDarkMode(activity, false)
        // This overwrites the visibility flags with fullscreen layout and no light-status-bar
        // flag.
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            val window = activity.window
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * 清除状态栏半透明
     *
     * @param window target window
     */
    fun clearSemiTransparentStatusBar(window: Window) {
        // This uses a hidden DecorView field from API 24 on; if that field is missing, the
        // exception is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                @SuppressLint("PrivateApi")
                val decorViewClazz = Class.forName("com.android.internal.policy.DecorView")
                val field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor")
                field.isAccessible = true
                field.setInt(window.decorView, Color.TRANSPARENT)  //改为透明
            } catch (ignored: Exception) {
            }

        }
    }

    fun setStatusBarColor(
        window: Window,
        color: Int = DisplayInfo.getColor(window.context, ColorRes.base_white)
    ) {
        // The order matters: applyLightStatusBar resets the flags, and the next call then adds
        // LAYOUT_STABLE and the light flag on top.
        applyLightStatusBar(window, color)
        setLightStatusIcons(window, true)
    }

    fun setLightStatusIcons(window: Window, light: Boolean) {
        val decorView = window.decorView
        // Existing flags are kept. For example, a value that holds LAYOUT_FULLSCREEN still holds
        // it afterwards, now with LAYOUT_STABLE added, and the light flag is then set or cleared
        // on API 23+.
        val vis = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (light)
                vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            vis
        }
    }

    /**
     * 设置状态栏黑色字体图标，
     * 适配MIUI、Flyme和6.0以上版本其他Android
     */
    @TargetApi(VERSION_CODES.M)
    fun setDarkStatusBar(activity: Activity) {
        setMiuiStatusBarDarkMode(activity, true)
        setMeizuStatusBarDarkMode(activity, true)
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            val window = activity.window
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }


    fun setStatusBarViewColor(activity: Activity, color: Int) {
        val decorView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        // The search covers only the content view, which is also where a missing placeholder gets
        // added.
        val statusBarView = decorView.findViewById<View>(translucentViewId)
        if (statusBarView != null) {
            // Only GONE is undone; an INVISIBLE placeholder stays invisible even though its colour
            // changes.
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(color)
        } else {
            decorView.addView(createStatusBarView(activity, color))
        }
    }


    @TargetApi(VERSION_CODES.KITKAT)
    fun setActivityStatusBarColor(activity: Activity, color: Int = Color.TRANSPARENT) {
        val window = activity.window
        setTranslucentWindowColor(window, color)
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucentWindowColor(window: Window, color: Int = Color.TRANSPARENT) {
        // On API 21+ the window draws its own bar background and lays out under the bar, so the
        // colour applies. Older versions only get the translucent flag, and the colour is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = color
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    fun hasNavigationBar(context: Context): Boolean {
        // This is true only when the device reports neither a permanent menu key nor a back key;
        // the non-short-circuit `or` evaluates both checks.
        return !(ViewConfiguration.get(context).hasPermanentMenuKey() or KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK))
    }
}
