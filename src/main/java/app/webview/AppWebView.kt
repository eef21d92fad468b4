/*
 * Configures a WebView subclass at construction time and sends its page-loading and chrome
 * callbacks to one replaceable listener. Every constructor runs configureSettings, which turns on
 * JavaScript, storage and caching, extends the user agent, and installs a bridging web client and
 * chrome client that share one forwarding listener object. That forwarder reads webListener on
 * each call, so setWebClientListener can be called at any time after construction and affects
 * later callbacks. The class also acts as a WebViewBridge, returning itself as the host view and
 * offering lambda-based JavaScript evaluation.
 */
package app.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import app.log.Logger
import app.util2.AppChannel
import app.util2.BuildType
import app.util2.DeviceUtils
import app.webview.client.BridgingWebChromeClient
import app.webview.client.BridgingWebViewClient

@SuppressLint("ViewConstructor")
open class AppWebView : WebView, WebViewBridge {

    /**
     * Target of the forwarding listener. While it is null, callbacks are dropped and the two
     * Boolean callbacks fall back to true.
     */
    private var webListener: WebClientListener? = null

    constructor(context: Context) : super(context) {
        configureSettings(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configureSettings(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        configureSettings(context)
    }


    /**
     * The suffix depends on the app channel: the China build type gets one tag and every other
     * build type gets the overseas tag. The version name is appended right after it.
     */
    private fun getUserAgentSuffix(context: Context) = if (AppChannel.getBuildTypeByAppChannel(context) == BuildType.BUILD_CHINA) " ExampleDP/" else " ExampleDPOversea/"

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings(context : Context) {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        with(settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_DEFAULT
            javaScriptCanOpenWindowsAutomatically = true
            // The cache path is plain string concatenation of the configured data path, the
            // package name and the cache directory name, so any separators must already be part of
            // those config values.
            setAppCachePath(WebCacheConfig.instance.appDataPath + context.packageName + WebCacheConfig.instance.cacheDirName)
            setAppCacheMaxSize(WebCacheConfig.instance.maxCacheSize.toLong())
            // getDir creates the private directory if it is missing, and its path becomes the
            // database path.
            val db = context.getDir(WebCacheConfig.instance.databasesDirName, Context.MODE_PRIVATE)
            val path = db.path
            databasePath = path
            builtInZoomControls = false
            databaseEnabled = true
            pluginState = WebSettings.PluginState.ON
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            defaultTextEncodingName = "UTF-8"
            loadWithOverviewMode = true
            useWideViewPort = true
            // Appending to the current string keeps the engine's default agent, so the result
            // reads default agent + channel suffix + version name.
            val oldUa = userAgentString
            userAgentString = "$oldUa${getUserAgentSuffix(context)}${DeviceUtils.loadVersionName(context)}"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                allowFileAccess = true
                allowContentAccess = true
                // Pages loaded from file URLs may still load, but their scripts cannot reach other
                // file URLs or other origins.
                allowUniversalAccessFromFileURLs = false
                allowFileAccessFromFileURLs = false
                val instance = CookieManager.getInstance()
                // Third-party cookie acceptance is set per WebView, so this view is passed in
                // rather than the settings object.
                instance.setAcceptThirdPartyCookies(this@AppWebView, true)

            }
        }

        // Remote content debugging is switched on only when the app's manifest marks it
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets HTTPS pages load some insecure subresources instead of
            // blocking all of them.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // One object serves both clients, and each method reads webListener at call time rather
        // than capturing it here.
        val listener = object :WebClientListener {
            override fun onPageStarted(url: String?) {
                webListener?.onPageStarted(url)
            }
            override fun onShowFileChooser(callback : ValueCallback<Array<Uri>>?) : Boolean{
                // Falls back to true when no listener is attached.
                return webListener?.onShowFileChooser(callback) ?: true
            }
            override fun onPageFinished(url: String?) {
                webListener?.onPageFinished(url)
            }
            override fun onProgressChanged(progress : Int) {
                webListener?.onProgressChanged(progress)
            }
            override fun onTitleReceived(title: String?) {
                webListener?.onTitleReceived(title)
            }
            override fun shouldOverrideUrlLoading(url: String?): Boolean {
                Logger.d("shouldOverrideUrlLoading url -> $url")
                // Falls back to true when no listener is attached, after logging the URL.
                return webListener?.shouldOverrideUrlLoading(url) ?: true
            }
            override fun onReceivedError(errorCode: String?) {
                webListener?.onReceivedError(errorCode)
            }

        }
        var client = BridgingWebViewClient()
        client.setListener(listener)
        setWebViewClient(client)
        var chromeClient = BridgingWebChromeClient()
        chromeClient.setListener(listener)
        setWebChromeClient(chromeClient)
        // Removes any JavaScript interfaces registered under these two names, so page scripts
        // cannot call them.
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")

    }

    fun loadHtml(data: String) {
        // With a null base URL the page loads against about:blank, so relative URLs inside the
        // HTML do not resolve.
        loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
    }

    override fun evaluateJavascript2(js: String, callback: (String)->Unit) {
        // ValueCallbackAdapter wraps the Kotlin lambda, so the string result of the platform's
        // evaluateJavascript reaches it.
        evaluateJavascript(js ,ValueCallbackAdapter(callback))
    }

    override fun getHost(): View {
        return this
    }

    override fun setWebClientListener(listener: WebClientListener) {
        webListener = listener
    }

}
