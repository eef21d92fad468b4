/*
 * Groups an untyped triple_list value with a SweepConfWebScriptBean web script.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class SweepConfBean(
        val triple_list: Any,
        val web_script: SweepConfWebScriptBean
)
