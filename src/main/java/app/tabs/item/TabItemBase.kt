/*
 * An abstract FrameLayout that implements TabItem by storing its listeners and passing setProgress
 * on to the subclass's updateProgress. Subclasses supply the styling properties, updateProgress
 * and clearViewCache.
 */
package app.tabs.item

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.tabs.TabItem

/**
 * Base of the items an LTabView holds: the tab view drives setProgress, which the item shows
 * through updateProgress.
 */
abstract class TabItemBase @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attr, defStyleAttr, defStyleRes), TabItem {

    abstract var iconSize: Int

    abstract var text: CharSequence

    abstract var textColor: Int

    abstract var selectedIconColor: Int

    abstract var unselectedIconColor: Int

    private var changeListener: ((TabItem) -> Unit)? = null

    private var stateListener: ((TabItem, Int) -> Unit)? = null

    abstract fun updateProgress(fraction: Float, expanded: Boolean)

    abstract fun clearViewCache()

    open fun setStateListener(listener: (TabItem, Int) -> Unit) {
        stateListener = listener
    }

    override fun setProgress(progress: Float, selected: Boolean) {
        updateProgress(progress, selected)
        // The subclass redraws first and the change listener runs after, so the listener sees the
        // updated state.
        changeListener?.invoke(this)
    }

    override fun setOnChangeListener(onChangeListener: (TabItem) -> Unit) {
        changeListener = onChangeListener
    }

    override fun setOnStateListener(onStateChangeListener: (TabItem, Int) -> Unit) {
        // Goes through the open setStateListener, so a subclass that overrides it also catches
        // listeners set through TabItem.
        setStateListener(onStateChangeListener)
    }
}
