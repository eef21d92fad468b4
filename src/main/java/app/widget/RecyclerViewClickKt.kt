/*
 * Adds a click callback to a RecyclerView by watching touches through an item touch listener, not
 * by setting a listener on each item view.
 */
package app.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 单击 RecyclerView 的子 View 时回调该 View 及其在 Adapter 中的位置
 */
fun RecyclerView.setOnItemClickListener(listener: (View, Int) -> Unit) {
    this.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
        val gestureDetector = GestureDetector(this@setOnItemClickListener.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                e?.let { event ->
                    val child = findChildViewUnder(event.x, event.y)
                    if (child != null) {
                        // The position comes from getChildAdapterPosition and can be
                        // RecyclerView.NO_POSITION when the adapter position is unknown.
                        listener.invoke(child, getChildAdapterPosition(child))
                    }
                }
                return false
            }

        })

        // Every event is fed to the detector, but false is returned, so touches are never
        // intercepted and scrolling and child clicks proceed as usual.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(e)
            return false
        }

    })
}
