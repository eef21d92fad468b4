/*
 * Gives panel fragments a shared slide animation: onCreateAnimator turns the enter or exit
 * ViewTransition from createAnimationConfig into an animator whose value drives the view's
 * translationY. On each frame it reports the panel's position to a BlurStateViewModel shared
 * through the parent fragment, and at start and end it calls setHeight and setState, each keyed by
 * getPanelMode.
 */
package app.ui.fragment

import android.animation.Animator
import androidx.annotation.LayoutRes
import androidx.fragment.app.viewModels
import app.ui.channel.viewmodel.BlurStateViewModel
import app.ui.transition.ViewTransition
import app.ui.transition.ViewTransition.EnterPractice
import app.ui.transition.ViewTransition.OutPractice
import app.ui.transition.toAnimator
import com.landaren.sora.commlib.util.DensityUtils

/**
 * @Description 子面板的公共动效规范
 */
abstract class AnimatedFragment(
    @LayoutRes val layoutRes: Int
) : androidx.fragment.app.Fragment(layoutRes) {

    /**
     * Scoped to the parent fragment, so sibling panels under one parent share one instance;
     * requireParentFragment throws if there is no parent.
     */
    val viewModel: BlurStateViewModel by viewModels(ownerProducer = { requireParentFragment() })

    abstract fun getPanelMode(): Int

    open fun createAnimationConfig(enter: Boolean): ViewTransition {
        return if (enter) EnterPractice() else OutPractice()
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        val valueAnimator = createAnimationConfig(enter).toAnimator(view)
        valueAnimator.addUpdateListener {
            view!!.translationY = (valueAnimator.animatedValue as Float)
            // Screen height minus panel height plus the current offset, e.g. 2000 - 800 + 300f =
            // 1500f; the `as Float` cast binds before the additions.
            val currentShowHeight =
                DensityUtils.getScreenHeight() - view!!.measuredHeight + valueAnimator.animatedValue as Float
            viewModel.updateBlurHeight(getPanelMode(), enter, currentShowHeight)
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
            // Applies the starting offset as soon as the animator starts, before the first update
            // callback.
            override fun onAnimationStart(animator: Animator) {
                val valueFloat = valueAnimator.animatedValue as Float
                view!!.translationY = valueFloat
                viewModel.setHeight(getPanelMode(), enter)
            }
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {}
            // Pins the final offset, then records the finished enter or exit state for this panel
            // mode.
            override fun onAnimationEnd(animator: Animator) {
                val valueFloat = valueAnimator.animatedValue as Float
                view!!.translationY = valueFloat
                viewModel.setState(getPanelMode(), enter)
            }

            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
        })
        return valueAnimator
    }

}
