package com.landaren.dpcommlib.views.snackbar

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.Snackbar as MaterialSnackbar

/**
 * Material's Snackbar with an icon action: setAction takes a drawable, shown as the action
 * button, instead of a text.
 */
class Snackbar private constructor(private val snackbar: MaterialSnackbar) {

    companion object {
        /**
         * duration is a LENGTH_ constant or a time in milliseconds.
         */
        @JvmStatic
        fun make(view: View, text: CharSequence, duration: Int): Snackbar {
            return Snackbar(MaterialSnackbar.make(view, text, duration))
        }
    }

    fun setBackgroundTint(color: Int): Snackbar {
        snackbar.setBackgroundTint(color)
        return this
    }

    fun setTextColor(color: Int): Snackbar {
        snackbar.setTextColor(color)
        return this
    }

    fun setAction(icon: Drawable?, listener: View.OnClickListener): Snackbar {
        snackbar.view.findViewById<TextView>(MaterialR.id.snackbar_action)?.apply {
            visibility = View.VISIBLE
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            setOnClickListener {
                listener.onClick(it)
                snackbar.dismiss()
            }
        }
        return this
    }

    fun setAnchorView(anchorView: View?): Snackbar {
        snackbar.setAnchorView(anchorView)
        return this
    }

    fun show() {
        snackbar.show()
    }
}
