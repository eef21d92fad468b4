/*
 * Configures a ViewPager2 as a dial. Padding on its inner RecyclerView with clipping off lets
 * neighbouring pages show, a margin transformer spaces the pages, caller transformers are added,
 * and an optional haptic tick with a click sound plays as pages change. pageTransformers is set on
 * the pager once; after that, refreshTransformers rebuilds its contents whenever the padding or
 * the margin changes, keeping caller transformers ahead of the margin transformer.
 */
package pager.dial

import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.SoundEffectConstants
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

class DialHelper(private val viewPager: ViewPager2) {

    companion object {
        const val TAG = "DialHelper"
    }

    /**
     * Relies on ViewPager2's first child being its RecyclerView; the cast throws otherwise.
     */
    val recyclerView = viewPager.getChildAt(0) as RecyclerView

    /**
     * 保存管理器管理的所有转换器。
     */
    val pageTransformers = CompositePageTransformer()
    /**
     * 用户自定义的转换器
     */
    val userTransformers = CompositePageTransformer()
    /**
     * 外边距转换器
     */
    var marginTransformer: MarginPageTransformer = MarginPageTransformer(0)

    /**
     * 左、右或上、下间距
     */
    var padding = Pair(0, 0)

    /**
     * 是否启用触觉，默认关闭
     */
    private var hapticEnabled = false

    /**
     * 触觉效果，默认使用[HapticFeedbackConstants.CLOCK_TICK]
     */
    private var hapticConstant = HapticFeedbackConstants.CLOCK_TICK

    /**
     * 页边距（默认0px），也就是页面之前的间距
     */
    var pageMargin = 0
        set(@Px value) {
            // An unchanged value skips the rebuild.
            if (field == value) return
            field = value
            refreshTransformers()
        }

    /**
     * 刷新改变的转换器
     */
    private fun refreshTransformers() {
        setRecyclerPadding2(padding.first, padding.second)

        // Removing both and adding them again swaps in a margin transformer with the new margin
        // and keeps the order user then margin. For example, changing pageMargin from 0 to 16
        // replaces MarginPageTransformer(0) with MarginPageTransformer(16) instead of stacking the
        // two.
        pageTransformers.removeTransformer(marginTransformer)
        pageTransformers.removeTransformer(userTransformers)

        marginTransformer = MarginPageTransformer(pageMargin)

        pageTransformers.addTransformer(userTransformers)
        pageTransformers.addTransformer(marginTransformer)
    }

    /**
     * 页面改变监听
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback

    init {
        // The same composite instance is later changed in place, so the pager never needs
        // setPageTransformer again.
        viewPager.setPageTransformer(pageTransformers)
        refreshTransformers()
        /*监听页面改变*/
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Starts at 0, so scrolling that stays on page 0 produces no tick.
            var lastPosition: Int = 0
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                /*延迟触觉到下一个项目*/
                if (lastPosition != position) {
                    if (hapticEnabled) {
                        viewPager.performHapticFeedback(
                            hapticConstant
                        )
                        viewPager.playSoundEffect(SoundEffectConstants.CLICK)
                    }
                }
                lastPosition = position
            }
        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * @param leftTop 左或上间距
     * @param rightBottom 右或下间距
     */
    fun setPadding(@Px leftTop: Int, @Px rightBottom: Int) {
        // Equal values return early without a refresh.
        if (leftTop == padding.first && rightBottom == padding.second) return
        padding = Pair(leftTop, rightBottom)
        refreshTransformers()
    }

    private fun setRecyclerPadding2(leftTop: Int, rightBottom: Int) {
        Log.d(TAG, "setRecyclerPadding() called with: leftTop = $leftTop, rightBottom = $rightBottom")

        // Orientation is read at call time; changing it later only takes effect at the next
        // refresh.
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            recyclerView.setPadding(leftTop, 0, rightBottom, 0)
        } else {
            recyclerView.setPadding(0, leftTop, 0, rightBottom)
        }
        // Lets pages draw inside the padding, which is what makes neighbouring pages visible.
        recyclerView.clipToPadding = false
    }

    /**
     * 添加页面转换器。如果该转换器已被添加，则无效。
     */
    fun addPageTransformer(transformer: ViewPager2.PageTransformer) {
        // userTransformers is already inside pageTransformers, so this takes effect without a
        // refresh.
        userTransformers.addTransformer(transformer)
    }

    /**
     * 移除页面转换器
     */
    fun removePageTransformer(transformer: ViewPager2.PageTransformer) {
        userTransformers.removeTransformer(transformer)
    }

    /**
     * 设置触觉选个
     * @param hapticEnabled 是否启用触觉
     * @param hapticConstant 触觉效果，默认[HapticFeedbackConstants.CLOCK_TICK]
     */
    fun setHapticOptions(hapticEnabled: Boolean, hapticConstant: Int = HapticFeedbackConstants.CLOCK_TICK) {
        // Read on each page change, so the change applies to the next boundary crossing.
        this.hapticEnabled = hapticEnabled
        this.hapticConstant = hapticConstant
    }
}
