/*
 * Adds pull-to-refresh and load-more to DecoratorLayout: header and footer views are attached at
 * the top and bottom edges, scroll callbacks are mapped to a RefreshState, and
 * RecyclerLoadMoreHelper handles paging for an attached list. onScrolled classifies each scroll
 * into a state, and when the scroll state becomes IDLE, checkReleaseRefresh either moves into
 * REFRESHING or calls onFinish. Every change made through changeRefreshState reaches the state
 * listener; the caller ends a refresh with finishRefresh.
 */
package ui.decorator

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import com.landaren.desktopportal.R
import app.widget.NestedScrollController

/**
 * 带头部、底部视图的下拉刷新、上拉加载更多布局
 */
class RefreshScaffold @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0
) : DecoratorLayout(context, attributeSet, style) {
    /**
     * 是否在刷新时锁定列表
     */
    var lockWhenRefreshing: Boolean = true

    /**
     * 下拉刷新的回调
     * 返回false时，表示拒绝刷新
     */
    private var refreshListener: RefreshListener? = null
    /**
     * 下拉操作状态的变化
     */
    private var refreshStateListener: RefreshStateListener? = null
    /**
     * 加载更多回调
     */
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * 当前刷新的状态
     */
    var refreshState = RefreshState.IDLE
        /**
         * While lockWhenRefreshing is true, lockScroll is true exactly while the state is
         * REFRESHING; when it is false, this setter leaves lockScroll untouched.
         */
        private set(value) {
            field = value
            if (lockWhenRefreshing) {
                lockScroll = value == RefreshState.REFRESHING
            }
        }
    /**
     * 响应触发刷新的头部高度阈值
     * 大于[headerHeight]*[refreshThreshold]时才有效
     * 默认0.7
     */
    var refreshThreshold = 0.7f
    /**
     * 加载更多帮助类
     */
    private val recyclerViewLoadMoreHelper by lazy {
        // Created on first use of canLoadMore, attachLoadMore or detachLoadMore; its callback
        // forwards to the load-more listener.
        RecyclerLoadMoreHelper {
            callLoadMore()
        }
    }

    /**
     * 是否能加载更多
     */
    var canLoadMore: Boolean
        get() = recyclerViewLoadMoreHelper.canLoadMore
        set(value) {
            recyclerViewLoadMoreHelper.canLoadMore = value
        }
    /**
     * 当前列表滚动状态
     */
    private var scrollState = NestedScrollController.ScrollState.IDLE

    /**
     * Header and footer layouts come from the SoraRefreshScaffold attributes; a missing attribute
     * yields 0 and no view. Inflating with this layout as parent but without attaching gives the
     * view matching layout params before addEdgeView sets its gravity.
     */
    init {
        attributeSet?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.SoraRefreshScaffold, style, 0)
            val headerId = a.getResourceId(R.styleable.SoraRefreshScaffold_headerLayout, 0)
            if (headerId != 0) {
                val headerView = LayoutInflater.from(context).inflate(headerId, this, false)
                addEdgeView(headerView, Gravity.TOP)
            }
            val footerId = a.getResourceId(R.styleable.SoraRefreshScaffold_footerLayout, 0)
            if (footerId != 0) {
                val footerView = LayoutInflater.from(context).inflate(footerId, this, false)
                addEdgeView(footerView, Gravity.BOTTOM)
            }
            a.recycle()
        }
    }

    /**
     * Reuses params already of this layout's LayoutParams type, converts other params, and falls
     * back to defaults when the view has none.
     */
    private fun toFrameLayoutParams(lp: ViewGroup.LayoutParams?): LayoutParams {
        lp?.let {
            if (it is LayoutParams) {
                return it
            } else {
                return LayoutParams(it)
            }
        }
        return generateDefaultLayoutParams()
    }

    private fun changeRefreshState(state: RefreshState) {
        // Repeated states are dropped, so the listener hears only real transitions.
        if (refreshState != state) {
            refreshState = state
            refreshStateListener?.onRefreshStateChanged(state)
        }
    }

    private fun callLoadMore() {
        loadMoreListener?.onLoadMore()
    }

    /**
     * 检查是否需要释放刷新
     */
    private fun checkReleaseRefresh() {
        // Acts only once scrolling has settled and the header side is pulled, which a negative
        // scrollOffset indicates.
        if (scrollState == NestedScrollController.ScrollState.IDLE) {
            if (scrollOffset < 0) {
                // Example: with headerHeight 200 and threshold 0.7, the pull must exceed 140;
                // shorter pulls, or a refusal from the listener, end in onFinish.
                if (abs(scrollOffset) > headerHeight * refreshThreshold) {
                    // The refresh listener is consulted only when the state is REFRESH_READY;
                    // without a listener, that case counts as a refusal.
                    val result = if (refreshState == RefreshState.REFRESH_READY) {
                        refreshListener?.canRefresh() ?: false
                    } else {
                        true
                    }
                    if (result) {
                        scrollByOffset(0, headerHeight * -1)
                        changeRefreshState(RefreshState.REFRESHING)
                        return
                    }
                }
                onFinish()
            }
        }
    }

    //<editor-fold desc="ScaffoldView override">
    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        // Negative dy means the header side, and beyond the threshold it becomes REFRESH_READY.
        // Only this far-pull branch keeps REFRESHING; a shorter pull, a positive dy or a zero dy
        // replaces it.
        val state = when {
            dy < 0 -> {
                if (abs(dy) > headerHeight * refreshThreshold) {
                    if (refreshState == RefreshState.REFRESHING) {
                        //正在刷新
                        changeRefreshState(RefreshState.REFRESHING)
                        return
                    }
                    RefreshState.REFRESH_READY
                } else {
                    RefreshState.HEADER_SHOWN
                }
            }
            dy > 0 -> {
                RefreshState.FOOTER_SHOWN
            }
            else -> {
                RefreshState.IDLE
            }
        }
        changeRefreshState(state)
    }

    /**
     * Holds this class's lookups; clearCache below empties only this map.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    override fun clearCache() {
        viewCache?.clear()
    }

    override fun onScrollStateChanged(state: NestedScrollController.ScrollState) {
        super.onScrollStateChanged(state)
        // The state is stored before checkReleaseRefresh, which acts only when it is IDLE.
        scrollState = state
        checkReleaseRefresh()
    }
    //</editor-fold>

    //<editor-fold desc="Public Method">
    /**
     * 给下拉上拉添加视图
     */
    fun addEdgeView(view: View, gravity: Int) {
        // The gravity pins the view to an edge: init passes Gravity.TOP for the header and
        // Gravity.BOTTOM for the footer.
        val originLp = view.layoutParams
        val lp = toFrameLayoutParams(originLp)
        lp.gravity = gravity
        view.layoutParams = lp
        addView(view)
    }

    /**
     * 列表设置上拉加载更多
     */
    fun attachLoadMore(recyclerView: RecyclerView) {
        recyclerViewLoadMoreHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * 取消列表上拉加载更多的设置
     */
    fun detachLoadMore(recyclerView: RecyclerView) {
        recyclerViewLoadMoreHelper.detachFromRecyclerView(recyclerView)
    }
    /**
     * 刷新结束
     */
    fun finishRefresh(){
        // Assigned directly rather than through changeRefreshState, so the state listener is not
        // told of this change; the setter still clears lockScroll when lockWhenRefreshing is true.
        refreshState = RefreshState.IDLE
        onFinish()
    }

    /**
     * 设置下拉刷新监听
     */
    fun setOnRefreshListener(refreshListener: RefreshListener?) {
        this.refreshListener = refreshListener
    }

    /**
     * 设置上拉加载更多监听
     */
    fun setOnLoadMoreListener(loadMoreListener: LoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * 设置下拉状态变化监听
     */
    fun setOnRefreshStateListener(refreshStateListener: RefreshStateListener?) {
        this.refreshStateListener = refreshStateListener
    }
    //</editor-fold>

    /**
     * 下拉刷新状态变化的监听者
     */
    interface RefreshStateListener {
        fun onRefreshStateChanged(state: RefreshState)
    }

    /**
     * 下拉刷新的回调接口
     */
    interface RefreshListener {
        /**
         * 询问是否能够刷新
         * 返回true ->刷新，此时状态为 [RefreshState.REFRESHING]
         * 返回false -> 不刷新
         */

        fun canRefresh(): Boolean
    }

    /**
     * 上拉加载更多的回调接口
     */
    interface LoadMoreListener {
        /**
         * 加载更多
         * 如果此时不能继续刷新，需要手动调用[RefreshScaffold.canLoadMore]=false
         */
        fun onLoadMore()

    }

    /**
     * 拉动状态
     */
    enum class RefreshState {
        /**
         * 处在空闲状态
         */
        IDLE,
        /**
         * 下拉头部可见
         */
        HEADER_SHOWN,
        /**
         * 底部加载更多可见
         */
        FOOTER_SHOWN,
        /**
         * 松手将要刷新
         */
        REFRESH_READY,
        /**
         * 正在刷新中
         */
        REFRESHING
    }
}
