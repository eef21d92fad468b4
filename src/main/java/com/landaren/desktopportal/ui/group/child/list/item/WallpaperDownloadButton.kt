/*
 * Wraps a DownloadProgressButton (downloadBtn, from the inflated layout) and turns a
 * DownloadButtonState plus a progress value into its text, colors, enabled flag and visibility.
 * bind stores the wallpaper and a listener, works out the state from the bean's
 * localDownloadProgress and localErrorStatus, then posts a refresh. Every assignment to
 * currentStatus moves the old value into lastStatus and posts updateButtonText. updateButtonText
 * runs updateButtonColors first, which also sets visibility and reports the state to the listener.
 * Reaching INSTALL clears the progress in both the view and the bean.
 */
package com.landaren.desktopportal.ui.group.child.list.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.log.Logger
import app.util2.dp2px
import app.util2.invisible
import app.util2.show
import app.wallpaper.download.DownloadButtonState
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.views.download.DownloadProgressButton
import kotlinx.android.synthetic.main.view_wallpaper_down_load_btn.view.*

class WallpaperDownloadButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    // Kept only so that reaching INSTALL can null this bean's localDownloadProgress.
    private var wallpaper: WallpaperBean? = null
    // Holds the value currentStatus had just before its latest assignment; assigning the same
    // state twice, e.g. STOP then STOP, leaves it STOP.
    var lastStatus: DownloadButtonState = DownloadButtonState.NONE
        private set
    var currentStatus: DownloadButtonState = DownloadButtonState.NONE
        set(value) {
            Logger.d("当前：${field} 设为：${value} ")
            lastStatus = field
            field = value
            // View.post queues the refresh on the UI thread, and it reads currentStatus when it
            // runs, so two quick assignments give two refreshes of the newest state.
            downloadBtn.post {
                updateButtonText()
            }
        }

    // The last value pushed to downloadBtn; while IN_PROGRESS, 0 selects the text with no number.
    private var progress = 0
    // Replaced on every bind, so passing null there stops notifications; it is called at the end
    // of each refresh.
    private var statusListener: ((DownloadButtonState) -> Unit)? = null

    init {
        // Attaches the layout to this frame; downloadBtn exists only after this, and the initial
        // currentStatus value does not go through the setter.
        LayoutInflater.from(context).inflate(R.layout.view_wallpaper_down_load_btn, this)
    }

    private fun resetDownloadProgress() {
        setCurrentDownloadProgress(0)
    }

    private fun updateDownloadProgress(downloadProgress: Int) {
        setCurrentDownloadProgress(downloadProgress)
    }

    private fun updateButtonText() {
        updateButtonColors()
        when (currentStatus) {
            DownloadButtonState.IN_PROGRESS -> {
                downloadBtn.setState(DownloadProgressButton.STATE_DOWNLOADING)
                // Example: progress 0 shows the "pre" string, while progress 42 formats
                // currentStatus.textRes with 42.
                val progressStr = if (progress == 0) {
                    context.getString(R.string.download_btn_str_in_progress_pre)
                } else {
                    context.getString(currentStatus.textRes, (progress))
                }
                downloadBtn.setProgressText(progressStr, progress)
            }
            else -> {
                // Other states use textRes as a plain string with no format argument.
                val text = currentStatus.textRes
                downloadBtn.setState(DownloadProgressButton.STATE_NORMAL)
                downloadBtn.setCurrentText(context.getString(text))
            }
        }
        // Runs after the text is set: progress drops to 0, and the bean loses its saved progress
        // so a later bind does not restore IN_PROGRESS.
        if (DownloadButtonState.INSTALL == currentStatus) {
            resetDownloadProgress()
            wallpaper?.localDownloadProgress = null
        }
    }

    private fun updateButtonColors() {

        val enabled: Boolean
        // CURRENT is the only disabled state and gets the gray pair; every other state gets the
        // other colors and stays enabled.
        when (currentStatus) {
            DownloadButtonState.CURRENT -> {
                val lightGray = ContextCompat.getColor(context, R.color.color_EEEFF1)
                downloadBtn.setmBackgroundColor(lightGray)

                val coloTextGray = ContextCompat.getColor(context, R.color.text_gray_C3C4C8)
                downloadBtn.setTextCoverColor(coloTextGray)

                enabled = false
            }
            else -> {
                val colorToottle = ContextCompat.getColor(context, R.color.color_ff97d7d9)
                downloadBtn.setmBackgroundColor(colorToottle)

                val textColor = ContextCompat.getColor(context, R.color.white)
                downloadBtn.setTextCoverColor(textColor)

                enabled = true
            }
        }

        this.setEnabled(enabled)
        // NONE is the only state that hides the button.
        if (currentStatus == DownloadButtonState.NONE) {
            this.invisible()
        } else {
            this.show()
        }
        // Fires on every refresh, including repeats of the same state, such as the one bind posts
        // after its own assignments.
        statusListener?.invoke(currentStatus)
    }

    private fun setCurrentDownloadProgress(value: Int) {
        progress = value
        downloadBtn.setProgress(value)
    }

    // Order matters: a bean with both saved progress and a non-blank error ends as STOP with
    // lastStatus IN_PROGRESS; with neither, the state keeps its earlier value.
    fun bind(data: WallpaperBean, status: ((DownloadButtonState) -> Unit)? = null) {
        wallpaper = data
        statusListener = status
        if (data.localDownloadProgress != null) {
            updateDownloadProgress(data.localDownloadProgress!!)
            currentStatus = DownloadButtonState.IN_PROGRESS
        }
        if (data.localErrorStatus?.isNotBlank() == true) {
            currentStatus = DownloadButtonState.STOP
        }
        // This refresh runs even when no state was assigned, so a newly bound listener still
        // receives the current state.
        downloadBtn.post {
            updateButtonText()
        }
    }

    fun setRadius(radius: Int) {
        // radius is taken in dp and converted to pixels.
        downloadBtn.setButtonRadius(radius.dp2px())
    }

    // Any later refresh overwrites this, since both color branches set the background.
    fun setmBackgroundColor(mBackgroundColor: Int) {
        downloadBtn.setmBackgroundColor(mBackgroundColor)
    }
}
