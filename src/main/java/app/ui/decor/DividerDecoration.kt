/*
 * Reserves space below RecyclerView children and paints a solid bar in it. Every constructor calls
 * initPaint for the colour and height, then sets margin, startPos and, in one case, endLastCount.
 * getItemOffsets pads each item's bottom by dividerHeight plus margin.top. onDraw fills that strip
 * for a range of visible children, inset by the parent's padding and by the left and right
 * margins.
 */
package app.ui.decor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.ColorRes
import wolf.ui.getColor

class DividerDecoration : RecyclerView.ItemDecoration {

    companion object {

        val NO_POSITION: Int = -1
    }

    /**
     * Assigned by initPaint, which each constructor calls first.
     */
    lateinit var mDividerPaint: Paint
    private var dividerHeight: Int = 0
    private var startPos: Int = NO_POSITION
    /**
     * Number of trailing visible children left without a bar; the default of 1 skips the last one.
     */
    private var endLastCount: Int = 1
    private var margin: Rect

    constructor(context: Context, @ColorRes colorId: Int, dividerHeight: Int) {
        initPaint(context, colorId, dividerHeight)
        margin = Rect(0, 0, 0, 0)
        startPos = 0
    }

    constructor(
        context: Context,
        startPos: Int = 0,
        @ColorRes
        colorId: Int,
        dividerHeight: Int,
        margin: Rect = Rect(0, 0, 0, 0)
    ) {
        initPaint(context, colorId, dividerHeight)
        this.margin = margin
        this.startPos = startPos
    }

    constructor(
        context: Context,
        @ColorRes
        colorId: Int,
        dividerHeight: Int,
        margin: Rect = Rect(0, 0, 0, 0)
    ) {
        initPaint(context, colorId, dividerHeight)
        this.margin = margin
        startPos = 0
    }

    constructor(
        context: Context,
        @ColorRes
        colorId: Int,
        dividerHeight: Int,
        margin: Rect = Rect(0, 0, 0, 0),
        endLastCount: Int
    ) {
        initPaint(context, colorId, dividerHeight)
        this.margin = margin
        startPos = 0
        this.endLastCount = endLastCount
    }

    private fun initPaint(context: Context, colorId: Int, dividerHeight: Int) {
        mDividerPaint = Paint()
        mDividerPaint.color = getColor(context, colorId)
        this.dividerHeight = dividerHeight
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // margin.top plus the height covers exactly the strip that onDraw paints, starting at
        // child.bottom + margin.top.
        outRect.bottom = dividerHeight + margin.top
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val startX =
            if (margin.left > 0) parent.paddingLeft + margin.left else parent.paddingLeft
        val endX =
            if (margin.right > 0) parent.width - parent.paddingRight - margin.right else parent.width - parent.paddingRight
        var startItem = 0
        // Indices are of attached children, not adapter positions. startPos is used only when 0 ≤
        // startPos < childCount - 1; otherwise drawing starts at child 0.
        if (startPos != NO_POSITION && startPos < childCount - 1 && startPos >= 0) {
            startItem = startPos
        }
        // With 5 children and endLastCount 1, bars go under children 0 to 3; a value at or below
        // startItem draws nothing.
        val endItem = childCount - endLastCount
        for (i in startItem until endItem) {
            val child = parent.getChildAt(i)
            canvas.drawRect(
                startX.toFloat(),
                child.bottom + margin.top.toFloat(),
                endX.toFloat(),
                (child.bottom + margin.top + dividerHeight).toFloat(),
                mDividerPaint
            )
        }
    }
}
