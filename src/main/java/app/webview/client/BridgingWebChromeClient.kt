/*
 * Forwards WebView chrome events to an optional listener, which setListener can replace or clear
 * at any time.
 */
package app.webview.client

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.webview.WebClientListener

/**
 * WebChromeClient that passes progress, titles and file chooser requests on to a WebClientListener.
 */
open class BridgingWebChromeClient : WebChromeClient() {

    private var listener: WebClientListener? = null

    fun setListener(listener: WebClientListener?) {
        this.listener = listener
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        listener?.onProgressChanged(newProgress)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        listener?.onTitleReceived(title)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // When the listener call yields null, which includes having no listener, the base class
        // decides. A true result tells the WebView that filePathCallback will be invoked.
        return listener?.onShowFileChooser(filePathCallback)
            ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }
}
