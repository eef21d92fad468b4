/*
 * Mutable model of one tab: the title, the text and background colors as strings, optional icons,
 * a red-dot flag, the text size and bold settings, the corner radius and the position.
 */
package app.tab.model

import android.graphics.Bitmap
import app.util2.dp2px

class TabItem(
    name: String,
    unselectedTextColor: String,
    selectedTextColor: String,
    isShowRedDot: Boolean = false,
    defaultBgColor: String? = null,
    selectedBgColor: String? = null,
    textSizeSp: Float? = 12f,
    radiusDp: Float = 12.dp2px().toFloat(),
    isTextBold: Boolean? = null
) {

    var position: Int = 0

    var title: String = name

    var unselectedTextColor: String = unselectedTextColor

    var selectedTextColor: String = selectedTextColor

    var icon: Bitmap? = null

    var selectedIcon: Bitmap? = null

    var showRedDot: Boolean = isShowRedDot

    var defaultBgColor: String? = defaultBgColor

    var selectedBgColor: String? = selectedBgColor

    var textSizeSp: Float? = textSizeSp

    /**
     * The constructor default is 12 passed through dp2px, not a raw 12.
     */
    var radiusDp: Float = radiusDp

    var textBold: Boolean? = isTextBold

    /**
     * TXT is the only TabType.
     */
    var type: TabType? = TabType.TXT

    enum class TabType {

        TXT

    }

}
