/*
 * Contract for building tab views from data items of type D, binding them, and reporting a
 * selection change together with the previous item, which may be null.
 */
package app.tab.api

import android.view.ViewGroup

interface TabAdapter<Tab : ViewGroup?, D> {
    fun createTabView(data: D): Tab?
    fun bindTab(data: D)
    fun setData(data: List<D>)
    fun setOnTabChangeListener(listener: OnTabChangeListener<D>)
    interface OnTabChangeListener<D> {
        fun onTabSelected(position: Int, oldData: D?, newData: D)
    }
}
