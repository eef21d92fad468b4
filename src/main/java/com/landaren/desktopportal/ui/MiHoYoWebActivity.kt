/*
 * Web page screen on BaseWebViewActivity. It supplies the layout, hides the title bar, and
 * registers itself as the WebView's client listener and as the JsBridge's message and close
 * listener. Cookies are synced before the url loads. Back moves through the page history before it
 * leaves the screen.
 */
package com.landaren.desktopportal.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.log.Logger
import app.util.CookieSyncHelper
import app.webview.AppWebView
import app.webview.BaseWebViewActivity
import app.webview.JsBridge
import com.landaren.desktopportal.R
import com.landaren.dpcommlib.webview.bean.JSJsonParamsBean

/**
 * In-app web page: loads the url extra with the login cookies synced, and closes when the page
 * asks through the js bridge.
 */
class MiHoYoWebActivity : BaseWebViewActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, MiHoYoWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            // Started from a non-activity context, the page needs its own task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Looked up on each access, so it works only after the layout is set.
     */
    private val webView: AppWebView
        get() = findViewById(R.id.mComWebview)

    override fun getLayoutId(): Int = R.layout.activity_com_webview

    override fun setupViews() {
        // isTitleBarVisible is false here, so the action bar row is always hidden.
        findViewById<View>(R.id.actionBarRl).visibility = if (isTitleBarVisible()) View.VISIBLE else View.GONE
        webView.setWebClientListener(this)
    }

    override fun setupListeners() {
        val bridge = JsBridge()
        bridge.messageListener = this
        bridge.setCloseListener2(this)
        // Page scripts reach the bridge under the JavaScript name JsBridge.
        webView.addJavascriptInterface(bridge, "JsBridge")
    }

    override fun loadContent() {
        // The sync runs before loadUrl, so the first request can carry the synced cookies.
        CookieSyncHelper.syncCookie(this)
        webView.loadUrl(url)
    }

    override fun isTitleBarVisible(): Boolean = false

    override fun onPageFinished(s: String?) {
    }

    override fun onMessage(bean: JSJsonParamsBean) {
        Logger.d("MiHoYoWebActivity onMessage: $bean")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
