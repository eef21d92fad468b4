package com.landaren.dpcommlib.webview.bean

import androidx.annotation.Keep
import com.google.gson.JsonObject

/**
 * A message a web page posts through the JS bridge: the bridge method it calls (for example
 * closePage or showToast), that method's arguments, and the JS callback to answer on.
 */
@Keep
data class JSJsonParamsBean(
    var method: String? = null,
    var payload: JsonObject? = null,
    var callback: String? = null
)
