/*
 * Immutable label tied to a tab: the tab name defaults to empty, and the red dot and visibility
 * flags both default to true.
 */
package com.landaren.desktopportal.bean

import androidx.annotation.Keep

@Keep
data class GroupLabelItemBean (
    val labelId: String,

    val tabId: String,

    val tabName: String = "",

    val labelName: String,
    val format: String,
    val isShowRedDot: Boolean = true,
    val isShow: Boolean = true,
)
