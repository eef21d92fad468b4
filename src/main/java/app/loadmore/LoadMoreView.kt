package app.loadmore

/**
 * 上拉加载 fotter View 管理器
 */
interface LoadMoreView {

    /**
     * 当前的加载状态
     */
    val status: LoadMoreState

    /**
     * Gives this footer manager the adapter it works with.
     */
    fun setAdapter(adapter: LoadMoreAdapter)

    /**
     * 设置当前状态
     */
    fun setStatus(status: LoadMoreState)

    /**
     * 加载更多监听
     */
    fun setLoadMoreListener(listener: () -> Unit)

    /**
     * 状态(loadding ,error ,noMore) 点击重试监听
     */
    fun setStatusListener(listener: (LoadMoreState) -> Unit)

    /**
     * 是否可以加载更多
     */
    fun setLoadMoreEnabled(enable: Boolean)

    /**
     * 设置提前刷新时item的个数
     */
    fun setThreshold(threshold: Int)

    /**
     * 加载更多的几种状态
     */
    enum class LoadMoreState {
        /**准备就绪*/
        READY,
        /**还在加载*/
        LOADING,
        /**没有更多数据*/
        NO_MORE,
        /**加载出粗*/
        ERROR
    }

}
