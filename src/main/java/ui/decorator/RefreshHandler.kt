/*
 * Contract for a refresh-capable view: attach a refresh layout, report completion with optional
 * data, toggle pull scrolling, register a gating-and-trigger callback.
 */
package ui.decorator

interface RefreshHandler {

    fun setRefreshOverView(overView: BaseRefreshLayout?)

    /**刷新完成*/
    fun refreshFinished(data: Any? = null)

    /**设置下拉刷新的是否滚动*/
    fun setDisableRefreshScroll(disableRefreshScroll: Boolean)

    /**设置刷新回调接口*/
    fun setRefreshListener(listener: RefreshCallback?)

    interface RefreshCallback {

        /**是否可以刷新*/
        fun canRefresh(): Boolean

        /**刷新触发*/
        fun onRefreshTriggered()
    }
}
