/*
 * Pushes stored login tokens into the WebView cookie store, clears them, and runs a named bridge
 * function in page script. Sync and clear share one path: buildCookieMap gives the key/value
 * pairs, buildCookie formats each as name=value;, and every pair goes to the same three domains,
 * so both touch the same keys. callbackWebMethod builds a script URL and posts a CallbackTask,
 * which evaluates it and passes any real result to a BridgeCallback.
 */
package app.util

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import app.log.Logger
import app.webview.WebViewBridge

/**
 * @Description: 同步cookie登录，回调Web方法等
 */

object CookieSyncHelper {

    const val SP_KEY_LOGIN_TICKET = "login_ticket"

    interface BridgeCallback {
        fun onResult(result: String)
    }

    class CallbackTask(
        private val callbackStr: String?,
        private val webView: WebViewBridge,
        private val methodName: String,
        private val callback: BridgeCallback?,
        private val fullUrl: String,
    ) : Runnable {
        override fun run() {
            // A blank callbackStr calls the bridge with the method name alone; otherwise fullUrl
            // is evaluated, which carries callbackStr as a second argument.
            if (callbackStr.isNullOrBlank()) {
                webView.evaluateJavascript2("javascript:mhyWebBridge(\"$methodName\")") {
                    Logger.log("kkkkkkkk", "callbackWebMethod callback -> $it")
                    // Blank results and the literal text null are dropped before they reach the
                    // callback.
                    if (it.isNotBlank() && it != "null") callback?.onResult(it)
                }
            } else {
                webView.evaluateJavascript2(fullUrl) {
                    Logger.log("kkkkkkkk", "callbackWebMethod callback -> $it")
                    if (it.isNotBlank() && it != "null") callback?.onResult(it)
                }
            }
        }
    }

    /**
     * 构建Cookie字符串，格式为 name=value;
     */
    private fun buildCookie(name: String, value: String): String {
        return "$name=$value;"
    }

    /**
     * 构建要写入WebView的Cookie键值对
     */
    private fun buildCookieMap(
        ltoken: String, ltuid: String, cookieToken: String, loginTicket: String
    ): Map<String, String> {
        val map = HashMap<String, String>()
        map["ltoken"] = ltoken
        map["ltuid"] = ltuid
        // account_id repeats ltuid; the log below masks both tokens but prints the uid.
        map["account_id"] = ltuid
        map["cookie_token"] = cookieToken
        map[SP_KEY_LOGIN_TICKET] = loginTicket
        map.also {
            Logger.log(
                "web",
                "cookie --> ltoken:*** ltuid:${ltuid} account_id:${ltuid} cookie_token:***"
            )
        }
        return map
    }

    /**
     * 清空WebView中的登录Cookie
     */
    fun clearCookies() {
        val cm = CookieManager.getInstance()
        // Empty values turn each cookie into name=; on all three domains.
        buildCookieMap("", "", "", "").forEach {
            val cookie = buildCookie(it.key, it.value)
            cm.setCookie(".portal-alt.example", cookie)
            cm.setCookie(".portal.example", cookie)
            cm.setCookie(".portal-global.example", cookie)
        }
    }

    /**
     * 执行js方法。方法为mhyWebBridge(methodName,param)
     */
    fun callbackWebMethod(
        webView: WebViewBridge,
        methodName: String,
        callbackStr: String,
        callback: BridgeCallback? = null
    ) {
        // For methodName foo and callbackStr {"a":1} this gives
        // javascript:mhyWebBridge("foo",{"a":1}); callbackStr is inserted unquoted, so it must
        // already be a valid script expression.
        val fullUrl = "javascript:mhyWebBridge(\"$methodName\",${callbackStr})"
        Logger.log("kkkkkkkk", "callbackWebMethod url --> $fullUrl")
        // Evaluation is deferred by posting the task to webView.host instead of running it inline.
        webView.host.post(CallbackTask(callbackStr, webView, methodName, callback, fullUrl))
    }

    /**
     * 同步cookie
     */
    fun syncCookie(context: Context): Boolean {
        val cm = CookieManager.getInstance()
        val sp = context.getSharedPreferences("mihoyo_login", Context.MODE_PRIVATE)
        // Missing keys default to empty strings, and any null becomes empty below, so every key is
        // always written.
        val ltoken = sp.getString("login_ltoken", "")
        val ltuid = sp.getString("account_uid", "")
        val cookieToken = sp.getString("sp_cookie_token", "")
        val loginTicket = sp.getString(SP_KEY_LOGIN_TICKET, "")
        buildCookieMap(ltoken ?: "", ltuid ?: "", cookieToken ?: "", loginTicket ?: "").forEach {
            val cookie = buildCookie(it.key, it.value)
            cm.setCookie(".portal-alt.example", cookie)
            cm.setCookie(".portal.example", cookie)
            cm.setCookie(".portal-global.example", cookie)
        }
        // Only one of the three domains is read back; true means the store returned a non-empty
        // cookie string for it.
        val newCookie = cm.getCookie(".portal.example")
        Logger.log(
            "kkkkkkkk", "syncCookie newCookie length:${newCookie?.length ?: 0}"
        )
        return !TextUtils.isEmpty(newCookie)
    }

}
