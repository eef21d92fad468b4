/*
 * Wraps an LTabView and forwards style, limit, uniform, animation-duration and refresh calls
 * straight to it. At construction it installs the view's single selection listener. That listener
 * relays each selected position to every listener registered here, in the order they were added.
 */
package app.tabs.builder

import com.landaren.desktopportal.views.ltabview.LTabView

abstract class TabViewController(val tabView: LTabView) {

    /**
     * TabView 上只设置一个默认的监听器，由它分发给这里的监听器
     */
    private val listeners = ArrayList<LTabView.OnSelectedListener>()

    /**
     * Adapts a lambda to the listener interface, so lambdas and listener objects share one list.
     */
    class CallbackListener(private val callback:(Int)->Unit):LTabView.OnSelectedListener{
        override fun onSelected(position: Int) {
            callback(position)
        }
    }

    init {
        // Replaces any listener already set on the view, so selections reach others only through
        // this class's list.
        tabView.setOnSelectedListener(CallbackListener{ t ->
            listeners.forEach { it.onSelected(t) }
        })
    }

    var _animationDuration: Long
        get() = tabView.animationDuration
        set(value) {
            tabView.animationDuration = value
        }

    /**
     * Returns the wrapper so the caller can later pass it to removeListener. CallbackListener does
     * not override equals, so removal matches this exact instance.
     */
    fun addListener(callback: (Int) -> Unit): LTabView.OnSelectedListener = CallbackListener(callback).also {
        listeners.add(it)
    }

    fun addListener(listener: LTabView.OnSelectedListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LTabView.OnSelectedListener) {
        listeners.remove(listener)
    }

    fun setStyle(value: LTabView.Style) {
        tabView.setStyle(value)
    }

    fun setLimit(value: Boolean) {
        tabView.setLimit(value)
    }

    fun isLimited(): Boolean {
        return tabView.isLimited
    }

    fun isUniform(): Boolean {
        return tabView.isUniform
    }

    fun getStyle(): LTabView.Style {
        return tabView.style
    }

    fun setUniform(value: Boolean) {
        tabView.setUniform(value)
    }

    fun refresh() {
        tabView.refresh()
    }
}
