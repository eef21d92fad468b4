/*
 * Shows a circular download button whose look follows a DownloadButtonState: the inflated layout
 * holds a background icon, an oval colour layer and a circular progress indicator.
 * updateDownloadStatus records the state, picks the icon and sets indicator progress and
 * visibility. setCircleBgColor paints the oval and reads the recorded state, and setProgress feeds
 * the indicator. Recording the state before anything else lets the colour call in the CURRENT
 * branch see it.
 */
package com.landaren.desktopportal.views.download

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.landaren.desktopportal.R
import app.log.Logger
import app.util2.setVisibleOrGone
import app.util2.getDrawable2
import app.wallpaper.download.DownloadButtonState

/**
 * 组合控件
 * 圆角底色按钮+进度指示器
 * 会根据下载结果自动修改UI样式
 * */
class CircleDownloadButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    /**=============== 状态 ===============*/
    var downloadStatus: DownloadButtonState = DownloadButtonState.STOP
    /**
     * Inflating with this as root attaches the layout's views, which every findViewById below
     * depends on.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_circle_download_button, this)
    }

    /** 更新下载控件状态 */
    fun updateDownloadStatus(status: DownloadButtonState) {
        Logger.d("updateCircleDownloadButton() called with: status = $status")
        downloadStatus = status
        // Default icon for NONE, STOP and NEW; IN_PROGRESS and INSTALL assign their own before
        // use.
        var bgRes = R.drawable.ic_circle_download_btn
        when (status) {
            DownloadButtonState.NONE -> {
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.progress = 0
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.imgDownloadBg).background = getDrawable2(bgRes)
            }

            // Only IN_PROGRESS and STOP show the indicator; IN_PROGRESS switches to the pause
            // icon.
            DownloadButtonState.IN_PROGRESS -> {
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.imgDownloadBg).let {
                    bgRes = R.drawable.ic_circle_pause_download_btn
                    it.background = getDrawable2(bgRes)
                }
            }

            // STOP keeps the indicator visible and its progress unchanged.
            DownloadButtonState.STOP -> {
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.visibility =
                    View.VISIBLE
                findViewById<ImageView>(R.id.imgDownloadBg).let {
                    it.background = getDrawable2(bgRes)
                }
            }

            DownloadButtonState.INSTALL -> {
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.progress = 0
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.imgDownloadBg).let {
                    bgRes = R.drawable.ic_circle_set_paper_btn
                    it.background = getDrawable2(bgRes)
                }
            }

            // UPDATE leaves the background from whatever state came before, so its look depends on
            // call order.
            DownloadButtonState.UPDATE -> {
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.progress = 0
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.visibility =
                    View.INVISIBLE
            }

            DownloadButtonState.NEW -> {
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.progress = 0
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.imgDownloadBg).background = getDrawable2(bgRes)
            }
            DownloadButtonState.CURRENT -> {
                findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.progress = 0
                val progressIndicator = findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)
                progressIndicator?.visibility = View.INVISIBLE
                val imageView=findViewById<ImageView>(R.id.imgDownloadBg)
                imageView.background = getDrawable2(R.drawable.ic_circle_current_used_btn)
                // Because downloadStatus is already CURRENT, setCircleBgColor would use this fixed
                // colour whatever was passed.
                setCircleBgColor(Color.parseColor("#4EB1B3"))
            }
            else -> {

            }
        }

        // Runs after the branches and overrides their visibility: every state except IN_PROGRESS
        // and STOP gets progress 0 and setVisibleOrGone(false), so the INVISIBLE set above is
        // replaced.
        findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.let {
            if (status != DownloadButtonState.IN_PROGRESS && status != DownloadButtonState.STOP) {
                it.setProgress(0)
                it.setVisibleOrGone(false)
            } else {
                it.setVisibleOrGone(true)
            }
        }
    }

    /** 设置按钮圆角背景色 */
    fun setCircleBgColor(color: Int) {
        // In the CURRENT state the caller's colour is ignored in favour of the fixed one.
        val bgColor = when(downloadStatus){
            DownloadButtonState.CURRENT -> Color.parseColor("#4EB1B3")
            else -> color
        }
        // A new oval drawable is built on every call.
        ShapeDrawable(OvalShape()).apply {
            this.paint.color = bgColor
        }.let {
            findViewById<ImageView>(R.id.imgCircleBg).setBackgroundDrawable(it)
        }
    }

    /** 设置进度 */
    fun setProgress(progress: Int) {
        // From API 24 the progress change is animated; older versions set it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.setProgress(
                progress,
                true
            )
        } else {
            findViewById<CircularProgressIndicator>(R.id.circleDownloadIndicator)?.progress =
                progress
        }
    }
}
