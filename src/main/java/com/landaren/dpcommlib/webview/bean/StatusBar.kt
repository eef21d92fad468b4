/*
 * Holds a status bar style; isDark and isLight are both false for null or other values.
 */
package com.landaren.dpcommlib.webview.bean

import androidx.annotation.Keep

@Keep
data class StatusBar(
    /**
     * 状态栏类型
     * dark / light
     */
    var style :String? = null
){
    fun isDark() = style == "dark"

    fun isLight() = style == "light"
}
