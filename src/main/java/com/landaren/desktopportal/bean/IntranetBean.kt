/*
 * Holds one string field and checks it against one fixed value.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class IntranetBean(
    val data:String
) {
    fun isCheckSuccess()  = data == "n0va1595428889"
}
