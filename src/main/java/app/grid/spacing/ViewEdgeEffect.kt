/*
 * Gives a single view an overscroll that springs back: its content is translated while the user
 * pulls, and a spring returns it to zero on release or fling. The content is the first child of a
 * NestedScrollView, or the view itself otherwise. totalPull tracks how far the content moved since
 * the last release, so a release with no movement starts no spring. Springs live in a
 * companion-level cache keyed by the view's hashCode and animated property, so they are shared
 * across instances. Each instance registers a DetachListener that drops those entries when the
 * view leaves the window.
 */
package app.grid.spacing

import android.view.View
import android.widget.EdgeEffect
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM as BOTTOM
import androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT as RIGHT
import androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory.DIRECTION_TOP as TOP
import app.log.Logger.d
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import kotlin.math.abs

class ViewEdgeEffect(var view: View,
                     var direction: Int) : EdgeEffect(view.context) {

    var scrollContent: View = (if(view is NestedScrollView) (view as NestedScrollView).getChildAt(0) else view )
    /**
     * Sum of the translations applied since the last release. Zero means the content was never
     * moved, so there is nothing to spring back.
     */
    private var totalPull: Float = 0f
    init {
        // Every instance adds its own listener, so a view with several edge effects gets several
        // listeners, all removing the same keys.
        view.addOnAttachStateChangeListener(DetachListener())
    }

    override fun finish() {
        super.finish()
        d("finish() called")
    }

    override fun onAbsorb(velocity: Int) {
        super.onAbsorb(velocity)
        val velocityFactor = 0.5f // Control responsiveness
        val translation = velocity * velocityFactor * getDirectionSign()
        // Setup animation with initial velocity
        getAnimation().setStartVelocity(translation).start()
        d("onAbsorb() called with: velocity = $velocity, direction ${direction}")
    }

    override fun onPull(deltaDistance: Float) {
        super.onPull(deltaDistance)
        handlePull3(deltaDistance)
    }

    override fun onPull(deltaDistance: Float, displacement: Float) {
        super.onPull(deltaDistance, displacement)
        handlePull3(deltaDistance)
    }

    override fun onRelease() {
        super.onRelease()
        if (totalPull == 0f) { // no need to run reverse animation
            return
        }
        // Transform back the content
        getAnimation().start()
        d("onRelease() called" + ", direction = $direction")
        // Reset after starting the spring, so the next pull sequence starts counting from zero
        // again.
        totalPull = 0f
    }

    private fun handlePull3(deltaDistance: Float) {
        // Pulls are ignored while the spring is still moving the content, so manual translation
        // never fights the animation.
        if(getAnimation().isRunning()) {
            return
        }
        // Only the magnitude is used; the direction comes from getDirectionSign alone. For
        // example, a BOTTOM pull of -0.05 on a 1000 px view gives 0.05 × 1000 × 0.2 × -1 = -10 px.
        val pull = abs(deltaDistance)

        val dampingFactor = 0.2f // Adjust based on desired pull sensitivity
        val edgeLength = getEdgeLength()
        val translation = pull * edgeLength * dampingFactor * getDirectionSign()
        d("handlePull() called with: deltaDistance = $deltaDistance, direction = $direction")
        applyTranslation(scrollContent, translation)
    }

    private fun applyTranslation(view: View, translation:Float) {
        when(direction) {
            TOP, BOTTOM -> view.translationY += translation
            else -> view.translationX += translation
        }
        // Adds to totalPull so that onRelease can tell whether any translation happened.
        totalPull += translation
    }


    private fun createAnimation(): SpringAnimation {
        val property = when(direction) {
            TOP, BOTTOM -> DynamicAnimation.TRANSLATION_Y
            else -> DynamicAnimation.TRANSLATION_X
        }
        // The spring targets scrollContent, not the view itself, and rests at 0 with damping 0.75
        // and stiffness 200.
        return SpringAnimation(scrollContent, property).setSpring(SpringForce().setFinalPosition(0.0f).setDampingRatio(0.75f).setStiffness(200.0f))
    }

    private fun getDirectionSign(): Int = when(direction) {
        BOTTOM, RIGHT -> -1
        else -> 1
    }

    private fun getEdgeLength(): Int = when(direction) {
        TOP, BOTTOM -> view.height
        else -> view.width
    }

    private fun getAnimation(): SpringAnimation {
        val property = when(direction) {
            TOP, BOTTOM -> DynamicAnimation.TRANSLATION_Y
            else -> DynamicAnimation.TRANSLATION_X
        }
        // TOP and BOTTOM map to the same key, as do LEFT and RIGHT. So opposite edges of one view
        // reuse the single spring created by whichever instance asked first.
        val key = "${view.hashCode()}_${property}"
        return animationCache.getOrPut(key) { createAnimation() }
    }

    class ViewFactory(): RecyclerView.EdgeEffectFactory() {
        override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
            // For a RecyclerView, scrollContent is the RecyclerView itself, so the whole list
            // moves rather than its children.
            return ViewEdgeEffect(view, direction)
        }
    }

    // removes the cached animations of a view once it is detached from the window
    class DetachListener: View.OnAttachStateChangeListener {
        /**
         * Nothing to restore on attach; a new spring is created and cached the next time
         * getAnimation runs.
         */
        override fun onViewAttachedToWindow(v: View) {
        }

        override fun onViewDetachedFromWindow(v: View) {
            // v is the view the listener was registered on, so its hashCode matches the keys built
            // in getAnimation for both axes.
            animationCache.remove("${v.hashCode()}_${DynamicAnimation.TRANSLATION_Y}")
            animationCache.remove("${v.hashCode()}_${DynamicAnimation.TRANSLATION_X}")
        }
    }

    companion object {
        /**
         * Shared by every ViewEdgeEffect, and entries leave only through DetachListener.
         */
        val animationCache = mutableMapOf<String, SpringAnimation>()
    }
}
