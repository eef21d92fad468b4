package com.landaren.sora.sdk.abtest.bean

import abtest.api.ExperimentState
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One experiment result from the server, cached as JSON under its expId.
 */
@Keep
data class AbTestBean(
    val expId: String = "",
    @SerializedName("code") val codeValue: Int = -1,
    val version: String? = null,
    val configMap: Map<String, String>? = null
) {
    /**
     * Recomputed from codeValue on every read. Gson fills codeValue from "code", and it stays -1
     * when the field is absent.
     */
    val code: ExperimentState
        get() = ExperimentState.findByCode(codeValue)
}
