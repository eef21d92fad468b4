/*
 * Text and drawable styling helpers. SpanBuilder collects coloured text runs and writes them to a
 * TextView as one spannable string. TintBuilder tints a drawable taken from a resource, a bitmap
 * or an existing instance. blendColors interpolates between two colours using the channel order
 * from splitArgb, and the top-level functions only forward to these builders.
 */
package app.textstyle

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * 处理对应样式的实体
 */
object StyleKit {

    class StyledRun(val str: CharSequence, val color: Int) {
        val length: Int
            get() = str.length
    }

    class SpanBuilder private constructor(private val view: TextView) {

        /**
         * Insertion order is display order, and applyToView relies on it when computing span
         * offsets.
         */
        private val spans = ArrayList<StyledRun>()

        fun add(bean: StyledRun) = apply { spans.add(bean) }
        fun add(value: CharSequence, color: Int) = add(StyledRun(value, color))
        fun add(value: String, color: Int) = add(StyledRun(value, color))
        fun addAll(vararg beans: StyledRun) = apply { spans.addAll(beans) }

        /**
         * Joins every run into one string, then walks the runs with a running offset so each
         * ForegroundColorSpan covers exactly its own characters; runs "ab" red, "" blue and "cde"
         * green give the text "abcde", with red over 0 to 2 and green over 2 to 5.
         */
        fun applyToView() {
            if (spans.isEmpty()) view.text = ""
            else {
                var value = StringBuilder()
                spans.forEach { value.append(it.str) }
                // toString yields a plain String, so any styling already inside a CharSequence run
                // is dropped and only the run colour applies.
                val entity = SpannableStringBuilder(value.toString())
                var start = 0
                spans.forEach {
                    // Empty runs add no characters, so skipping them keeps the offset correct for
                    // the runs after them.
                    if (it.length < 1) return@forEach
                    entity.setSpan(ForegroundColorSpan(it.color), start, start + it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    start += it.length
                }
                view.text = entity
            }
        }
        companion object {
            fun create(view: TextView) = SpanBuilder(view)
        }
    }

    /**
     * 图片染色的部分
     */
    class TintBuilder(private val drawable: Drawable) {
        /**
         * Black is applied if setTint is never called before build.
         */
        private var tint: ColorStateList = ColorStateList.valueOf(Color.BLACK)
        companion object {
            // A missing resource throws instead of returning a builder.
            fun fromResource(context: Context, resId: Int) = TintBuilder(ContextCompat.getDrawable(context, resId) ?: throw RuntimeException("drawable not found"))
            fun fromBitmap(context: Context, bitmap: Bitmap) = TintBuilder(BitmapDrawable(context.resources, bitmap))

        }



        /**
         * Call this before build so the tint does not reach other drawables that share the same
         * constant state.
         */
        fun mutate() = apply { drawable.mutate() }
        fun setTint(color: Int) = apply { tint = ColorStateList.valueOf(color) }
        fun setTint(color: ColorStateList) = apply { tint = color }
        /**
         * Returns the same drawable instance, now tinted with the current tint list.
         */
        fun build() = apply { DrawableCompat.setTintList(drawable, tint) }.drawable
    }

    /**
     * @param colorA ARGB开始色
     * @param colorB ARGB结束色
     * @param fraction 渐变百分比
     * @param rgbOnly 是否仅处理颜色
     */
    fun blendColors(colorA: Int, colorB: Int, fraction: Float, rgbOnly: Boolean = true): Int {
        // Each channel becomes a + (b - a) * fraction, truncated by toInt; a red channel going
        // from 0 to 255 at fraction 0.5 gives 127.
        val aArray = splitArgb(colorA)
        val bArray = splitArgb(colorB)
        val deltaArray = IntArray(4) {
            bArray[it] - aArray[it]
        }
        deltaArray.forEachIndexed { index, value ->
            deltaArray[index] = (value * fraction + aArray[index]).toInt()
        }
        // With rgbOnly, the blended alpha is dropped and Color.rgb makes the result fully opaque.
        return if (rgbOnly) Color.rgb(deltaArray[1], deltaArray[2], deltaArray[3])
        else Color.argb(deltaArray[0], deltaArray[1], deltaArray[2], deltaArray[3])
    }

    /**
     * @return intArrayOf(alpha, red, green, blue)
     */
    fun splitArgb(color: Int): IntArray {
        // Index 0 is alpha, which is why blendColors reads indices 1 to 3 for the RGB channels.
        return intArrayOf(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
    }


    fun tintFromResource(context: Context, resId: Int) = TintBuilder.fromResource(context, resId)
    fun tintFromBitmap(context: Context, bitmap: Bitmap) = TintBuilder.fromBitmap(context, bitmap)
    fun tintFromDrawable(drawable: Drawable) = TintBuilder(drawable)

    fun spanBuilder(view: TextView) = SpanBuilder.create(view)
    /**
     * Builds and applies in one call, so the view's text is replaced at once.
     */
    fun setSpans(view: TextView, vararg beans: StyledRun) = spanBuilder(view).addAll(*beans).applyToView()
}
