/*
 * Puts an SVGA animation view in place of another view for one playback and restores the original
 * view when the animation finishes, or at once on reset.
 */
package app.svg.anim

import android.view.View
import app.log.Logger
import app.util2.gone
import app.util2.invisible
import app.util2.show as visible
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

class SvgAnimHelper {
    companion object {
        fun resetSvg(svgView: SVGAImageView, originView: View) {
            svgView.stopAnimation()
            svgView.gone()
            originView.visible()
        }

        /**
         * The original view is made invisible rather than gone, so it keeps its layout space while
         * the animation plays. Any earlier callback on svgView is replaced; when the animation
         * finishes, the views swap back before onAnimEnd runs.
         */
        fun playSvgThenShow(svgView: SVGAImageView, originView: View, onAnimEnd: (() -> Unit)? = null) {
            svgView.visible()
            originView.invisible()
            svgView.callback = object : SVGACallback {
                override fun onRepeat() {}
                override fun onPause() {}
                override fun onStep(frame: Int, percentage: Double) {
                    Logger.d("startAnim onStep:$frame")
                }

                override fun onFinished() {
                    Logger.d("startAnim onFinished")
                    svgView.gone()
                    originView.visible()
                    onAnimEnd?.invoke()
                }
            }
            svgView.startAnimation()
        }
    }
}
