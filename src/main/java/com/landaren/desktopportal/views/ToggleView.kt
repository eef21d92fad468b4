/*
 * Draws a pill-shaped on/off switch on the canvas and animates its thumb between the two ends.
 * onSizeChanged computes the geometry once per size, and onDraw reads it. onTouchEvent, setChecked
 * and setCheckedAnimated change state and prevState through setState, and computeThumbX places the
 * thumb from that pair of states. A transition sets two progress values, shrinkProgress and
 * pressProgress, to 1, and each onDraw steps them down by 0.1 and keeps invalidating until both
 * reach 0. The click listener is told the new checked value after a tap completes.
 */
package com.landaren.desktopportal.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.landaren.desktopportal.R
import androidx.appcompat.widget.LinearLayoutCompat

class ToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * computeThumbX compares these codes by their differences, so their numeric values 1, 2, 3 and
     * 4 matter.
     */
    companion object {
        const val STATE_UNCHECKED = 1

        /**
         * 从STATE_UNCHECKED切换到STATE_CHECKED时的过渡状态.
         */
        const val STATE_CHECKING = 2

        /**
         * 从STATE_CHECKED切换到STATE_UNCHECKED时的过渡状态.
         */
        const val STATE_UNCHECKING = 3

        const val STATE_CHECKED = 4
        /**
         * These are ARGB ints: -0x100 is 0xFFFFFF00 and -0x1 is 0xFFFFFFFF, both fully opaque.
         */
        const val DEFAULT_ON_COLOR = -0x100
        const val DEFAULT_OFF_COLOR = -0x1

    }

    private var viewWidth = 0
    private var viewHeight = 0
    private var drawWidth = 0f
    private var drawHeight = 0f
    private var offsetX = 0f
    private var offsetY = 0f
    private var rightBound = 0f
    private var trackHeight = 0f
    private var centerX = 0f
    private var centerY = 0f
    private var shrinkRatio = 0f
    private var innerPadding = 0f
    private var thumbRadius = 0f
    private var strokeWidth = 0f
    private var trackSize = 0f
    private var thumbOffsetY = 0f
    private var trackLeft = 0f
    private var trackTop = 0f
    private var trackRight = 0f
    private var trackBottom = 0f
    /**
     * Animation progress runs from 1 at a transition down to 0 at rest; onDraw lowers each value
     * by 0.1 per frame.
     */
    private var shrinkProgress = 0f
    private var pressProgress = 0f
    /**
     * Thumb x positions measured from the left end: min and base are 0, max leaves one track
     * height free at the right, and mid is max less innerPadding.
     */
    private var thumbPosMin = 0f
    private var thumbPosMid = 0f
    private var thumbPosMax = 0f
    private var thumbPosBase = 0f
    private var onColor = DEFAULT_ON_COLOR
    private var offColor = DEFAULT_OFF_COLOR
    /**
     * prevState holds the state before the last setState, and computeThumbX uses the pair to
     * choose the thumb path.
     */
    private var state = STATE_UNCHECKED
    private var prevState = STATE_UNCHECKED
    private var checked = false
    private val paint = Paint()
    private val trackPath = Path()
    private val thumbPath = Path()
    private var shadowGradient: RadialGradient? = null
    private val rect = RectF()
    private val interpolator = AccelerateInterpolator(2f)
    private var checkedChangeListener: ((ToggleView, Boolean) -> Unit)? = null

    init {
        // When the XML marks the switch checked, state starts at STATE_CHECKED while prevState
        // stays UNCHECKED; their difference of 3, with no press progress, puts the thumb at
        // thumbPosMax on the first frame.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleView)
        try {
            onColor = typedArray.getColor(R.styleable.ToggleView_tvOn, DEFAULT_ON_COLOR)
            offColor = typedArray.getColor(R.styleable.ToggleView_tvOff, DEFAULT_OFF_COLOR)
            checked = typedArray.getBoolean(R.styleable.ToggleView_tvIsChecked, false)
            state = if (checked) {
                STATE_CHECKED
            } else {
                STATE_UNCHECKED
            }

        } finally {
            typedArray.recycle()
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Replaces the alpha byte of color with alpha, given in 0..1 and clamped to 0..255. Example:
     * 0.3 and 0xFFFFFF00 give (76 shl 24) + 0xFFFF00 = 0x4CFFFF00.
     */
    private fun blendAlpha(alpha: Float, color: Int): Int {
        return Math.min(255, Math.max(0, (alpha * 255).toInt())).shl(24) + color.and(0xFFFFFF)
    }

    /**
     * Builds the thumb as two half circles in rect, whose top and bottom onSizeChanged fixed. The
     * right half is shifted by innerPadding * rate, stretching the thumb into a pill. Example on a
     * 200×100 view: the circle is 91 − 22.75 = 68.25 px across, and at rate 1 the right half moves
     * 8.53 px further right.
     */
    private fun buildThumbPath(rate: Float) {
        thumbPath.reset()
        rect.let {
            it.left = trackLeft + strokeWidth / 2
            it.right = trackRight - strokeWidth / 2
            thumbPath.arcTo(it, 90f, 180f)
            val diff = innerPadding * rate
            it.left = trackLeft + diff + strokeWidth / 2
            it.right = trackRight + diff - strokeWidth / 2
            thumbPath.arcTo(it, 270f, 180f)
            thumbPath.close()
        }
    }

    /**
     * Picks the thumb x from the difference state − prevState. Different pairs share a difference:
     * for example, 1 is CHECKING after UNCHECKED, or CHECKED after UNCHECKING. The inner when on
     * state tells these pairs apart. rate is the interpolated press progress, so rate 0 gives the
     * end point, and the result is shifted so that thumbPosMin maps to 0.
     */
    private fun computeThumbX(rate: Float): Float {
        val offset: Float = when (state - prevState) {
            STATE_UNCHECKED - STATE_CHECKED -> thumbPosMin + (thumbPosMax - thumbPosMin) * rate

            STATE_CHECKED - STATE_UNCHECKED -> thumbPosMax - (thumbPosMax - thumbPosMin) * rate

            STATE_CHECKING - STATE_UNCHECKED -> when (state) {
                STATE_CHECKING -> thumbPosBase - (thumbPosBase - thumbPosMin) * rate
                STATE_CHECKED -> thumbPosMax - (thumbPosMax - thumbPosMid) * rate
                else -> 0f
            }

            // Unchecking by tap ends with prevState UNCHECKING and state UNCHECKED, a difference
            // of −2, so the thumb slides from thumbPosMid back to thumbPosMin as rate falls to 0.
            STATE_UNCHECKED - STATE_UNCHECKING -> when (state) {
                STATE_UNCHECKED -> thumbPosMin + (thumbPosMid - thumbPosMin) * rate
                STATE_CHECKING -> thumbPosBase + (thumbPosMax - thumbPosBase) * rate
                else -> 0f
            }

            STATE_UNCHECKED - STATE_CHECKING -> when (state) {
                STATE_UNCHECKING -> thumbPosMid + (thumbPosMax - thumbPosMid) * rate
                STATE_UNCHECKED -> thumbPosMin + (thumbPosBase - thumbPosMin) * rate
                else -> 0f
            }

            STATE_CHECKED - STATE_CHECKING -> when (state) {
                // After a tap from unchecked, prevState is CHECKING and state is CHECKED, a
                // difference of 2. As rate falls from 1 to 0, the thumb moves from thumbPosBase to
                // thumbPosMax, 0 to 109 px on a 200×100 view.
                STATE_CHECKED -> thumbPosMax - (thumbPosMax - thumbPosBase) * rate
                STATE_CHECKED -> thumbPosMid - (thumbPosMid - thumbPosMin) * rate
                else -> 0f
            }

            // An unchanged state, as after setChecked with the current value, snaps the thumb to
            // an end.
            0 -> if (state == STATE_CHECKED) thumbPosMax else thumbPosMin

            else -> 0f
        }
        return offset - thumbPosMin
    }

    /**
     * A disabled switch draws the same color at 30% alpha.
     */
    private fun resolveColor(checked: Boolean): Int {
        val base = if (checked) onColor else offColor
        return if (isEnabled) {
            base
        } else {
            blendAlpha(0.3f, base)
        }
    }

    /**
     * checked changes only when a settled end state is reached; the transitional codes keep its
     * old value. postInvalidate lets this run from any thread.
     */
    private fun setState(state: Int) {
        checked = when {
            !checked && state == STATE_CHECKED -> true
            checked && state == STATE_UNCHECKED -> false
            else -> checked
        }
        prevState = this.state
        this.state = state
        postInvalidate()
    }

    @Synchronized
    private fun transitionTo(state: Int) {
        if (state != STATE_CHECKED && state != STATE_UNCHECKED) {
            return
        }
        if (state == STATE_CHECKED && (prevState == STATE_UNCHECKED || prevState == STATE_CHECKING) ||
            state == STATE_UNCHECKED && (prevState == STATE_CHECKED || prevState == STATE_UNCHECKING)
        ) {
            shrinkProgress = 1f
        }
        pressProgress = 1f
        setState(state)
    }

    var onEnableListener: (() -> Unit)? = null

    /**
     * checked is set at once, so isChecked reports the new value during the 300 ms before the
     * animated transition starts.
     */
    fun setCheckedAnimated(checkedValue: Boolean) {
        this.checked = checkedValue
        this.postDelayed({
            transitionTo(if (checkedValue) STATE_CHECKED else STATE_UNCHECKED)
        }, 300)
    }

    fun isChecked(): Boolean {
        return checked
    }

    /**
     * Each frame lowers both progress values by 0.1, so a transition lasts about ten frames. The
     * interpolated values sp and pp (AccelerateInterpolator with factor 2, which gives t^4) drive
     * the track scale, the shift of its pivot and the thumb.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.let {
            it.isAntiAlias = true
            val checking = state == STATE_CHECKED || state == STATE_UNCHECKING
            it.style = Paint.Style.FILL
            // draw track
            it.color = resolveColor(checking)
            canvas.drawPath(trackPath, it)
            // step animation progress
            shrinkProgress = if (shrinkProgress - 0.1f > 0f) {
                shrinkProgress - 0.1f
            } else {
                0f
            }
            pressProgress = if (pressProgress - 0.1f > 0f) {
                pressProgress - 0.1f
            } else {
                0f
            }
            val sp = interpolator.getInterpolation(shrinkProgress)
            val pp = interpolator.getInterpolation(pressProgress)
            // A scale of 0 hides the second track pass when the switch is settled checked; settled
            // unchecked draws it at shrinkRatio, 0.75 on a 200×100 view. translX moves the pivot
            // toward the far end of the thumb, by up to thumbPosMax + thumbRadius − centerX =
            // 43.125 px there.
            val scale = shrinkRatio * if (checking) sp else 1 - sp
            val translX = (thumbPosMax + thumbRadius - centerX) * if (checking) 1 - sp else sp
            var saved = canvas.save()
            canvas.scale(scale, scale, centerX + translX, centerY)
            // draw scaled track
            it.color = resolveColor(checking)
            canvas.drawPath(trackPath, it)
            canvas.restoreToCount(saved)
            // draw thumb
            saved = canvas.save()
            // The thumb path is rebuilt every frame at the current stretch, then drawn at the x
            // from computeThumbX, filled with -0x1 and outlined in the track color.
            canvas.translate(computeThumbX(pp), thumbOffsetY)
            buildThumbPath(if (state == STATE_UNCHECKING || state == STATE_CHECKING) 1 - pp else pp)
            canvas.translate(0f, -thumbOffsetY)
            // Shrinks the thumb by 2% about the center of a square the size of the track.
            canvas.scale(0.98f, 0.98f, trackSize / 2, trackSize / 2)
            it.style = Paint.Style.FILL
            it.color = -0x1
            canvas.drawPath(thumbPath, it)
            it.style = Paint.Style.STROKE
            it.strokeWidth = strokeWidth * 0.5f
            it.color = resolveColor(checking)
            canvas.drawPath(thumbPath, it)
            canvas.restoreToCount(saved)
            // reset paint
            it.reset()
        }
        // Keeps redrawing until both progress values have reached 0.
        if (shrinkProgress > 0 || pressProgress > 0) {
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure modes are ignored, so wrap_content takes all the space the parent offers.
        val mw = MeasureSpec.getSize(widthMeasureSpec)
        val mh = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(mw, mh)
    }

    /**
     * Carries only checked across recreation; the state code is rebuilt from it on restore.
     */
    class ToggleSavedState : View.BaseSavedState {

        var checked = false

        constructor(superState: Parcelable?) : super(superState)

        private constructor(parcel: Parcel) : super(parcel) {
            // A missing or non-Boolean value reads back as false.
            checked = parcel.readValue(null) as? Boolean ?: false
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeValue(checked)
        }

        override fun toString(): String {
            return "Acme.ToggleView.SavedState{" +
                    Integer.toHexString(System.identityHashCode(this)) +
                    " checked=" + checked + "}"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ToggleSavedState> =
                object : Parcelable.Creator<ToggleSavedState> {
                    override fun createFromParcel(parcel: Parcel): ToggleSavedState? {
                        return ToggleSavedState(parcel)
                    }

                    override fun newArray(size: Int): Array<ToggleSavedState?> {
                        return arrayOfNulls(size)
                    }
                }
        }
    }

    override fun onRestoreInstanceState(savedState: Parcelable) {
        (savedState as? ToggleSavedState)?.also {
            super.onRestoreInstanceState(it.superState)
            checked = it.checked
            state = if (checked) STATE_CHECKED else STATE_UNCHECKED
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val saveState = ToggleSavedState(superState)
        saveState.checked = checked
        return saveState
    }

    /**
     * All geometry follows the height: the track is 91% of it, and the thumb sits in the left
     * square of that size. Example for 200×100: trackHeight 91, thumbRadius 34.125, innerPadding
     * 8.53, strokeWidth 22.75, thumbPosMax 109, thumbPosMid 100.47 and shrinkRatio 0.75.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        viewWidth = width
        viewHeight = height
        offsetY = 0f
        offsetX = 0f
        rightBound = width.toFloat()
        trackHeight = height * 0.91f
        drawWidth = rightBound - offsetX
        drawHeight = trackHeight - offsetY
        centerX = (offsetX + rightBound) / 2
        centerY = (offsetY + trackHeight) / 2
        thumbOffsetY = height - trackHeight
        trackLeft = 0f
        trackTop = 0f
        trackRight = trackHeight
        trackBottom = trackHeight
        trackSize = trackBottom - trackTop
        thumbRadius = trackSize / 2 * 0.75f
        innerPadding = thumbRadius * 0.25f
        strokeWidth = (trackSize / 2 - thumbRadius) * 2
        thumbPosMax = drawWidth - trackSize
        thumbPosMid = thumbPosMax - innerPadding
        thumbPosMin = 0f
        thumbPosBase = 0f
        shrinkRatio = 1 - strokeWidth / drawHeight
        trackPath.reset()
        // Track outline: a left half circle in the first square and a right half circle in the
        // last, joined into a pill across the full width.
        RectF(offsetX, offsetY, trackHeight, trackHeight).let {
            trackPath.arcTo(it, 90f, 180f)
            it.left = rightBound - trackHeight
            it.right = rightBound
            trackPath.arcTo(it, 270f, 180f)
            trackPath.close()
        }
        // buildThumbPath rewrites left and right on every frame, but relies on the top and bottom
        // set here.
        rect.let {
            it.left = trackLeft
            it.right = trackRight
            it.top = trackTop + strokeWidth / 2
            it.bottom = trackBottom - strokeWidth / 2
        }
        shadowGradient = RadialGradient(
            trackSize / 2, trackSize / 2, trackSize / 2, -0x1000000, 0,
            Shader.TileMode.CLAMP
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are handled only in a settled state, and only while at least one of the two
        // progress values is 0.
        if (state == STATE_CHECKED || state == STATE_UNCHECKED) {
            if (shrinkProgress * pressProgress == 0f) {
                val action = event.action
                when (action) {
                    // Returning true for ACTION_DOWN is what makes the view receive the matching
                    // ACTION_UP.
                    MotionEvent.ACTION_DOWN -> return true
                    MotionEvent.ACTION_UP -> {

                        if (!isEnabled) {
                            // A disabled switch does not toggle; onEnableListener is told of the
                            // tap instead.
                            onEnableListener?.invoke()
                            return super.onTouchEvent(event)
                        }

                        prevState = state
                        // Trace from unchecked: setState(CHECKING) makes prevState UNCHECKED.
                        // transitionTo(CHECKED) then sees that prevState and restarts
                        // shrinkProgress, and setState(CHECKED) leaves prevState CHECKING and
                        // flips checked to true.
                        when (prevState) {
                            STATE_UNCHECKED -> {
                                setState(STATE_CHECKING)
                            }
                            STATE_CHECKED -> {
                                setState(STATE_UNCHECKING)
                            }
                        }
                        pressProgress = 1f
                        invalidate()
                        when (state) {
                            STATE_CHECKING -> {
                                transitionTo(STATE_CHECKED)
                            }
                            STATE_UNCHECKING -> {
                                transitionTo(STATE_UNCHECKED)
                            }
                        }
                        // This runs after the flip, so the listener sees the new value; setChecked
                        // and setCheckedAnimated do not call it.
                        checkedChangeListener?.invoke(this@ToggleView, checked)
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setChecked(isChecked: Boolean) {
        // Jumps without animation: no progress value is restarted, so when no animation is running
        // computeThumbX gets rate 0 and returns an end position.
        setState(if (isChecked) STATE_CHECKED else STATE_UNCHECKED)
    }

    fun setOnCheckedChangeListener(listener: ((ToggleView, Boolean) -> Unit)?) {
        checkedChangeListener = listener
    }

}
