/*
 * Wraps a cloud configuration delivered as a single string.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class CloudConfigBean(val config: String)
