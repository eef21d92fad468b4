/*
 * A button whose text size, white centred text and rounded background are set in one call to
 * applyUiType, with the background chosen by an enable flag. The style key comes from the
 * argument, or from btnUIType when it is left out.
 */
package com.landaren.dpcommlib.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.landaren.desktopportal.R
import app.util2.getColor
import androidx.appcompat.widget.AppCompatButton

@SuppressLint("AppCompatCustomView")
class CommStatusBtn @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatButton(context, attributeSet, defStyleAttr) {

    /**
     * These keys are the only uiType values applyUiType reacts to. Any other string changes only
     * the text size.
     */
    companion object {
        const val blueLinkThirdType = "blue_link_third"
        const val blueLoginBtnType = "blue_login_btn"
    }

    /**
     * 样式
     */
    var btnUIType = blueLinkThirdType

    /**
     * 设定信息
     */
    fun applyUiType(isEnable:Boolean,uiType:String = btnUIType) {
        // Text size is set before the when, so it applies even when uiType matches neither key.
        textSize = 17f
        when (uiType) {
            blueLoginBtnType -> {
                // The view is always enabled and clickable here. isEnable only picks between the
                // green and gray drawable, so a gray button still receives clicks.
                isEnabled = true
                isClickable = true
                setTextColor(getColor(context, R.color.text_white))
                gravity = Gravity.CENTER
                background = if (isEnable) {
                    context.resources.getDrawable(R.drawable.ripple_gray_login_btn_green_round7)
                } else {
                    context.resources.getDrawable(R.drawable.ripple_gray_login_btn_gray_round7)
                }
            }
            blueLinkThirdType -> {
                isEnabled = true
                isClickable = true
                setTextColor(getColor(context, R.color.text_white))
                gravity = Gravity.CENTER
                background = if (isEnable) {
                    context.resources.getDrawable(R.drawable.ripple_gray_login_btn_green_round7)
                } else {
                    context.resources.getDrawable(R.drawable.ripple_gray_login_btn_gray_round7)
                }
            }
        }
    }

}
