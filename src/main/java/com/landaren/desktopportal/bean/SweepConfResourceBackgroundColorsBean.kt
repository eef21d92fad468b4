package com.landaren.desktopportal.bean

import androidx.annotation.Keep

import com.landaren.desktopportal.config.LangName

/**
 * h, s and v hold the color as hue, saturation and value; is_custom and is_default are independent
 * flags.
 */
@Keep
data class SweepConfResourceBackgroundColorsBean(
    val lang_name: List<LangName>,
    val key: String,
    val h: Float,
    val s: Float,
    val v: Float,
    //the flag is custom color
    val is_custom: Boolean,
    //the flag of default color
    val is_default: Boolean,
    val has_mp4_video: Boolean,
)
