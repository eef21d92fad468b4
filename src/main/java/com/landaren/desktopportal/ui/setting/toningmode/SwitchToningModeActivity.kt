/*
 * Shows a screen for picking one of two modes, MP4 or USM, each with an animated preview, and
 * sends the choice to DesktopMainActivity. onCreate loads both GIF previews, then wires the click
 * handlers and highlights whichever mode the saved wallpaper config marks as current. Each mode
 * choice updates selectedMode, repaints texts, checkboxes and card strokes, and switches which GIF
 * plays. The confirm button shows only while the picked mode differs from the saved one, and
 * pressing it restarts the main activity with that mode.
 */
package com.landaren.desktopportal.ui.setting.toningmode

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.util2.DisplayInfo
import app.util2.LanguageManager
import app.util2.StatusBarUtil
import app.util2.dp
import app.util2.getColorCompat
import app.util2.onClick
import app.util2.setVisibleOrGone
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.card.MaterialCardView
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.main.DesktopMainActivity
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar

class SwitchToningModeActivity : BaseActivity() {
    /**
     * Holds MP4_MODE or USM_MODE once bindClickListeners has applied the first selection; the
     * confirm button sends this value.
     */
    private var selectedMode = ""
    /**
     * Saved setting read when the activity is constructed: true means USM is the current mode,
     * false means MP4.
     */
    private var lumiColorModeCustom = ConfigManager.getWallpaperConfig(this).isLumiColorModeCustom()

