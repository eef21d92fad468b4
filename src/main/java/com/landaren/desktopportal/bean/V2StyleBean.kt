/*
 * Holds one list of SweepConfResourceBean; @Keep keeps it through code shrinking.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class V2StyleBean(val list: List<SweepConfResourceBean>)
