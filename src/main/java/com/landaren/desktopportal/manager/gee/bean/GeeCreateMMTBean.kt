/*
 * Response wrapper holding a GeeCreateMMTData payload, a message and an integer return code.
 */
package com.landaren.desktopportal.manager.gee.bean

import androidx.annotation.Keep

@Keep
data class GeeCreateMMTBean(
    val data: GeeCreateMMTData,
    val message: String,
    val retcode: Int,
)
