package app.ui.animation

import android.animation.TypeEvaluator

/**
 * Easing curves of the view transitions; each maps the animated fraction onto the start..end range.
 */
enum class Skill {
    Linear {
        override fun ease(fraction: Float): Float = fraction
    },

    /** Overshoots the end a little, then settles back on it. */
    BackEaseOut {
        override fun ease(fraction: Float): Float {
            // 1.70158 gives an overshoot of about 10%.
            val s = 1.70158f
            val t = fraction - 1
            // For example, fraction 0 gives 0 and fraction 1 gives 1. The peak, about 1.10, falls
            // near fraction 0.58.
            return t * t * ((s + 1) * t + s) + 1
        }
    };

    abstract fun ease(fraction: Float): Float

    /** The curve depends only on the fraction, so the same shape holds for every duration. */
    @Suppress("UNUSED_PARAMETER")
    fun createEvaluator(duration: Float): TypeEvaluator<Float> =
        TypeEvaluator { fraction, start, end -> start + (end - start) * ease(fraction) }
}
