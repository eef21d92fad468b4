/*
 * Contract for a refreshable view: a listener decides whether a refresh may happen and receives
 * it, a BasePullRefreshLayout serves as the over view, and finishRefresh ends a refresh.
 */
package app.refresh.view

interface RefreshView {

    interface RefreshListener {
        fun onRefresh()

        fun canRefresh(): Boolean
    }

    fun setRefreshListener(refreshListener: RefreshListener?)

    fun setDisableRefreshScroll(disableRefreshScroll: Boolean)

    fun setRefreshOverView(refreshOverView: BasePullRefreshLayout?)

    fun finishRefresh()
}
