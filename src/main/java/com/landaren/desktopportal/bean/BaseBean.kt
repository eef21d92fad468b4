/*
 * Generic response wrapper pairing a return code and message with a typed data payload.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class BaseBean<T>(val retcode: Int, val message: String, val data: T)
