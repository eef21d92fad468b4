/*
 * Turns a ViewTransition into a vertical slide. toAnimator picks a float range, with 0 as the
 * resting position and a height as the offscreen one, and builds a ValueAnimator with the
 * transition's duration, evaluator and optional delay. The first doAnimation drives a view with
 * that animator through translationY, reports a shifted value through bottomBarHeight and toggles
 * visibility. It keeps the running animator in the view's tag so that a new call cancels the old
 * one first. The second doAnimation is a separate slide over the view's laid-out height plus an
 * offset.
 */
package app.ui.transition

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart
import app.log.Logger
import app.util2.DisplayInfo
import app.util2.StatusBarUtil
import app.util2.getRootViewHeight
import app.util2.setVisibleOrGone
import com.landaren.sora.commlib.util.DensityUtils
import app.util2.isVisible
import app.util2.setVisibleOrGone as setVisible
import kotlin.math.max

const val DEFAULT_DURATION = 300f
const val LONG_DURATION = 800f
const val DEFAULT_DELAY = 300f

const val ANIMATION_TAG = "tag_in_animation"

var barOffset: Float = StatusBarUtil.getNavigationBarHeight() + 210f

@SuppressLint("ObjectAnimatorBinding")
fun ViewTransition.toAnimator(
    view: View? = null,
    height: Int? = null,
    startDelay: Long? = null
): ValueAnimator {
    // Direction comes only from the blurName prefix: an entry runs from the height down to 0, and
    // an exit runs from 0 up to it.
    val enter = blurName.startsWith("Enter")
    var start = 0
    var end = 0

    val screenHeight = DensityUtils.getScreenHeight()

    // The height comes from the explicit height if given, then the full screen height when there
    // is no view, then the view's measured height, falling back to the second coordinate from
    // getViewLocation when that is 0.
    when {
        (height != null) -> {
            start = if (enter) height else 0
            end = if (!enter) height else 0
        }
        (view == null) -> {
            start = if (enter) screenHeight else 0
            end = if (!enter) screenHeight else 0
        }
        else -> {
            var measuredHeight = view.measuredHeight
            if (measuredHeight == 0) {
                Logger.w("doAnimation:view $view, not has height measure it!")
                measuredHeight = DisplayInfo.instance.getViewLocation(view)[1]
            }
            start = if (!enter) 0 else measuredHeight
            end = if (enter) 0 else measuredHeight
        }
    }

    // When enabled, only half the distance is travelled. With height 400, an entry runs 200 to 0
    // and an exit runs 200 to 400.
    if (enabled) {
        start = if (enter) start / 2 else end / 2
    }

    Logger.d("doAnimation: view = $view,start = $start,end = $end, anim = $this")

    return ValueAnimator.ofFloat(start * 1.0f, end * 1.0f)
        .setDuration(duration.toLong()).apply {
            setEvaluator(skill.createEvaluator(duration.toFloat()))
            if (startDelay != null) this.startDelay = startDelay
        }
}

/**
 * Start and end are recomputed here without the screen-height branch or the halving. The values
 * passed to bottomBarHeight at start and end come from these locals, while the per-frame values
 * come from the animator.
 */
fun doAnimation(
    animType: ViewTransition,
    targetView: View,
    bottomBarHeight: (Float) -> Unit = {},
    enterAnimationFinish: (Float) -> Unit = {},
    enterAnimationStart: () -> Unit = {},
    startDelay: Long? = null,
    keepVisible: Boolean? = null,
    height: Int? = null
) {
    var start = 0
    var end = 0

    val enter = animType.blurName.startsWith("Enter")

    var fixed = false

    when {
        (height != null) -> {
            start = if (enter) height else 0
            end = if (!enter) height else 0
        }
        else -> {
            var measuredHeight = targetView.measuredHeight
            if (measuredHeight == 0) {
                Logger.w("doAnimation:view $targetView, not has height measure it!")
                measuredHeight = DisplayInfo.instance.getViewLocation(targetView)[1]
                // fixed records that the fallback was used, so the view gets a requestLayout once
                // the slide ends.
                fixed = true
            }
            start = if (!enter) 0 else measuredHeight
            end = if (enter) 0 else measuredHeight
        }
    }

    val maxHeight = max(start,end)

    Logger.d("doAnimation: view = $targetView,start = $start,end = $end, anim = $animType")

    val valueAnimator = animType.toAnimator(targetView, height, startDelay)

    val oldTag = targetView.tag as Animator?

    oldTag?.cancel()

    // The order matters: cancel runs the old animator's end listener, which sets the tag to null,
    // so cancelling after this assignment would wipe out the new animator.
    targetView.tag = valueAnimator

    // bottomBarHeight receives animatedValue plus this base. With root height 2000 and a 400 range
    // the base is 1600, so an entry reports 2000 falling to 1600.
    val location = (targetView.getRootViewHeight() - maxHeight).toFloat()

    valueAnimator.addUpdateListener {
        val animatedValue = (it.animatedValue as Float)
        targetView.translationY = animatedValue
        bottomBarHeight.invoke(animatedValue + location)
        // debug logging, switched off
        if (false) {
            Logger.d(
                "doAnimation() called " +
                        "addUpdateListener,targetView$targetView" +
                        ",visible = ${targetView.isVisible()}" +
                        ",animatedValue = ${it.animatedValue}" +
                        ",translationY = ${targetView.translationY}"
            )
        }
    }

    valueAnimator.doOnStart {
        val animatedValue = (it as ValueAnimator).animatedValue as Float
        targetView.translationY = animatedValue
        bottomBarHeight(start + location)
        Logger.d("doAnimation() doOnStart called,targetView$targetView")
        if (enter) {
            targetView.setVisibleOrGone(true)
        }
        enterAnimationStart()
    }

    valueAnimator.doOnEnd {
        Logger.d("doAnimation() doOnEnd called targetView$targetView")
        val animatedValue = (it as ValueAnimator).animatedValue as Float
        targetView.translationY = animatedValue
        bottomBarHeight(end + location)
        if (fixed) {
            targetView.requestLayout()
        }

        if (!enter) {
            if (keepVisible == false) {
                targetView.setVisible(false)
            } else {
                targetView.setVisibleOrGone(false)
            }
        }

        // This is invoked with 1.0f after both entering and leaving slides.
        enterAnimationFinish(1.0f)

        targetView.tag = null
    }

    valueAnimator.start()
}

/**
 * 按给定时长平移 view：进入时从 view 高度加 offsetY 处滑回原位，退出时滑到该处；
 * offsetState 为 true 时退出结束后隐藏 view
 */
fun doAnimation(
    animType: ViewTransition,
    targetView: View,
    duration: Long,
    offsetY: Int,
    offsetState: Boolean = true,
    endTask: () -> Unit = {}
) {
    val enter = animType.blurName.startsWith("Enter")
    // This uses the laid-out height, not measuredHeight: height 300 with offsetY 50 slides over
    // 350.
    val distance = (targetView.height + offsetY).toFloat()
    ValueAnimator.ofFloat(if (enter) distance else 0f, if (enter) 0f else distance).setDuration(duration).apply {
        addUpdateListener { targetView.translationY = it.animatedValue as Float }
        doOnStart { if (enter) targetView.setVisibleOrGone(true) }
        doOnEnd {
            if (!enter && offsetState) targetView.setVisibleOrGone(false)
            // endTask runs after every slide, whatever the direction or offsetState.
            endTask()
        }
    }.start()
}
