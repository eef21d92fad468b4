/*
 * Wraps a WebViewBridge in a FrameLayout and forwards every bridge call to it, so a screen can
 * treat the container as the web view itself. Each constructor makes an AppWebView the delegate
 * without adding its view; only setWebView puts a host view on screen. Calls go to whichever
 * bridge is current at call time.
 */
package com.landaren.dpcommlib.webview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.webview.AppWebView
import app.webview.WebClientListener
import app.webview.WebViewBridge

class WebViewContainer : FrameLayout, WebViewBridge {

    private var webView: WebViewBridge

    constructor(context: Context) : super(context) {
        webView = AppWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        webView = AppWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        webView = AppWebView(context)
    }

    fun setWebView(webView: WebViewBridge) {
        this.webView = webView
        // Clearing children keeps the new host as the only child; the replaced bridge is not
        // destroyed here, so the caller still owns it.
        removeAllViews()
        addView(this.webView.getHost())
    }

    override fun evaluateJavascript2(js: String, callback: (String) -> Unit) {
        webView.evaluateJavascript2(js, callback)
    }

    override fun addJavascriptInterface(obj: Any, interfaceName: String) {
        webView.addJavascriptInterface(obj, interfaceName)
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    override fun destroy() {
        webView.destroy()
    }

    override fun getHost(): View {
        // Returns the delegate's view, not this container, so callers get the actual web view.
        return webView.getHost()
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun reload() {
        webView.reload()
    }

    override fun setWebClientListener(listener: WebClientListener) {
        webView.setWebClientListener(listener)
    }

}
