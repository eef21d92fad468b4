/*
 * Exposes methods to page JavaScript and passes the calls on to two optional listeners. closePage
 * asks the close listener to end the page, and postMessage parses a JSON string into a
 * JSJsonParamsBean for the message listener. An empty message returns without parsing.
 */
package app.webview

import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.log.Logger
import com.google.gson.Gson
import com.landaren.dpcommlib.webview.bean.JSJsonParamsBean

class JsBridge {

    var messageListener : MessageListener? = null
    var closeListener : PageCloseListener? = null

    companion object {
        const val CLOSE_PAGE_METHOD = "closePage"
        const val SHOW_TOAST_METHOD = "showToast"
        const val HTTP_HEADERS_METHOD = "getHTTPRequestHeaders"
    }

    @JavascriptInterface
    fun closePage() {
        closeListener?.close()
    }

    public fun setCloseListener2(pageCloseListener : PageCloseListener?){
        closeListener = pageCloseListener
    }

    @JavascriptInterface
    public fun postMessage(jsonMsg : String) {
        Logger.d("kkkkkkkk","postMessage jsonMsg:"+jsonMsg)
        if(TextUtils.isEmpty(jsonMsg)){
            return
        }
        // Each message is parsed with a new Gson instance into the bean class, then passed on only
        // if a message listener is set.
        val bean = Gson().fromJson(jsonMsg,JSJsonParamsBean::class.java)
        messageListener?.onMessage(bean)
    }

    interface MessageListener {

        fun onMessage(bean : JSJsonParamsBean)
    }

    interface PageCloseListener {

        fun close()
    }

}