    /**
     * Paints the status bar view white while the window is attached; onDetachedFromWindow sets it
     * back to transparent.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        StatusBarUtil.setStatusBarViewColor(this, DisplayInfo.getColor(this, R.color.base_white))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_toningmode)
        StatusBarUtil.createStatusBarView(this)
        StatusBarUtil.setLightStatusIcons(window,true)
        findViewById<ConstraintLayout>(R.id.rootLayout).run {
            // Replaces the root's layout params with full-size FrameLayout params whose top margin
            // equals the status bar height.
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,  FrameLayout.LayoutParams.MATCH_PARENT).apply {
                topMargin = StatusBarUtil.getStatusBarHeight(applicationContext)
            }
        }

        // GIF loading comes before bindClickListeners because the first mode highlight and the MP4
        // load callback both call toggleGifPlayback.
        loadGifs()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Tapping a whole card layout selects its mode and plays only that mode's GIF from its
        // first frame.
        findViewById<ConstraintLayout>(R.id.mp4ModeLayout).onClick {
            applyMp4ModeViews()
            toggleGifPlayback(true)
        }
        findViewById<ConstraintLayout>(R.id.usmModeLayout).onClick {
            applyUsmModeViews()
            toggleGifPlayback(false)
        }
        // Shows the saved mode first. Because the matching apply method hides the confirm button,
        // nothing can be sent until the user picks the other mode.
        if (lumiColorModeCustom) {
            applyUsmModeViews()
        } else {
            applyMp4ModeViews()
        }

        // The checkboxes only show state; taps go to the card layouts, so a checkbox can never
        // change without going through an apply method.
        findViewById<CheckBox>(R.id.checkBoxMp4).run { isClickable = false }
        findViewById<CheckBox>(R.id.checkBoxUsm).run { isClickable = false }

        findViewById<CommonSimpleToolBar>(R.id.switchToningToolbar).getOptionBtn().also { btn ->
            btn.setVisibleOrGone(false)
            btn.setText(R.string.comm_dialog_ok)
            btn.setTextColor(ContextCompat.getColor(this, R.color.color_ff4eb1b3))
            // Sends the current selectedMode, so the value comes from the most recent apply method
            // call.
            btn.onClick {
                startWithMode(this, selectedMode)
            }
        }
    }

    /**
     * Loads the language-specific GIF and static cover placeholder into each preview, using the
     * Chinese asset set when isCnsLanguage is true.
     */
    private fun loadGifs() {
        findViewById<CommonSimpleToolBar>(R.id.switchToningToolbar).setTitle(getString(R.string.setting_item_color_mode))

        Glide.with(this)
            .asGif()
            .load(
                if (LanguageManager.isCnsLanguage(this)) R.drawable.gif_usm_mode_zh
                else R.drawable.gif_usm_mode
            )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(
                RequestOptions().placeholder(
                    if (LanguageManager.isCnsLanguage(this)) R.drawable.cover_gif_usm_mode_zh
                    else R.drawable.cover_gif_usm_mode
                )
            )
            .into(findViewById<ImageView>(R.id.imgUsm))

        // Only the MP4 request has a listener, so the first playback state is set from the MP4
        // load alone.
        Glide.with(this)
            .asGif()
            .load(
                if (LanguageManager.isCnsLanguage(this)) R.drawable.gif_mp4_mode_zh
                else R.drawable.gif_mp4_mode
            )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(
                RequestOptions().placeholder(
                    if (LanguageManager.isCnsLanguage(this)) R.drawable.cover_gif_mp4_mode_zh
                    else R.drawable.cover_gif_mp4_mode
                )
            )
            .listener(object : RequestListener<GifDrawable> {
                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // After a 100 ms delay, plays the GIF of the saved mode. For example, if
                    // lumiColorModeCustom is true, toggleGifPlayback(false) stops MP4 and restarts
                    // USM.
                    findViewById<ImageView>(R.id.imgMp4).postDelayed(
                        { toggleGifPlayback(!lumiColorModeCustom) }, 100
                    )
                    // Stops the freshly loaded MP4 GIF at once; the delayed toggle decides whether
                    // it plays again.
                    resource.stop()
                    Logger.d("onResourceReady")
                    return false
                }

                // Logs the failure and returns false, so Glide goes on with its normal failure
                // handling.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d("onLoadFailed")
                    return false
                }
            })
            .into(findViewById<ImageView>(R.id.imgMp4))
    }

    private fun toggleGifPlayback(play: Boolean) {
        // Does nothing unless both ImageViews already hold GifDrawables, so neither preview
        // changes while a placeholder is still showing.
        if (findViewById<ImageView>(R.id.imgMp4)?.drawable is GifDrawable &&
            findViewById<ImageView>(R.id.imgUsm)?.drawable is GifDrawable
        ) {
            (findViewById<ImageView>(R.id.imgMp4)?.drawable as GifDrawable).also {
                val drawableUsm =
                    findViewById<ImageView>(R.id.imgUsm)?.drawable as GifDrawable

                // The MP4 GIF is stopped in both branches; when play is true it then restarts from
                // frame one.
                it.stop()
                if (play) {
                    it.startFromFirstFrame()
                    drawableUsm.stop()
                } else {
                    // Stops USM before restarting it, so the preview always replays from its first
                    // frame rather than resuming.
                    drawableUsm.stop()
                    drawableUsm.startFromFirstFrame()
                }
            }
        }
    }

    /**
     * Marks MP4 as selected: teal for the MP4 texts, grey for the USM texts, with the checkboxes
     * and card strokes changed to match.
     */
    private fun applyMp4ModeViews() {
        selectedMode = MP4_MODE
        findViewById<TextView>(R.id.titleMp4).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<TextView>(R.id.mp4Tips1).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<TextView>(R.id.mp4Tips2).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<TextView>(R.id.mp4Tips3).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<AppCompatCheckBox>(R.id.checkBoxMp4).setChecked(true)

        findViewById<TextView>(R.id.titleUsm).setTextColor(getColorCompat(R.color.color_ff788398))
        findViewById<TextView>(R.id.usmTips1).setTextColor(getColorCompat(R.color.color_ff8592a3))
        findViewById<TextView>(R.id.usmTips2).setTextColor(getColorCompat(R.color.color_ff8592a3))
        findViewById<TextView>(R.id.usmTips3).setTextColor(getColorCompat(R.color.color_ff8592a3))
        findViewById<AppCompatCheckBox>(R.id.checkBoxUsm).setChecked(false)

        updateCardStrokes(false)

        // The confirm button is visible only when the saved mode is USM, meaning picking MP4 is a
        // real change.
        findViewById<CommonSimpleToolBar>(R.id.switchToningToolbar).run {
            getOptionBtn().setVisibleOrGone(lumiColorModeCustom)
        }
    }

    private fun applyUsmModeViews() {
        selectedMode = USM_MODE
        findViewById<TextView>(R.id.titleUsm).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<TextView>(R.id.usmTips1).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<TextView>(R.id.usmTips2).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<TextView>(R.id.usmTips3).setTextColor(getColorCompat(R.color.color_ff4eb1b3))
        findViewById<AppCompatCheckBox>(R.id.checkBoxUsm).setChecked(true)

        findViewById<TextView>(R.id.titleMp4).setTextColor(getColorCompat(R.color.color_ff788398))
        findViewById<TextView>(R.id.mp4Tips1).setTextColor(getColorCompat(R.color.color_ff8592a3))
        findViewById<TextView>(R.id.mp4Tips2).setTextColor(getColorCompat(R.color.color_ff8592a3))
        findViewById<TextView>(R.id.mp4Tips3).setTextColor(getColorCompat(R.color.color_ff8592a3))
        findViewById<AppCompatCheckBox>(R.id.checkBoxMp4).setChecked(false)

        updateCardStrokes(true)
        // Mirror of the MP4 case: the button shows only when the saved mode is MP4.
        findViewById<CommonSimpleToolBar>(R.id.switchToningToolbar).run {
            getOptionBtn().setVisibleOrGone(!lumiColorModeCustom)
        }
    }

    /**
     * Gives the selected card a 2 dp teal stroke and the other a transparent 0 dp stroke, so only
     * one card is outlined at a time.
     */
    fun updateCardStrokes(usm: Boolean) {
        if (usm) {
            findViewById<MaterialCardView>(R.id.imgUsmCover).run {
                setStrokeColor(
                    ContextCompat.getColor(this@SwitchToningModeActivity, R.color.color_ff4eb1b3)
                )
                strokeWidth = 2.dp
            }

            findViewById<MaterialCardView>(R.id.imgMp4Cover).run {
                setStrokeColor(Color.TRANSPARENT)
                strokeWidth = 0.dp
            }
        } else {
            findViewById<MaterialCardView>(R.id.imgUsmCover).run {
                setStrokeColor(Color.TRANSPARENT)
                strokeWidth = 0.dp
            }

            findViewById<MaterialCardView>(R.id.imgMp4Cover).run {
                setStrokeColor(
                    ContextCompat.getColor(this@SwitchToningModeActivity, R.color.color_ff4eb1b3)
                )
                strokeWidth = 2.dp
            }
        }
    }

    /**
     * Resets the status bar view colour set in onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        StatusBarUtil
            .setStatusBarViewColor(this, DisplayInfo.getColor(this, R.color.transparent))
    }

    companion object {
        const val MP4_MODE = "mp4_mode"
        const val USM_MODE = "usm_mode"
        /**
         * Extra key under which startWithMode passes the chosen mode string to
         * DesktopMainActivity.
         */
        const val USM_MP4_SWITCH = "key_usm_mp4_switch"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SwitchToningModeActivity::class.java))
        }

        /**
         * NEW_TASK together with CLEAR_TASK clears the existing task before DesktopMainActivity
         * starts. The caller is then finished, so the chosen mode reaches a new main activity
         * instance.
         */
        fun startWithMode(activity: Activity, selectMode: String) {
            activity.startActivity(
                Intent(activity, DesktopMainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    putExtra(USM_MP4_SWITCH, selectMode)
                })
            activity.finish()
        }
    }
}
