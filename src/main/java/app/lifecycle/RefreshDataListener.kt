/*
 * Adds delivery of refreshed data lists, optionally marked as paged.
 */
package app.lifecycle

interface RefreshDataListener : PageStatusListener {

    fun refreshDatas(datas: List<Any?>, isPagingData: Boolean = false, param: Any = Any())
}
