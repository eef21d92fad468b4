/*
 * Pairs a link string with a list of LangName entries as its name.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

import com.landaren.desktopportal.config.LangName

@Keep
data class SettingCustomItemBean(
        val link: String,
        val name: List<LangName>
)
