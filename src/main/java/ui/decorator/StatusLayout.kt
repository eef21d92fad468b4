/*
 * Hosts one status view per named status inside a FrameLayout and shows only the view for the
 * current status. switchStatus hides the old status view and builds the new one on demand. It
 * tries this layout's provider first and then the global one. It then binds the stored click
 * listeners, applies any stored config, shows the view and posts a change notice to listeners.
 * Anchors, configs and click listeners are kept in maps keyed by status string, so they can be set
 * before the view exists. onLayout places status views by their anchor and every other visible
 * child by gravity, with margins used as offsets.
 */
package ui.decorator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.collection.ArraySet

/**
 * 状态布局，根据当前状态显示对应的状态View，
 * 状态View由 StatusViewProvider 提供，并可通过 Anchor 指定显示位置
 */
class StatusLayout @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
	
	/**
	 * The five built-in status keys; any other string also works as a status key.
	 */
	companion object {
		const val STATUS_DEFAULT = "DEFAULT"
		const val STATUS_LOADING = "LOADING"
		const val STATUS_EMPTY = "EMPTY"
		const val STATUS_ERROR = "ERROR"
		const val STATUS_NO_NET = "NO_INTERNET"
		
		/** 全局默认的状态View提供者 */
		var defaultProvider: StatusViewProvider? = null
		
		private val STATUS = arrayOf(STATUS_DEFAULT, STATUS_LOADING, STATUS_EMPTY, STATUS_ERROR, STATUS_NO_NET)
	}
	
	/** 记录状态参数，当所有状态调完后，最后一个状态即为当前的状态 */
	private var currStatus = STATUS_DEFAULT
	
	private var clickAdapter: ClickAdapter? = null
	
	/** 当前布局的状态View提供者，优先于全局默认提供者 */
	var statusViewProvider: StatusViewProvider? = null
	
	/**
	 * Registered status names, seeded with the built-in ones; a name added twice through addStatus
	 * is kept once by the set.
	 */
	private val statuses = ArraySet<String>().apply { addAll(STATUS) }
	private val statusConfigs = hashMapOf<String, StatusConfig>()
	/**
	 * A status has an entry only after ensureStatusView has created its view; the entry also
	 * remembers which provider made it.
	 */
	private val statusViewEntries = hashMapOf<String, StatusEntry>()
	/**
	 * Filled lazily by getAnchor or directly by setAnchor, and kept until removeAnchor.
	 */
	private val statusAnchors = hashMapOf<String, Anchor>()
	/**
	 * Stored per status so the listeners can be bound again each time that status is shown.
	 */
	private val statusClickListeners = hashMapOf<String, ClickListenerMap>()
	
	/**
	 * Scratch lists used only inside onLayout and emptied before it returns.
	 */
	private val layoutViews = arrayListOf<View>()
	private val delayLayouts = arrayListOf<View>()
	private val statusListeners: ArrayList<StatusListener> = arrayListOf()
	

	/**
	 * Every child is placed by positionView at its measured size, in place of FrameLayout's own
	 * placement.
	 */
	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		layoutViews.clear()
		delayLayouts.clear()
		for (index in 0 until childCount) {
			getChildAt(index)?.let { child ->
				if (child.visibility != View.GONE) {
					val status = findStatusOf(child)
					if (status != null) {
						val anchor = getAnchor(status)
						val anchorView = anchor.view
						// A status view anchored to another child of this layout goes to the
						// second pass, so its target is laid out before its bounds are read.
						if (anchorView != null && hasChild(anchorView) && child !in layoutViews) delayLayouts.add(child)
						else {
							applyAnchor(child, anchor)
							layoutViews.add(child)
						}
					} else {
						// Children that are not status views, such as the content, use gravity and
						// margins.
						applyDefaultLayout(child)
						layoutViews.add(child)
					}
				}
			}
		}
		
		// 锚定到其它子View的状态View，在其它子View布局后再布局
		delayLayouts.forEach { child ->
			findStatusOf(child)?.let {
				applyAnchor(child, getAnchor(it))
			} ?: applyDefaultLayout(child)
		}
		
		layoutViews.clear()
		delayLayouts.clear()
	}
	
	@SuppressLint("RtlHardcoded")
	private fun positionView(view: View, gravity: Int, position: View, offsetX: Int, offsetY: Int) {
		// Anchoring a view to itself throws a RuntimeException.
		if (view == position) throw RuntimeException("不能关联到自己")
		
		val width = view.measuredWidth
		val height = view.measuredHeight
		val rect = getRelativeBounds(position)
		
		// START and END are resolved for layout direction first; anything but center or right,
		// including no gravity, aligns to the left edge. Example: bounds 0 to 300 wide and view
		// width 100 with CENTER_HORIZONTAL give left (300 - 100) / 2 + 0 = 100, before offsetX is
		// added.
		val horizontal = Gravity.getAbsoluteGravity(gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
		val left = when (horizontal) {
			Gravity.CENTER_HORIZONTAL -> (rect.width() - width) / 2 + rect.left
			Gravity.RIGHT -> rect.right - width
			else -> rect.left
		}
		val offsetLeft = left + offsetX
		
		val vertical = gravity and Gravity.VERTICAL_GRAVITY_MASK
		// Top is the fallback; BOTTOM with bounds bottom 500 and view height 80 gives top 420.
		val top = when (vertical) {
			Gravity.CENTER_VERTICAL -> (rect.height() - height) / 2 + rect.top
			Gravity.BOTTOM -> rect.bottom - height
			else -> rect.top
		}
		val offsetTop = top + offsetY
		
		view.layout(offsetLeft, offsetTop, offsetLeft + width, offsetTop + height)
	}
	
	private fun applyAnchor(view: View, anchor: Anchor) {
		// A null anchor view means the layout itself.
		positionView(view, anchor.gravity, anchor.view ?: this, anchor.offset.x, anchor.offset.y)
	}
	
	/**
	 * Linear scan over the created entries; it returns null for children that were not created as
	 * status views.
	 */
	private fun findStatusOf(view: View): String? = statusViewEntries.entries.firstOrNull {
		it.value.statusView.getView() == view
	}?.key
	
	private fun hasChild(view: View): Boolean {
		for (index in 0 until childCount) {
			if (getChildAt(index) == view) return true
		}
		return false
	}
	
	/**
	 * For another view, subtracting the two window locations gives its position inside this
	 * layout. For example, window x 150 minus this layout's x 50 gives left 100.
	 */
	private fun getRelativeBounds(view: View): Rect {
		return if (view == this) {
			Rect(0, 0, width, height)
		} else {
			val location = IntArray(2)
			view.getLocationInWindow(location)
			
			val ownLocation = IntArray(2)
			getLocationInWindow(ownLocation)
			
			val left = location[0] - ownLocation[0]
			val top = location[1] - ownLocation[1]
			Rect(left, top, left + view.width, top + view.height)
		}
	}
	
	private fun createDefaultAnchor() = Anchor(null, Gravity.CENTER)
	
	private fun applyDefaultLayout(view: View) {
		val layoutParams = view.layoutParams as FrameLayout.LayoutParams
		// Margins become an offset rather than an inset. Left 10 and right 30 give offsetX -20,
		// which moves the view 20 px left of its gravity position.
		val offsetX = layoutParams.leftMargin - layoutParams.rightMargin
		val offsetY = layoutParams.topMargin - layoutParams.bottomMargin
		positionView(view, layoutParams.gravity, this, offsetX, offsetY)
	}
	
	/**
	 * The fallback order is this layout's provider, then the global provider, then wrap_content
	 * for both sizes.
	 */
	private fun resolveLayoutParams(status: String): LayoutParams {
		return statusViewProvider?.createLayoutParams(context, status)
			?: defaultProvider?.createLayoutParams(context, status)
			?: LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
	}
	
	private fun resolveAnchor(status: String): Anchor {
		return statusViewProvider?.createAnchor(context, status)
			?: defaultProvider?.createAnchor(context, status)
			?: createDefaultAnchor()
	}
	
	/**
	 * The global provider is tried only when this layout's provider is null or returns no view for
	 * the status.
	 */
	private fun createStatusEntry(status: String): StatusEntry? {
		run {
			statusViewProvider?.let { provider ->
				provider.createStatusView(context, status)?.let {
					return StatusEntry(it, provider)
				}
			}
		}
		
		run {
			defaultProvider?.let { provider ->
				provider.createStatusView(context, status)?.let {
					return StatusEntry(it, provider)
				}
			}
		}
		return null
	}
	
	
	/**
	 * Creates a DefaultClickAdapter on first use and keeps it.
	 */
	private fun getClickAdapter(): ClickAdapter {
		var tempAdapter = clickAdapter
		if (tempAdapter == null) {
			tempAdapter = DefaultClickAdapter()
			clickAdapter = tempAdapter
		}
		return tempAdapter
	}
	
	fun setClickAdapter(clickAdapter: ClickAdapter?) {
		this.clickAdapter = clickAdapter
	}
	
	private fun getStatusEntry(status: String): StatusEntry? = statusViewEntries[status]
	
	/** 获取已创建的状态View */
	fun getStatusView(status: String): StatusView? {
		return getStatusEntry(status)?.statusView
	}
	
	/** 获取状态View，未创建时创建 */
	fun getOrCreateStatusView(status: String): StatusView? {
		return ensureStatusView(status)?.statusView
	}
	
	private fun getAnchor(status: String): Anchor {
		var anchor = statusAnchors[status]
		if (anchor == null) {
			anchor = resolveAnchor(status)
			statusAnchors[status] = anchor
		}
		return anchor
	}
	
	private fun getClickListeners(status: String): ClickListenerMap {
		return statusClickListeners[status]
			?: ClickListenerMap().also { statusClickListeners[status] = it }
	}
	
	private fun getConfig(status: String) = statusConfigs[status]
	
	private fun indexOfStatus(status: String) = statuses.indexOf(status)
	
	/**
	 * Creates and adds the view once; later calls return the cached entry. When no provider yields
	 * a view, nothing is stored and null is returned, so the next call tries again.
	 */
	private fun ensureStatusView(status: String): StatusEntry? {
		// 创建当前分配的布局
		var entry = getStatusEntry(status)
		if (entry == null) {
			entry = createStatusEntry(status)
			if (entry != null) {
				statusViewEntries[status] = entry
				addView(entry.statusView.getView(), resolveLayoutParams(status))
			} else {
				statusViewEntries.remove(status)
			}
		}
		return entry
	}
	
	fun addStatusListener(listener: StatusListener) {
		statusListeners.add(listener)
	}
	
	fun removeStatusListener(listener: StatusListener) {
		statusListeners.remove(listener)
	}
	
	/** 设置状态View内指定id的点击监听，id 为 0 时设置到状态View本身 */
	fun setClickListener(target: String, id: Int, listener: View.OnClickListener?) {
		val listeners = getClickListeners(target)
		listeners.setListener(id, listener)
		getStatusView(target)?.getView()?.let {
			listeners.bindListeners(it, getClickAdapter())
		}
	}
	
	/**
	 * Read during layout, so the new anchor is used on the next layout pass.
	 */
	fun setAnchor(status: String, anchor: Anchor) {
		statusAnchors[status] = anchor
	}
	
	fun removeAnchor(status: String) {
		statusAnchors.remove(status)
	}
	
	fun setConfig(status: String, config: StatusConfig?) {
		if (config == null) statusConfigs.remove(status)
		else statusConfigs[status] = config
	}
	
	fun addStatus(vararg status: String) {
		statuses.addAll(status)
	}
	
	/** 将当前状态的配置重新应用到状态View */
	fun applyStatusConfig() {
		// Nothing happens when no view can be made for the current status or no config is stored
		// for it.
		val entry = ensureStatusView(currStatus) ?: return
		getConfig(currStatus)?.let {
			entry.provider.applyConfig(entry.statusView, it)
		}
	}
	
	/** 切换状态，返回新状态是否有对应的状态View */
	fun switchStatus(newStatus: String): Boolean {
		val oldStatus = currStatus
		// currStatus changes even when no view can be created for the new status. The old status
		// view is created if missing and then hidden. Switching to the same status hides it and
		// shows it again.
		currStatus = newStatus
		getOrCreateStatusView(oldStatus)?.hide()
		
		val entry = ensureStatusView(newStatus)
		if (entry != null) {
			// Listeners are bound again on every switch, so ones set while the view was absent
			// take effect.
			getClickListeners(newStatus).bindListeners(entry.statusView.getView(), getClickAdapter())
			getConfig(newStatus)?.let {
				entry.provider.applyConfig(entry.statusView, it)
			}
			entry.statusView.show()
		}
		
		// Listeners hear only real changes. The call is posted, so they run after switchStatus has
		// returned.
		if (oldStatus != currStatus) {
			post {
				statusListeners.forEach { it.onStatusChanged(newStatus) }
			}
		}
		return entry != null
	}
	
	/**
	 * Only createStatusView must be implemented; the other hooks return null or do nothing, which
	 * selects the layout's fallbacks.
	 */
	interface StatusViewProvider {
		fun createStatusView(context: Context, status: String): StatusView?
		
		fun createLayoutParams(context: Context, status: String): FrameLayout.LayoutParams? = null
		
		fun createAnchor(context: Context, status: String): Anchor? = null
		
		fun applyConfig(statusView: StatusView, config: StatusConfig) {}
	}
	
	interface StatusView {
		fun getView(): View
		
		fun show() {
			getView().visibility = View.VISIBLE
		}
		
		fun hide() {
			// GONE views are skipped by onLayout.
			getView().visibility = View.GONE
		}
	}
	
	interface StatusConfig
	
	class StatusEntry(val statusView: StatusView, val provider: StatusViewProvider)
	
	/**
	 * Inflated on the first getView without a parent; its layout params come from
	 * resolveLayoutParams when ensureStatusView adds it.
	 */
	open class LayoutStatusView(val context: Context, @LayoutRes val layoutId: Int) : StatusView {
		private val lazyView by lazy {
			LayoutInflater.from(context).inflate(layoutId, null, false)
		}
		
		override fun getView(): View = lazyView
	}
	
	/**
	 * The offset is added after gravity has placed the view against the anchor bounds.
	 */
	class Anchor(val view: View?, val gravity: Int = Gravity.NO_GRAVITY, val offset: Point = Point())
	
	class ClickListenerMap {
		val listeners = SparseArray<View.OnClickListener>()
		
		fun setListener(id: Int, listener: View.OnClickListener?) {
			if (listener == null) listeners.remove(id)
			else listeners.put(id, listener)
		}
		
		fun bindListeners(view: View, adapter: ClickAdapter) {
			for (index in 0 until listeners.size()) {
				val id = listeners.keyAt(index)
				val listener = listeners.valueAt(index)
				// Id 0 binds to the status view itself; other ids are looked up inside it and
				// skipped when not found.
				if (id == 0) {
					adapter.bindClickListener(view, listener)
				} else {
					view.findViewById<View>(id)?.let {
						adapter.bindClickListener(it, listener)
					}
				}
			}
		}
	}
	
	interface ClickAdapter {
		fun bindClickListener(view: View, clickListener: View.OnClickListener)
	}
	
	class DefaultClickAdapter : ClickAdapter {
		override fun bindClickListener(view: View, clickListener: View.OnClickListener) {
			// Replaces any click listener the view already had.
			view.setOnClickListener(clickListener)
		}
	}
	
	interface StatusListener {
		fun onStatusChanged(status: String)
	}
	
	
}
