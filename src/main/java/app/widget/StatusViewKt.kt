package app.widget

import android.view.View
import app.util2.onClick
import ui.decorator.StatusLayout

/**
 * 指定[status] 显示时隐藏[targetView]，否则显示[targetView]
 * @param status 要关注哪个状态
 * @param targetView 要隐藏或者显示的View
 */
fun StatusLayout.hideWhen(targetView: View, vararg status: String): StatusLayout.StatusListener {
    // The listener is returned so the caller can remove it. The target stays as it is until the
    // first status change.
    return object : StatusLayout.StatusListener {
        override fun onStatusChanged(newStatus: String) {
            // INVISIBLE keeps the target's layout space, so the surrounding layout does not shift
            // between states.
            targetView.visibility = if (newStatus in status) View.INVISIBLE else View.VISIBLE
        }
    }.also { this.addStatusListener(it) }
}

/**
 * 通过 [onClick] 为 StatusLayout 中的 View 绑定点击
 */
fun StatusLayout.enableClickByRx() {
    val clickAdapter = object : StatusLayout.ClickAdapter {
        override fun bindClickListener(view: View, clickListener: View.OnClickListener) {
            // Every click on status views passes through the throttled onClick instead of a
            // plain OnClickListener.
            view.onClick {
                clickListener.onClick(view)
            }
        }
    }
    this.setClickAdapter(clickAdapter)
}

/**
 * 设置 StatusLayout 中的 View 点击监听回调
 * @param status 针对哪个状态响应回调
 * @param clickId status 状态下的 clickId，默认为 0
 * @param callback 点击 View 时回调
 */
fun StatusLayout.onStatusViewClick(
 status: String,
 clickId: Int = 0,
 callback: (View) -> Unit
 ) {
    // The lambda is wrapped so it fits setClickListener; clickId 0 is the default id for that
    // status.
    return this.setClickListener(status, clickId, ClickCallbackAdapter(callback))
}
