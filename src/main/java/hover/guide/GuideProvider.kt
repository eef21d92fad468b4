/*
 * Base class for an overlay that draws one guide step at a time. It keeps a content rectangle, a
 * highlight rectangle, the entered and exited flags, a dismiss listener and a lazily created view.
 * Setting either set of bounds at once calls the matching abstract hook. reset clears the state,
 * detaches the view and drops the view and listener, then calls onReset.
 */
package hover.guide

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewManager

abstract class GuideProvider {

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * getContentRect and getHighlightRect return these same Rect objects, so callers see later
     * changes and can mutate them directly.
     */
    private val contentRect = Rect()
    private val highlightRect = Rect()

    private var entered: Boolean = false
    private var exited: Boolean = false
    private var listener: DismissListener? = null
    private var view: View? = null

    fun markEntered() {
        entered = true
    }

    fun markExited() {
        exited = true
    }

    open fun isEntered(): Boolean {
        return entered
    }

    open fun isExited(): Boolean {
        return exited
    }

    /**
     * The rect is stored before onHighlightChanged runs, so the subclass can read the new bounds
     * through getHighlightRect inside the hook.
     */
    fun setHighlightBounds(l: Int, t: Int, r: Int, b: Int) {
        highlightRect.set(l, t, r, b)
        onHighlightChanged()
    }

    fun setContentBounds(l: Int, t: Int, r: Int, b: Int) {
        contentRect.set(l, t, r, b)
        onContentChanged()
    }

    abstract fun createView(context: Context): View
    abstract fun bindStep(step: BasePopupWindow)
    abstract fun supportsStep(step: BasePopupWindow): Boolean
    abstract fun updateProgress(progress: Float, backward: Boolean)
    abstract fun onContentChanged()
    abstract fun onHighlightChanged()

    open fun onReset() {}

    /* ---------- Guide Controls ----------- */
    fun dispatchDismiss() {
        listener?.onDismiss()
    }

    /**
     * Removes the cached view only when its parent is a ViewManager. The reference is kept, so
     * obtainView hands back the same view later.
     */
    fun detachView() {
        val view = view
        if (view != null && view.parent is ViewManager) {
            (view.parent as ViewManager).removeView(view)
        }
    }

    /**
     * The view is detached before its reference is dropped; in the other order the old view would
     * stay in its parent with nothing left pointing at it.
     */
    fun reset() {
        clearState()
        detachView()
        view = null
        listener = null
        onReset()
    }

    fun clearState() {
        contentRect.set(0, 0, 0, 0)
        highlightRect.set(0, 0, 0, 0)
        entered = false
        exited = false
    }

    fun setListener(listener: DismissListener?) {
        this.listener = listener
    }

    /**
     * Creates the view once and caches it. Later calls ignore the context and return the same
     * instance until reset clears it.
     */
    fun obtainView(context: Context): View {
        return view ?: createView(context).also {
            view = it
        }
    }

    /* ---------- Getters ---------- */

    fun getHighlightRect(): Rect {
        return highlightRect
    }

    fun getContentRect(): Rect {
        return contentRect
    }

    fun getListener(): DismissListener? {
        return listener
    }

    fun getView(): View? {
        return view
    }

    fun hasEntered(): Boolean {
        return entered
    }

    fun hasExited(): Boolean {
        return exited
    }

}
