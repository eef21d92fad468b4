package com.landaren.dpcommlib.views.tab.top

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.tab.api.TabAdapter
import app.tab.model.TabItem
import app.tab.model.TabItemView
import app.util2.dp2px

/**
 * A horizontally scrolling row of TabItemView tabs. A tap selects the tab and
 * reports it to the OnTabChangeListener; onPageSelected selects without reporting, to follow a
 * pager.
 */
open class SodaTabTopLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), TabAdapter<TabItemView, TabItem> {

    protected val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    private val tabs = ArrayList<TabItem>()
    private var listener: TabAdapter.OnTabChangeListener<TabItem>? = null
    var selectedPosition = -1
        private set

    init {
        isHorizontalScrollBarEnabled = false
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setTabs(data: List<TabItem>) {
        setData(data)
    }

    fun clearTabs() {
        tabs.clear()
        container.removeAllViews()
        selectedPosition = -1
    }

    override fun setData(data: List<TabItem>) {
        clearTabs()
        data.forEachIndexed { index, item ->
            item.position = index
            tabs.add(item)
            val view = createTabView(item)
            view.setOnClickListener { select(index, true) }
            container.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = 8.dp2px()
            })
        }
    }

    override fun setOnTabChangeListener(listener: TabAdapter.OnTabChangeListener<TabItem>) {
        this.listener = listener
    }

    fun onPageSelected(position: Int) {
        select(position, false)
    }

    private fun select(position: Int, notify: Boolean) {
        if (position !in tabs.indices) return
        val old = tabs.getOrNull(selectedPosition)
        selectedPosition = position
        tabs.forEach { bindTab(it) }
        container.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
        if (notify && old !== tabs[position]) {
            listener?.onTabSelected(position, old, tabs[position])
        }
    }

    override fun createTabView(data: TabItem): TabItemView {
        return TabItemView(context).apply {
            showIndicator = this@SodaTabTopLayout.showIndicator
            sodaTabInfo = data
            setPaddingPx(4.dp2px(), 12.dp2px())
        }
    }

    override fun bindTab(data: TabItem) {
        (container.getChildAt(data.position) as? TabItemView)?.isTabSelected = data.position == selectedPosition
    }

    /**
     * Whether a selected tab shows the indicator line under its text.
     */
    protected open val showIndicator: Boolean = true
}
