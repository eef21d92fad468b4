package app.webview.client

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.webview.WebClientListener

/**
 * WebViewClient that passes page start, finish, errors and url loading on to a WebClientListener.
 */
open class BridgingWebViewClient : WebViewClient() {

    private var listener: WebClientListener? = null

    /**
     * Passing null detaches the listener. Url loading then falls back to false, so the WebView
     * loads the url itself.
     */
    fun setListener(listener: WebClientListener?) {
        this.listener = listener
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener?.onPageFinished(url)
    }

    // Without a listener the WebView loads the url itself.
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return listener?.shouldOverrideUrlLoading(url) ?: false
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only errors of the main page are passed on, not those of its sub-resources.
        if (request?.isForMainFrame == true) {
            // The error code is passed as text. A null error passes null.
            listener?.onReceivedError(error?.errorCode?.toString())
        }
    }
}
