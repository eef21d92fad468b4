package com.landaren.sora.sdk.abtest.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Envelope of the experiment service answers.
 */
@Keep
class ResponseBean<T>(
    val retcode: Int = 0,
    @SerializedName("success") val isSuccess: Boolean = false,
    val message: String? = null,
    val data: T? = null
)
