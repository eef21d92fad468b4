/*
 * Global helpers for an Android app: shared context holders, install and settings intents, Rx
 * threading, Gson parsing, custom toasts, screen and navigation-bar metrics, file reading and
 * deletion, click throttling, safe number parsing and clickable text spans. APPLICATION must be
 * assigned before any helper that reads it (network check, toasts, navigation-bar height, storage
 * paths, status-bar height). baseContext feeds the string-resource lookups. The private toast
 * field carries the last shown toast between showToast calls so a throttled call can cancel it.
 */
@file:Suppress("DEPRECATION")
@file:JvmName("AppUtils")

package app.util2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.landaren.desktopportal.R
import app.log.Logger
import com.landaren.sora.commlib.util.DensityUtils
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

var enabled = true
/**
 * lateinit, so reading it before assignment throws UninitializedPropertyAccessException instead of
 * returning null.
 */
lateinit var APPLICATION: Context
/**
 * While this is null, getString returns "" and the resource-id showToast does nothing.
 */
var baseContext: Context? = null

fun getApplication(): Context = APPLICATION

/**
 * On API 24+ the APK is exposed as a content URI from FileProvider under the authority
 * "<packageName>.fileProvider" with read permission granted. getUriForFile throws
 * IllegalArgumentException if no provider with that authority covers the path. Older versions pass
 * a plain file URI.
 */
fun Context.buildInstallIntent(localPath: String): Intent {
    val apkFile = File(localPath)
    val intent = Intent(Intent.ACTION_VIEW)
    if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
        // Assigning flags replaces any earlier flags; installApk adds FLAG_ACTIVITY_NEW_TASK
        // afterwards for this branch.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.setDataAndType(
                FileProvider.getUriForFile(this, "${packageName}.fileProvider", apkFile),
                "application/vnd.android.package-archive")
    } else {
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    return intent
}

/**
 * io线程订阅，主线程回调
 */
fun <T : Any> Observable<T>.applySchedulers(): Observable<T> {
    return this.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
}


/**
 * The anonymous TypeToken subclass keeps the full generic type, so fromJson<List<Foo>>(json)
 * yields Foo elements rather than raw maps; this is why T must be reified.
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    return this.fromJson(json, object : com.google.gson.reflect.TypeToken<T>() {}.type)
}

/**
 * Builds a new Gson for each call; malformed JSON throws JsonSyntaxException rather than returning
 * null.
 */
inline fun <reified T> String.toObject(): T? {
    val parser = Gson()
    return parser.fromJson(this, object : com.google.gson.reflect.TypeToken<T>() {}.type)
}

fun getString(res: Int): String {
    return baseContext?.getString(res) ?: ""
}

@Suppress("DEPRECATION")
fun isAppInForeground(context: Context): Boolean {
    // Only a process whose name equals the package name counts, so the app is reported as
    // foreground only when that process has IMPORTANCE_FOREGROUND. A null process list gives
    // false.
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val tasks = am.runningAppProcesses
    if (tasks != null) {
        for (process in tasks) {
            if (process.processName == context.packageName
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true
            }
        }
    }
    return false
}

fun isAppInstalled(context: Context, packageName: String?): Boolean {
    var installed = true
    // Null or blank names return false before the package manager is asked.
    if (packageName.isNullOrBlank()) {
        return false
    }
    try {
        // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept; any
        // exception, such as NameNotFoundException, is read as not installed.
        context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
    } catch (e: Exception) {
        installed = false
    }
    return installed
}

@SuppressLint("MissingPermission")
fun isNetworkAvailable(): Boolean {
    val systemService = APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = systemService.activeNetworkInfo
    // activeNetworkInfo is null when there is no default network, so this is false then as well.
    return activeNetworkInfo != null && activeNetworkInfo.isAvailable && activeNetworkInfo.isConnected
}


/**
 * 获取进程名
 */
fun getProcessName(context: Context): String {
    val myPid = Process.myPid()
    Logger.log("getProcessName myPid:$myPid")
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Finds the entry whose pid equals this process's pid and logs each pid checked; returns "" if
    // the list is null or nothing matches.
    manager.runningAppProcesses?.forEach { process ->
        Logger.log("getProcessName pid:${process.pid}")
        if (process.pid == myPid) {
            Logger.log("getProcessName processName:${process.processName}")
            return process.processName
        }
    }
    return ""
}


@Deprecated("不准")
fun getScreenHeight(): Int {
    return Resources.getSystem().displayMetrics.heightPixels
}

