/*
 * Runs a sequence of guide steps as a full-size overlay. start posts to the target group, which
 * attaches a HoverGuideLayout and then posts showStep. showStep picks a provider for the first
 * usable step and swaps out the previous provider's view. A ViewFadeAnimator feeds each frame's
 * progress to that provider while fading its view in (backward) or out. When the animation ends,
 * or at once through a post when nothing is animated, advance either notifies the step listener
 * after a show or moves on after a hide, tearing everything down after the last step.
 */
package hover.guide

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import app.widget.ViewFadeAnimator
import java.util.LinkedList

class HoverGuideHelper private constructor(
    private val options: Options
) : GuideProvider.DismissListener {

    private val stepCount = options.steps.size
    /**
     * Instances built from globalProviders. They are kept in the same order as the registered
     * classes, so index i of both lists matches; clearGuide empties this list.
     */
    private val defaultProviders = ArrayList<GuideProvider>()

    /**
     * True while a step is being shown and false while it is being hidden. advance reads it to
     * tell which kind of animation just ended.
     */
    private var backward = false
    private var currentStep: BasePopupWindow? = null
    private var currentProvider: GuideProvider? = null

    private var stepIndex = 0
    /**
     * Counts steps shown so far; only the first shown step gets markExited.
     */
    private var shownCount = 0

    class Options(
        val targetGroup: ViewGroup,
        val steps: Array<BasePopupWindow>,
        val animated: Boolean,
        val providers: Array<GuideProvider>,
        val listener: StepListener?
    )

    class Builder(val targetGroup: ViewGroup) {

        private var animated = false
        private val providers = ArrayList<GuideProvider>()
        private val steps = ArrayList<BasePopupWindow>()
        private var listener: StepListener? = null

        fun setAnimated(): Builder {
            animated = true
            return this
        }

        fun addProvider(provider: GuideProvider): Builder {
            providers.add(provider)
            return this
        }

        fun addStep(step: BasePopupWindow): Builder {
            steps.add(step)
            return this
        }

        fun setListener(listener: StepListener): Builder {
            this.listener = listener
            return this
        }

        fun addStepAction(action: (step: BasePopupWindow) -> Unit): Builder {
            // Replaces any listener set earlier, because the builder holds only one.
            return this.apply { setListener(RunStepListener(action)) }
        }

        fun build(): HoverGuideHelper {
            // Copies the collected lists into new arrays, so later builder calls don't change a
            // helper that is already built.
            return HoverGuideHelper(Options(targetGroup, steps.toTypedArray(), animated, providers.toTypedArray(), listener))
        }

        fun start() {
            build().start()
        }

        private class RunStepListener(
            private val action: (step: BasePopupWindow) -> Unit
        ) : StepListener {
            override fun onStep(step: BasePopupWindow) {
                action.invoke(step)
            }
        }
    }

    /**
     * Created on first use. Every layout change of the overlay recomputes the provider's content
     * and highlight bounds.
     */
    private val hoverLayout: HoverGuideLayout by lazy {
        HoverGuideLayout(context, this).apply {
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateHighlightPanelDimensions() }
        }
    }

    private val animator: ViewFadeAnimator<View> by lazy {
        // Each frame forwards its progress to the current provider, and the callback registered
        // with setOnEnd runs advance.
        ViewFadeAnimator<View> { _, progress -> dispatchProgress(progress) }.apply {
            setOnEnd { _, _ ->
                advance()
            }
        }
    }

    private val context: Context
        get() = options.targetGroup.context

    interface StepListener {
        fun onStep(step: BasePopupWindow)
    }

    /**
     * findHoverLayout finds the overlay by this type and reaches the owning helper through it.
     */
    private class HoverGuideLayout(
        context: Context,
        val helper: HoverGuideHelper
    ) : FrameLayout(context)

    /**
     * Explicit providers are tried first, in builder order. After that, registered classes are
     * tried in registration order, each instantiated through newInstance, which needs a
     * no-argument constructor, the first time its index is reached, then cached. Example: two
     * registered classes and none cached gives max 2. Index 0 creates and tests the first, and
     * index 1 creates the second only if the first doesn't support the step.
     */
    private fun findProvider(step: BasePopupWindow): GuideProvider? {
        options.providers.forEach {
            if (it.supportsStep(step)) {
                return it
            }
        }

        var index = 0
        var max = maxOf(defaultProviders.size, globalProviders.size)
        while (index < max) {
            if (defaultProviders.size <= index) {
                if (globalProviders.size <= index) break
                globalProviders[index].newInstance().apply {
                    defaultProviders.add(this)
                    if (supportsStep(step)) {
                        return this
                    }
                }
            } else {
                defaultProviders[index].apply {
                    if (supportsStep(step)) {
                        return this
                    }
                }
            }
            ++index
        }

        return null
    }

    private fun dispatchProgress(progress: Float) {
        currentProvider?.updateProgress(progress, backward)
    }

    /**
     * Without animation, advance is posted to the layout, so it runs after the current call
     * returns. With animation, backward fades the view in through show and forward fades it out
     * through hide.
     */
    private fun updateAnimator(backward: Boolean, animated: Boolean) {
        this.backward = backward
        if (!animated) {
            hoverLayout.post { advance() }
        } else if (backward) {
            animator.show()
        } else {
            animator.hide()
        }
    }

    private fun detachHoverLayout() {
        if (hoverLayout.parent is ViewManager) {
            (hoverLayout.parent as ViewManager).removeView(hoverLayout)
        }
    }

    // Walks up the parents and returns the outermost supported container.
    private fun findRootContainer(group: ViewGroup): ViewGroup {
        var lastGroup = group
        var nextGroup = group.parent
        // Unsupported parents are skipped but the walk goes on past them. If no parent is
        // supported, the original group is returned.
        while (nextGroup is ViewGroup) {
            if (isSupportedContainer(nextGroup)) {
                lastGroup = nextGroup
            }
            nextGroup = nextGroup.parent
        }
        return lastGroup
    }

    private fun isSupportedContainer(group: ViewGroup): Boolean {
        return group is FrameLayout || group is CoordinatorLayout || group is ConstraintLayout || group is RelativeLayout
    }

    private fun attachHoverLayout() {
        // Only an animated guide climbs to the outermost supported container. Any earlier
        // attachment is removed first, because addView rejects a view that already has a parent.
        val targetGroup = if (options.animated) findRootContainer(options.targetGroup) else options.targetGroup
        detachHoverLayout()
        targetGroup.addView(hoverLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Posted, so showStep runs in a later message, after the overlay has been added.
        hoverLayout.post { showStep() }
    }

    private fun animateHide() {
        // Fades out only when the current provider reports isEntered. Otherwise, or with no
        // provider, advance is posted directly.
        updateAnimator(false, currentProvider?.isEntered() ?: false)
    }

    override fun onDismiss() {
        animateHide()
    }

    /**
     * Starts at stepIndex and skips every step that has no supporting provider or whose target
     * view isn't shown. If no step is left, the current provider is marked entered and hidden,
     * which leads through advance to clearGuide.
     */
    private fun showStep() {
        var curStep = options.steps[stepIndex]
        while (true) {
            val provider = findProvider(curStep)
            if (provider != null && curStep.targetView.isShown) {
                var needAdd = currentProvider == null
                // A different provider replaces the old one. The old one loses its listener, view
                // and state, and the new view has to be added to the overlay.
                if (currentProvider != null && currentProvider != provider) {
                    currentProvider!!.setListener(null)
                    currentProvider!!.detachView()
                    currentProvider!!.clearState()
                    needAdd = true
                }

                currentStep = curStep
                currentProvider = provider

                provider.let {
                    it.setListener(this@HoverGuideHelper)
                    // The first shown step marks the provider exited, and the last index marks it
                    // entered. isExited feeds the animation choice below and isEntered feeds
                    // animateHide.
                    if (shownCount == 0) {
                        it.markExited()
                    }
                    if (stepIndex >= stepCount - 1) {
                        it.markEntered()
                    }
                }

                shownCount++

                updateHighlightPanelDimensions()
                // Bounds were pushed just above, before the view is obtained and bound, so the
                // provider already holds the new step's geometry.
                val curView = currentProvider!!.obtainView(context)
                currentProvider!!.bindStep(curStep)

                animator.setTargetView(curView)

                if (needAdd) {
                    // A newly added view starts INVISIBLE, which makes the call below choose an
                    // animated show.
                    curView.visibility = View.INVISIBLE
                    hoverLayout.addView(curView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }

                // The show is animated when the view isn't visible yet or the provider is marked
                // exited. Otherwise advance is posted at once, and the listener is notified
                // without a fade.
                updateAnimator(true, curView.visibility != View.VISIBLE || currentProvider!!.isExited())
                break
            } else {
                ++stepIndex
                if (stepIndex >= stepCount) {
                    currentProvider?.markEntered()
                    animateHide()
                    break
                } else {
                    curStep = options.steps[stepIndex]
                }
            }
        }
    }

    private fun advance() {
        if (!backward) {
            // After a hide, the next index is shown, and showStep may skip further, or the guide
            // is torn down after the last step. After a show, the step is on screen, so the
            // listener is told.
            if (stepIndex < stepCount - 1) {
                ++stepIndex
                showStep()
            } else {
                clearGuide()
            }
        } else {
            currentStep?.let {
                options.listener?.onStep(it)
            }
        }
    }

    private fun updateHighlightPanelDimensions() {
        currentProvider?.let {
            it.setContentBounds(0, 0, hoverLayout.width, hoverLayout.height)
            currentStep?.apply {
                val panelLocation = IntArray(2)
                val targetLocation = IntArray(2)
                hoverLayout.getLocationInWindow(panelLocation)
                targetView.getLocationInWindow(targetLocation)
                // The highlight is the target's window position relative to the overlay, shifted
                // by targetRect's left and top and sized to the target view. Example: target at x
                // 300, overlay at x 100 and targetRect.left 20 give left 180 and right 180 plus
                // the target's width.
                val left = targetLocation[0] - panelLocation[0] - targetRect.left
                val top = targetLocation[1] - panelLocation[1] - targetRect.top
                it.setHighlightBounds(left, top, left + targetView.width, top + targetView.height)
            }
        }
    }

    /**
     * Resets every explicit and cached provider and drops the cached instances, so the next
     * findProvider creates new ones. Then it resets the animator and removes the overlay.
     */
    fun clearGuide() {
        options.providers.forEach {
            it.reset()
        }

        defaultProviders.forEach {
            it.reset()
        }

        defaultProviders.clear()
        currentProvider = null

        animator.reset()
        detachHoverLayout()
    }

    fun start() {
        // An empty step list attaches nothing, which also keeps showStep from indexing into an
        // empty array.
        if (options.steps.isEmpty()) return

        options.targetGroup.post {
            attachHoverLayout()
        }
    }

    companion object {

        /**
         * Shared by all helpers. registerProvider ignores duplicates, and findProvider
         * instantiates the entries in this order.
         */
        private val globalProviders = ArrayList<Class<out GuideProvider>>()

        /**
         * Searches the whole decor view for an overlay and asks its helper to hide. Returns
         * whether an overlay was found.
         */
        fun activate(activity: Activity): Boolean {
            val content = activity.window.decorView
            return tryHideHelper(content)
        }

        fun <T : GuideProvider> registerProvider(provider: Class<T>) {
            if (globalProviders.contains(provider)) return

            globalProviders.add(provider)
        }

        /**
         * Uses the activity's whole window when there is one, falls back to the fragment's own
         * view, and returns false when neither exists.
         */
        fun deactivate(fragment: Fragment): Boolean {
            return if (fragment.activity != null) {
                activate(fragment.activity!!)
            } else if (fragment.view != null) {
                tryHideHelper(fragment.view!!)
            } else {
                false
            }
        }

        private fun tryHideHelper(content: View): Boolean {
            val hoverLayout = findHoverLayout(content)
            hoverLayout?.helper?.animateHide()
            return hoverLayout != null
        }

        fun newBuilder(targetGroup: ViewGroup): Builder {
            return Builder(targetGroup)
        }

        /**
         * Breadth-first search from content, so when several overlays exist, the one nearest the
         * root is returned.
         */
        private fun findHoverLayout(content: View): HoverGuideLayout? {
            val viewList = LinkedList<View>().apply {
                add(content)
            }

            while (!viewList.isEmpty()) {
                val child = viewList.removeFirst()
                if (child is HoverGuideLayout) {
                    return child
                } else if (child is ViewGroup) {
                    var index = 0
                    val childCount = child.childCount
                    while (index < childCount) {
                        viewList.addLast(child.getChildAt(index))
                        ++index
                    }
                }
            }

            return null
        }
    }
}
