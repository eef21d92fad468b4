/*
 * Fades one target View by running a single ValueAnimator from the current progress to 0 or 1 and
 * passing each value to onUpdate, which decides how the view changes. setTargetView must be called
 * first, because show and hide do nothing while no target is set. Animator start and end are
 * forwarded to onStart and onEnd. By default these make the view visible when a fade starts and
 * invisible when it ends near 0.
 */
package app.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

class ViewFadeAnimator<T: View>(
        /**
         * 渐显、渐隐 动画持续时间
         */
        private val durationMs: Long = 300,
        private val onUpdate: (T?, Float) -> Unit
) : ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {


    companion object {
        const val MAX_ALPHA = 1F
        const val MIN_ALPHA = 0F

        //阈值判断，如果小于阈值直接作为透明度为0处理
        const val HIDE_THRESHOLD = 0.001F

        //显示阈值
        const val SHOW_THRESHOLD = 0.999F
    }

    /**
     * 监听的动画View
     */
    private var targetView: T? = null

    /**
     * 动画当前进度
     */
    var progress = 0F

    /**
     * 每次回调 View 和 当前的进度
     */
    private var onEnd: (T?, Float) -> Unit = InvisibleOnZeroUpdater

    /**
     * The default start action makes the target visible before a fade-in draws anything.
     */
    private var onStart: (T?, Float) -> Unit = VisibleOnUpdater

    /**
     * 动画
     */
    @get:JvmName("lazyAnimator")
    private val animator: ValueAnimator by lazy {
        ValueAnimator().apply {
            addUpdateListener(this@ViewFadeAnimator)
            addListener(this@ViewFadeAnimator)
            setInterpolator(AccelerateDecelerateInterpolator())
        }
    }

    /**
     * 动画
     */
    private fun getAnimator(): ValueAnimator {
        return animator
    }

    /**
     * 重置动画状态
     */
    fun reset() {
        // The cancel runs before the target is cleared, so any end callback raised by the cancel
        // still reaches the current view.
        getAnimator().cancel()
        targetView = null
        progress = MIN_ALPHA
    }

    fun setTargetView(view: T) {
        this.targetView = view
    }

    fun setInterpolator(interpolator: Interpolator) {
        getAnimator().interpolator = interpolator
    }

    fun setOnEnd(run: (target: T?, progress: Float) -> Unit) {
        this.onEnd = run
    }

    fun setOnStart(run: (target: T?, progress: Float) -> Unit) {
        this.onStart = run
    }

    /**
     * 渐隐当前的 View， 通过 onUpdate 回调，修改界面
     */
    fun hide(animated: Boolean = true) {
        targetView?.apply {
            if (animated) {
                animate(false)
            } else {
                // The non-animated paths set progress directly and do not fire onStart or
                // onEnd.
                this@ViewFadeAnimator.progress = MIN_ALPHA
                onUpdate(this, MIN_ALPHA)
            }
        }
    }

    /**
     * 渐显当前 View 通过 onUpdate 回调，修改界面
     */
    fun show(animated: Boolean = true) {
        targetView?.apply {
            if (animated) {
                animate(true)
            } else {
                this@ViewFadeAnimator.progress = MAX_ALPHA
                onUpdate(this, MAX_ALPHA)
            }
        }
    }

    /**
     * Duration scales with the distance left. With durationMs 300 and progress 0.4, showing takes
     * 180ms and hiding takes 120ms, so a reversed fade keeps the same speed.
     */
    private fun animate(show: Boolean) {
        // Stopping the running fade first lets the new one start from wherever progress stopped
        // instead of from the old end value.
        getAnimator().cancel()
        val duration = if (show) {
            ((MAX_ALPHA - progress) * durationMs).toLong()
        } else {
            ((progress - MIN_ALPHA) * durationMs).toLong()
        }
        val target = if (show) MAX_ALPHA else MIN_ALPHA
        getAnimator().setDuration(duration)
        getAnimator().setFloatValues(progress, target)
        getAnimator().start()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        // Only this instance's animator is handled. After a normal end or a cancel, onEnd receives
        // the last progress reached.
        if (animation == getAnimator()) {
            onEnd(targetView, progress)
        }
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {
        if (animation == getAnimator()) {
            onStart(targetView, progress)
        }
    }

    override fun onAnimationUpdate(animation: ValueAnimator?) {
        if (animation == getAnimator()) {
            // The stored progress becomes the start value and the duration base for the next show
            // or hide.
            progress = animation.animatedValue as Float
            onUpdate(targetView, progress)
        }
    }

}
