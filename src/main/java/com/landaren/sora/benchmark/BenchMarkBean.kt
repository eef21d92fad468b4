/*
 * Holds five nullable string lists, one per tier from high to low_very, and is Serializable.
 */
package com.landaren.sora.benchmark

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class BenchMarkBean(
    val high: List<String>?,
    val high_middle: List<String>?,
    val middle: List<String>?,
    val low: List<String>?,
    val low_very: List<String>?
) : Serializable
