/*
 * Request body for the cloud config upload: app id plus JSON text.
 */
package com.landaren.desktopportal.ui.channel.bakup

import androidx.annotation.Keep

@Keep
data class CloudUploadData(val app_id: String, val config: String)
