/*
 * Gives a RecyclerView an overscroll that springs back instead of the stock glow, by moving
 * content along the pull axis. Pulls add to the translation either of every attached child or of
 * the RecyclerView itself. Releases and flings then start a spring that settles the translation
 * back at zero. useSharedAnimation picks the mode, and each child holder gets its own spring,
 * created on first use and kept in the animations map. Factory hands RecyclerView one instance per
 * edge direction it asks for.
 */
package app.grid.spacing

import android.graphics.Color
import android.view.View
import android.widget.EdgeEffect
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory.DIRECTION_BOTTOM as BOTTOM
import androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory.DIRECTION_RIGHT as RIGHT
import androidx.recyclerview.widget.RecyclerView.EdgeEffectFactory.DIRECTION_TOP as TOP
import app.log.Logger.d
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

@Deprecated("demo")
class SpringEdgeEffect(
    var recyclerView: RecyclerView,
    var direction: Int
) : EdgeEffect(recyclerView.context) {

    /**
     * One spring per ViewHolder, filled lazily by getAnimation. It is only used when
     * useSharedAnimation is false.
     */
    private var animations: MutableMap<RecyclerView.ViewHolder, SpringAnimation>

    init {
        color = Color.BLUE
        // Properties and init blocks run in declaration order, so the map is ready before
        // sharedAnimation below is built.
        animations = mutableMapOf()
    }

    private val sharedAnimation = createAnimation2(recyclerView)
    /**
     * When true, the whole RecyclerView is translated and sprung as one view instead of each
     * attached child separately.
     */
    var useSharedAnimation  = false

    /**
     * Vertical edges animate translationY and horizontal ones translationX. The spring rests at 0
     * with damping 0.75 and stiffness 200, so starting it always pulls the view back to its
     * untranslated position.
     */
    private fun createAnimation2(view: View): SpringAnimation {
        val property = when(direction) {
            TOP, BOTTOM -> DynamicAnimation.TRANSLATION_Y
            else -> DynamicAnimation.TRANSLATION_X
        }
        d("createAnimation() called $direction")
        return SpringAnimation(view, property).setSpring(SpringForce().setFinalPosition(0.0f).setDampingRatio(0.75f).setStiffness(200.0f))
    }

    private fun getAnimation(holder: RecyclerView.ViewHolder): SpringAnimation {
        return animations.getOrPut(holder) { createAnimation2(holder.itemView) }
    }

    override fun onAbsorb(velocity: Int) {
        super.onAbsorb(velocity)
        val velocityFactor = 0.5f // Control responsiveness
        // For example, a fling of 1000 at the BOTTOM edge gives 1000 × 0.5 × -1 = -500 px/s, so
        // the content moves away from that edge before the spring brings it back.
        val translation = velocity * velocityFactor * getDirectionSign()
        // Setup animation with initial velocity for all children
        if(useSharedAnimation) {
            sharedAnimation.setStartVelocity(translation).start()
        } else {
            recyclerView.forEachChildHolder<RecyclerView.ViewHolder> { holder ->
                getHolderAnimation(holder).setStartVelocity(translation).start()
            }
        }
        d("onAbsorb() called " + "direction = $direction")
    }

    /**
     * Both pull overloads feed the same handler, so the displacement argument has no effect on the
     * translation.
     */
    override fun onPull(deltaDistance: Float) {
        super.onPull(deltaDistance)
        handlePull2(deltaDistance)
    }

    override fun onPull(deltaDistance: Float, displacement: Float) {
        super.onPull(deltaDistance, displacement)
        handlePull2(deltaDistance)
    }

    override fun onRelease() {
        super.onRelease()
        // Transform back all children
        if(useSharedAnimation) {
            // Starting the spring with no start velocity animates from the current translation
            // back to 0.
            sharedAnimation.start()
        } else {
            recyclerView.forEachChildHolder<RecyclerView.ViewHolder> { holder ->
                getHolderAnimation(holder).start()
            }
        }
        d("onRelease() called " + "direction = $direction")
    }

    private fun handlePull2(deltaDistance: Float) {
        val dampingFactor = 0.2f // Adjust based on desired pull sensitivity
        val edgeLength = getEdgeLength()
        // For example, a TOP pull of 0.1 on a 2000 px tall list gives 0.1 × 2000 × 0.2 × 1 = 40
        // px. The translation adds to the current one, so successive pulls accumulate.
        val translation = deltaDistance * edgeLength * dampingFactor * getDirectionSign()
        d("handlePull() called with: deltaDistance = $deltaDistance, direction = $direction")
        if(useSharedAnimation) {
            // The running spring is cancelled first so it does not overwrite the translation
            // applied by hand.
            sharedAnimation.cancel()
            applyTranslation(recyclerView, translation)
        } else {
            recyclerView.forEachChildHolder<RecyclerView.ViewHolder> { holder ->
                getHolderAnimation(holder).cancel()
                translateViewHolder(holder, translation)
            }
        }
    }

    private fun applyTranslation(view: View, translation:Float) {
        when(direction) {
            TOP, BOTTOM -> view.translationY += translation
            else -> view.translationX += translation
        }
    }
    private fun translateViewHolder(holder: RecyclerView.ViewHolder, translation: Float) {
        applyTranslation(holder.itemView, translation )
    }

    private inline fun <reified T : RecyclerView.ViewHolder> RecyclerView.forEachChildHolder(action: (T) -> Unit) {
        // Only children currently attached to the RecyclerView are visited, so holders scrolled
        // off screen keep whatever translation they had.
        for (i in 0 until childCount) {
            (getChildViewHolder(getChildAt(i)) as T).apply(action)
        }
    }

    private fun getHolderAnimation(holder: RecyclerView.ViewHolder): SpringAnimation {
        return getAnimation(holder)
    }

    /**
     * TOP and LEFT pulls move content in the positive direction (down or right), while BOTTOM and
     * RIGHT move it in the negative direction.
     */
    private fun getDirectionSign(): Int = when(direction) {
        BOTTOM, RIGHT -> -1
        else -> 1
    }

    /**
     * The pull delta is a fraction of this length, so a vertical edge scales by height and a
     * horizontal one by width.
     */
    private fun getEdgeLength(): Int = when(direction) {
        TOP, BOTTOM -> recyclerView.height
        else -> recyclerView.width
    }

    class Factory(): RecyclerView.EdgeEffectFactory() {

        override fun createEdgeEffect(view: RecyclerView, direction: Int): EdgeEffect {
            return SpringEdgeEffect(view, direction)
        }
    }
}
