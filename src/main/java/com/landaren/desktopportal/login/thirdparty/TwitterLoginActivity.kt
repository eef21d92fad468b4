/*
 * Shows a login web page in a WebView and turns the token the page sends back into this activity's
 * result. onCreate inflates the layout. setupWebView then registers the activity as the page's
 * WebClientListener and loads the login URL. After that, the action bar padding and status bar
 * styling are applied. Of the listener methods, only shouldOverrideUrlLoading acts: it finishes
 * the activity on the first URL that starts with "uniwebview".
 */
package com.landaren.desktopportal.login.thirdparty

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.landaren.desktopportal.R

import androidx.appcompat.app.AppCompatActivity

import com.landaren.desktopportal.config.UrlConstants
import app.util2.StatusBarUtil
import app.portal.common.ui.LayoutPaddingHelper
import app.webview.WebClientListener

import kotlinx.android.synthetic.main.activity_com_webview.*

class TwitterLoginActivity : AppCompatActivity(), WebClientListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_com_webview)

        setupWebView()

        val actionBarRl = findViewById<ConstraintLayout>(R.id.actionBarRl)
        LayoutPaddingHelper.applyPadding(actionBarRl)
        setupStatusBar()
    }

    private fun setupWebView() {
        // AppWebView's own client passes page events on to this listener.
        mComWebview.setWebClientListener(this@TwitterLoginActivity)

        setupStatusBar()

        val url = UrlConstants.getTWITTER_LOGIN_URL()
        mComWebview.loadUrl(url)
    }

    private fun setupStatusBar() {
        StatusBarUtil.setActivityStatusBarColor(this)
        StatusBarUtil.setLightStatusIcons(window, true)
        // Keep the content below the status bar
        rootLayout.layoutParams =
            FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                // The margin equals the status bar height, so the full-size root layout begins
                // just below the bar.
                topMargin = StatusBarUtil.getStatusBarHeight(applicationContext)
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed along with the activity so it does not outlive it.
        mComWebview.destroy()
    }

    override fun onTitleReceived(title: String?) {
    }

    override fun shouldOverrideUrlLoading(url: String?): Boolean {
        // A null URL is treated like any non-matching URL and is left unhandled.
        url ?: return false
        // The login page hands the token back through a "uniwebview" URL
        if (url.startsWith("uniwebview")) {
            val uri = Uri.parse(url)
            val accessToken = uri.getQueryParameter("accessToken")
            if (!accessToken.isNullOrBlank()) {
                val intent = Intent()
                // Callers read the token from the result Intent under this key.
                intent.putExtra("twitter_token_key", accessToken)
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()

            // True reports the URL as consumed, whether or not a token was found.
            return true
        }
        return false
    }

    override fun onReceivedError(errorInfo: String?) {
    }

    override fun onProgressChanged(progress: Int) {
    }

    override fun onPageFinished(url: String?) {
    }

    override fun onPageStarted(url: String?) {

    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean {
        return false
    }
}