fun getScreenWidth(): Int {
    // Uses system resources, so the value is the device display width and not the width of an app
    // window.
    return Resources.getSystem().displayMetrics.widthPixels
}

fun Context.getAssetString(context: Context?, name: String): String {
    // Reads through the context argument, not the receiver; a null argument gives "".
    if (context == null) return ""
    try {
        val inputStream = context.assets.open(name)
        // Sizes the buffer from available() and fills it with one read call; an IOException is
        // printed and "" is returned.
        val buffer = ByteArray(inputStream.available())
        inputStream.read(buffer)
        inputStream.close()
        return String(buffer)
    } catch (exception: IOException) {
        exception.printStackTrace()
    }
    return ""
}

fun Context.getLocalString(filePath: String): String {
    var result = ""
    try {

        val inputStream = FileInputStream(File(filePath))
        // Any exception, such as a missing file, leaves result as "".
        result = inputStream.readStream()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}


/**
 * 逐行读取流内容，每行后追加换行符
 */
fun InputStream?.readStream(): String {

    // Every line, the last included, ends with "\r\n", so "a\nb" becomes "a\r\nb\r\n".
    val stringBuilder = java.lang.StringBuilder()

    var line: String?
    try {
        val br = BufferedReader(InputStreamReader(this))
        do {
            line = br.readLine()
            if (line != null) {
                stringBuilder.append(line)
                stringBuilder.append("\r\n")
            }
        } while (line != null)
        br.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return stringBuilder.toString()
}

/**
 * Holds the most recent toast so a throttled showToast can cancel it before showing the next one.
 */
private var toast: Toast? = null



fun showToast(@StringRes res: Int, throttle: Boolean = true, longToast: Boolean = false) {
    // Returns before the lookup, because getString would otherwise yield "" and the message
    // variant would drop it anyway.
    if (baseContext == null) {
        return
    }
    val stringRes = getString(res)
    showToast(stringRes, throttle, longToast)
}

fun showToast(message: String?, throttle: Boolean = true, longToast: Boolean = false) {
    // Null or empty messages never reach the toast setup.
    if (message.isNullOrEmpty()) {
        return
    }
    if (throttle) {
        // Cancelling the previous toast makes rapid calls replace each other instead of queuing
        // one after another.
        toast?.cancel()
    }

    // The custom layout is inflated from APPLICATION and becomes the toast's view, so its
    // TextView, not the default one from makeText, shows the message.
    val toastView =  LayoutInflater.from(APPLICATION).inflate(R.layout.view_toast, null)
    val mToastTv = toastView.findViewById<TextView>(R.id.mToastTv)
    mToastTv.text = message
    val newToast = Toast.makeText(APPLICATION, message,
            if (longToast) Toast.LENGTH_SHORT else Toast.LENGTH_SHORT)
    newToast.setGravity(Gravity.CENTER, 0, 0)
    newToast.view = toastView
    toast = newToast
    try {
        // A failure in the hook is only printed; the toast is still shown.
        ToastHandlerHook().hookToastHandler(newToast)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    toast?.show()

}

fun showDebugToast(message: String?, throttle: Boolean = true, longToast: Boolean = false) {
    // Shows the toast only when AppConfig reports a debug build.
    if (AppConfig.instance.isDebugBuild()) {
        showToast(message, throttle, longToast)
    }
}



fun hasNavigationBar(windowManager: WindowManager): Boolean {
    var hasNavigationBar = false
    val d = windowManager.defaultDisplay
    val realDisplayMetrics = DisplayMetrics()
    // Real metrics cover the whole display while getMetrics excludes system decorations. For
    // example, real 1080x2340 against usable 1080x2214 leaves 126 px, so this returns true.
    d.getRealMetrics(realDisplayMetrics)
    val realHeight: Int = realDisplayMetrics.heightPixels
    val realWidth: Int = realDisplayMetrics.widthPixels
    val displayMetrics = DisplayMetrics()
    d.getMetrics(displayMetrics)
    val displayHeight = displayMetrics.heightPixels
    val displayWidth = displayMetrics.widthPixels
    // 真实尺寸大于可用尺寸时说明有导航栏
    hasNavigationBar = realWidth - displayWidth > 0 || realHeight - displayHeight > 0
    return hasNavigationBar
}

/**
 * 获取navigation bar高度
 */
fun getNavigationBarHeight(): Int {
    // getIdentifier returns 0 when the platform has no such dimen, and getDimensionPixelSize(0)
    // then throws Resources.NotFoundException.
    val resourceId: Int = APPLICATION.resources.getIdentifier("navigation_bar_height",
            "dimen", "android")
    return APPLICATION.resources.getDimensionPixelSize(resourceId)
}

fun Number.dp2px(): Int {
    // The result is truncated, not rounded: 3 dp at density 1.5 is 4.5 px and becomes 4.
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()
}

fun View.getRootViewHeight(): Float {
    // A root view that is not laid out yet has height 0, so the status bar height is returned
    // instead.
    return if ((rootView?.height?.toFloat() ?: 0F) > 0F) rootView.height.toFloat() else getStatusBarHeight()
}



fun getColor(context: Context?, colorRes: Int): Int {
    // A null context or a negative id yields 0, a fully transparent color.
    if (context == null || context.resources == null) {
        return 0
    }
    if (colorRes <= -1) {
        return 0
    }
    return ContextCompat.getColor(context, colorRes)
}

fun parseColorOrDefault(colorStr: String): Int {
    return try {
        Color.parseColor(colorStr)
    } catch (ex: Exception) {
        // Any unparsable string falls back to a fixed grey.
        Color.parseColor("#777777")
    }
}

fun getDrawable(context: Context?, drawableRes: Int): Drawable? {
    // A null context or a negative id yields an empty ColorDrawable; ContextCompat.getDrawable
    // itself may still return null.
    if (context == null || context.resources == null) {
        return ColorDrawable()
    }
    if (drawableRes <= -1) {
        return ColorDrawable()
    }
    return ContextCompat.getDrawable(context, drawableRes)
}

fun renameFile(oldPath: String, newPath: String) {
    if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
        // Does nothing if either path is empty; the boolean result of renameTo is discarded.
        File(oldPath).renameTo(File(newPath))
    }
}

/**
 * 递归删除文件或目录
 */
fun deleteFile(file: File) {
    // Children are deleted first, depth-first, so the directory is empty when file.delete runs on
    // it. A non-directory that does not exist returns early.
    if (file.isDirectory) {
        Logger.log("删除本地cache目录 :" + file.absolutePath)
        val files = file.listFiles()
        for (f in files) {
            deleteFile(f)
        }
    } else if (!file.exists()) {
        return
    }
    file.delete()
}

fun parseUri(urlString: String?): Uri? {
    // Null or empty input gives null instead of an empty Uri.
    return if (TextUtils.isEmpty(urlString)) null else Uri.parse(urlString)
}


@SuppressLint("CheckResult")
fun View.throttleFirstClick(windowDuration: Long, action: Consumer<Any>) {
    // throttleFirst lets the first click of each window through. With a 500 ms window, clicks at
    // 0, 300 and 600 ms fire the action at 0 and 600 ms. Errors are only printed.
    com.jakewharton.rxbinding2.view.RxView.clicks(this)
            .throttleFirst(windowDuration, TimeUnit.MILLISECONDS)
            .subscribe(action, Consumer<Throwable> { t -> t.printStackTrace() })
}

@SuppressLint("CheckResult")
fun View.doubleClick(action: () -> Unit) {
    //连续两次间隔200ms内为双击
    val buffer = com.jakewharton.rxbinding2.view.RxView.clicks(this).share()
    // share() makes the buffer and its debounce closing signal use one click stream. Clicks are
    // collected until 200 ms pass without another, then emitted as a list. Two clicks 150 ms apart
    // give a list of 2 and fire the action; three quick clicks still fire it only once.
    buffer.buffer(
            buffer.debounce(200, TimeUnit.MILLISECONDS)
    ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                    Consumer { strokes: List<Any> ->
                        if (strokes.size >= 2) {
                            action.invoke()
                        }
                    }, Consumer<Throwable> { })
}


fun View.onClick2(action: () -> Unit) {
    // Plain listener with no throttling.
    setOnClickListener { action.invoke() }
}

fun View.onClick(throttleMillis: Long? = null, onClick: () -> Unit) {
    // Without an explicit interval, clicks are throttled to one per 500 ms.
    throttleFirstClick(throttleMillis ?: 500L, Consumer {
        onClick.invoke()
    })
}

fun Context.getVersionName(): String =
        try {
            // Falls back to "" if the package is not found.
            this.packageManager.getPackageInfo(this.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }

fun getExternalFilesPath(): String {
    // Uses the app-specific external directory when storage is mounted and falls back to internal
    // storage if that directory is null.
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        APPLICATION.getExternalFilesDir(null)?.path ?: APPLICATION.filesDir.path
    } else {
        APPLICATION.filesDir?.path ?: ""
    }
}

fun getExternalCachePath(): String {
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        APPLICATION.externalCacheDir?.path ?: APPLICATION.cacheDir.path
    } else {
        APPLICATION.cacheDir?.path ?: ""
    }
}

fun getStatusBarHeight(): Float {
    return DisplayInfo.getStatusBarHeight(APPLICATION).toFloat()
}

/**
 * Reflects the user's app-level notification switch.
 */
fun Context.isNotificationEnabled(): Boolean {
    return androidx.core.app.NotificationManagerCompat.from(this).areNotificationsEnabled()
}

fun Context.installApk(path: String) {
    val apkFile = File(path)
    // A missing file is logged and the install is not attempted.
    if (!apkFile.exists()) {
        Logger.log("download installapk file not exits $path")
        return
    }
    Logger.log("download installapk apkFile : ${apkFile.absoluteFile}")

    try {
        val intent = buildInstallIntent(path)
        // The intent is started only if some activity can handle it. NEW_TASK is added because the
        // receiver may not be an Activity. Any Throwable is printed.
        val list = packageManager.queryIntentActivities(intent, 0)
        if (list.size > 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.setVisibleOrGone(visible: Boolean) {
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses this view's window token, so the view must be attached for the keyboard to be hidden.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

fun parseFloatOrZero(value: String?): Float {
    // Null or non-numeric input yields 0, e.g. "1.5" gives 1.5 and "abc" gives 0.
    var result = 0F
    if (value != null) {
        try {
            result = value.toFloat()
        } catch (e: NumberFormatException) {
        }
    }
    return result
}

fun parseInt(value: String?): Int {
    // Parsed in base 10; "0x1A" and values outside Int range, such as "3000000000", give 0.
    var result = 0
    if (value != null) {
        try {
            result = value.toInt(10)
        } catch (e: NumberFormatException) {
        }
    }
    return result
}

fun parseLong(value: String?): Long {
    // Null, malformed or out-of-range input gives 0.
    var result = 0L
    if (value != null) {
        try {
            result = value.toLong()
        } catch (e: NumberFormatException) {
        }
    }
    return result
}

fun SpannableString.setClickSpan(targetString: String, @ColorInt color: Int?, onClickListener: View.OnClickListener?) {
    // The click span turns off underlining. The second span only recolors the same range, with a
    // fixed fallback color when color is null, so the target looks like colored text without an
    // underline.
    val clickSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickListener?.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
    val clickUnderlineSpan = object : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color ?: Color.parseColor("#4EB1B3")
            ds.isUnderlineText = false
        }
    }
    // Only the first occurrence of targetString is styled.
    val start = indexOf(targetString)
    setSpan(
            clickSpan,
            start,
            start + targetString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setSpan(
            clickUnderlineSpan,
            start,
            start + targetString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

fun SpannableStringBuilder.setClickSpan(
        targetString: String,
        @ColorInt color: Int?,
        onClickListener: View.OnClickListener?,
) {
    // Same two-span styling as the SpannableString version, applied to a builder.
    val clickSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClickListener?.onClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
    val clickUnderlineSpan = object : UnderlineSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color ?: Color.parseColor("#4EB1B3")
            ds.isUnderlineText = false
        }
    }
    val start = indexOf(targetString)
    setSpan(
            clickSpan,
            start,
            start + targetString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    setSpan(
            clickUnderlineSpan,
            start,
            start + targetString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
}

/**
 * 跳转到通知栏设置页面
 */
fun Activity.startNotificationConfigActivity(){
    val intent = Intent()
    try {
        //直接跳转到应用通知设置的代码：
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, this.applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        }
        intent.putExtra("app_package", this.packageName)
        intent.putExtra("app_uid", this.applicationInfo.uid)
        this.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        try {
            //普通情况下，跳转到应用设置界面的代码：
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("package", this.packageName)
            this.startActivity(intent)
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }
}

fun Context.removeFromRecent(exclude : Boolean) {
    if (Build.VERSION.SDK_INT >= 21) {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = am.appTasks
        if (tasks != null && tasks.isNotEmpty()) {
            // Only the first app task is changed; exclude true hides it from the recents list and
            // false shows it again.
            tasks[0].setExcludeFromRecents(exclude)
        }
    }
}
