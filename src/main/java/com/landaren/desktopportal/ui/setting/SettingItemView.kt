/*
 * A settings row built from view_setting_item. XML attributes configure it at construction, and
 * setters can change it later. The sivViewType attribute picks the mode: StartLink hides the
 * toggle and shows either the other text or the settingIv image and new dot, while Toggle shows
 * the switch and hides settingIv. Each setter looks up its child view by id on every call, and the
 * showNewDot setter changes the dot's visibility as well as storing the value.
 */
package com.landaren.desktopportal.ui.setting

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.gone
import app.util2.setVisibleOrGone
import app.util2.show
import app.settings.main.ActionType
import com.landaren.desktopportal.R
import com.landaren.desktopportal.views.ToggleView
import kotlin.jvm.JvmOverloads

class SettingItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Setting this shows or hides newDotView; setOtherText can hide the dot again later without
     * changing this stored value.
     */
    var showNewDot: Boolean = false
        set(value) {
            field = value
            findViewById<View>(R.id.newDotView).setVisibleOrGone(value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this)
        // The typed array must be recycled, so every read sits inside the try/finally.
        val typed = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)

        try {
            val iconDra = typed.getDrawable(R.styleable.SettingItemView_sivIcon)
            val itemName = typed.getString(R.styleable.SettingItemView_sivName) ?: ""
            val otherText = typed.getString(R.styleable.SettingItemView_sivOtherText) ?: ""
            val isShowLine = typed.getBoolean(R.styleable.SettingItemView_sivShowLine, false)
            val isToggleChecked = typed.getBoolean(R.styleable.SettingItemView_sivToggleChecked, false)
            // Defaults to StartLink when unset; any value other than StartLink or Toggle leaves
            // the toggle and settingIv as inflated.
            val viewType = typed.getInt(R.styleable.SettingItemView_sivViewType, ActionType.StartLink.value)

            if (viewType == ActionType.StartLink.value) {
                val toggleView = findViewById<ToggleView>(R.id.settingToggleView)
                toggleView.gone()
                // This attribute is read only in link mode, so toggle rows ignore sivShowNewDot.
                showNewDot = typed.getBoolean(R.styleable.SettingItemView_sivShowNewDot, false)
                // Runs after showNewDot is set, so non-empty other text hides the dot again.
                setOtherText(otherText)
            } else if (viewType == ActionType.Toggle.value) {
                val toggleView = findViewById<ToggleView>(R.id.settingToggleView)
                toggleView.show()
                setToggleChecked(isToggleChecked)
                findViewById<ImageView>(R.id.settingIv).gone()
            }

            findViewById<TextView>(R.id.settingItemName).text = itemName
            setShowLine(isShowLine)
            setItemIcon(iconDra)

        } finally {
            typed.recycle()
        }
    }

    /**
     * Forwards to the toggle view in either mode, although link rows keep the toggle hidden.
     */
    fun setOnToggleCheckedListener(listener: ((view: ToggleView, isChecked: Boolean) -> Unit)) {
        findViewById<ToggleView>(R.id.settingToggleView).setOnCheckedChangeListener(listener)
    }

    fun setItemIcon(drawable: Drawable?) {
        // A null drawable hides the icon view completely.
        findViewById<ImageView>(R.id.iconIv).setVisibleOrGone(drawable != null)
        findViewById<ImageView>(R.id.iconIv).setImageDrawable(drawable)
    }

    fun setItemName(itemName: String) {
        findViewById<TextView>(R.id.settingItemName).text = itemName
    }

    fun setOtherText(otherText: String) {
        findViewById<TextView>(R.id.otherTextView).text = otherText
        // Blank text hides the label, but only an empty string shows settingIv again; text made
        // only of spaces hides the label, settingIv and the dot.
        findViewById<TextView>(R.id.otherTextView).setVisibleOrGone(otherText.isNotBlank())

        val itemCanClick = otherText.isEmpty()
        if (itemCanClick) {
            findViewById<ImageView>(R.id.settingIv).show()
        } else {
            findViewById<ImageView>(R.id.settingIv).gone()
            findViewById<View>(R.id.newDotView).gone()
        }
    }

    fun setShowLine(isShow: Boolean) {
        findViewById<View>(R.id.settingLine).setVisibleOrGone(isShow)
    }

    fun setToggleChecked(isChecked: Boolean) {
        findViewById<ToggleView>(R.id.settingToggleView).setChecked(isChecked)
    }

}
