/*
 * Selects the Banner page matching a chosen ChannelBean when visibility changes, and sets up a
 * gallery look with page margins, scaling and side padding. refreshVisibility drops repeated
 * visibility values and calls updateBannerDelayed. That method delays only until the first visible
 * update has run, then calls updateBanner, which moves the pager via setBannerItem and sets the
 * ImageAdapter selection. Padding passes through getMinPadding, whose stored minimum lets it only
 * shrink across calls.
 */
package com.landaren.desktopportal.views.banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import app.log.Logger
import com.landaren.desktopportal.bean.ChannelBean
import com.landaren.desktopportal.main.ImageAdapter
import com.youth.banner.Banner
import com.youth.banner.transformer.ScaleInTransformer
import com.youth.banner.util.BannerUtils
import kotlin.math.min

class BannerHelper(val banner: Banner<*, *>) {
    private var minPadding: Int = 0
    /**
     * -1 matches no View visibility constant, so the first call with a non-empty list proceeds.
     */
    var preVisibility: Int = -1
    var isBannerFirstShow: Boolean = true
    private var marginPageTransformer: MarginPageTransformer? = null
    private var scaleInTransformer: ScaleInTransformer? = null

    /**
     * Non-positive input returns 0 and leaves the stored minimum alone; otherwise inputs 120, 80,
     * 100 return 120, 80, 80.
     */
    private fun getMinPadding(leftItemPadding: Int): Int {
        if (leftItemPadding <= 0) {
            return 0
        }

        if (minPadding == 0) {
            minPadding = leftItemPadding
        }

        minPadding = min(leftItemPadding, minPadding)

        return minPadding
    }

    private fun updateBanner(groups: List<ChannelBean>, selectGroup: ChannelBean? = null, isReset: Boolean = false) {
        Logger.d("updateBanner isReset:$isReset")
        // Reset moves to one item before the group's one-based position and skips the first group,
        // then sets selection 100 after 110 ms; otherwise it moves to the position itself.
        if (isReset) {
            var index = 1
            for (group in groups) {
                // With duplicate keys each match moves the pager, so the last one wins.
                if (group.key == selectGroup?.key) {
                    Logger.d("updateBanner position:$index")
                    if (index > 1) {
                        setBannerItem(index - 1, true)
                    }
                }
                index++
            }
            banner.postDelayed({
                (banner.adapter as ImageAdapter).updateSelection(100)
            }, 110)
        } else {
            var index = 1
            for (group in groups) {
                if (group.key == selectGroup?.key) {
                    Logger.d("updateBanner position:$index getCurrentItem:${banner.currentItem}")
                    setBannerItem(index, true)
                    if (index == 1) {
                        (banner.adapter as ImageAdapter).updateSelection(0)
                    }
                }
                index++
            }
        }
    }

    fun refreshVisibility(visibility: Int, groups: List<ChannelBean>, selectGroup: ChannelBean? = null) {
        // preVisibility is stored only for a non-empty list, so an empty list doesn't block the
        // next call with the same value.
        if (preVisibility != visibility) {
            if (groups.isNotEmpty()) {
                preVisibility = visibility
                Logger.d("updateBannerDelayed: start")
                when (visibility) {
                    View.VISIBLE -> {
                        updateBannerDelayed(groups, selectGroup, delay = 500)
                    }
                    else -> {
                        updateBannerDelayed(groups, selectGroup, true, 10)
                    }
                }
            }
        }
    }

    /**
     * 设置Banner画廊效果
     * @param itemWidth Banner 每页内容的宽度,单位dp
     * @param pageMargin 滑动间距,单位dp
     * @param scale 缩放比例
     */
    fun setBannerGalleryEffect(itemWidth: Int, pageMargin: Int, scale: Float) {
        Logger.d("setBannerGalleryEffect() called with: itemWidth = $itemWidth, pageMargin = $pageMargin, scale = $scale")
        //设置Banner 页面间距
        if (pageMargin > 0) {
            if (marginPageTransformer != null) {
                banner.removeTransformer(marginPageTransformer!!)
            }
            marginPageTransformer = MarginPageTransformer(BannerUtils.dp2px(pageMargin.toFloat()).toInt())
            banner.addPageTransformer(marginPageTransformer!!)
        }

        //设置Banner 页面Scale效果
        if (scale < 1 && scale > 0) {
            if (scaleInTransformer != null) {
                banner.removeTransformer(scaleInTransformer!!)
            }
            scaleInTransformer = ScaleInTransformer(scale)
            banner.addPageTransformer(scaleInTransformer!!)
        }

        //设置Banner 页面Padding
        var padding = 0
        // Example: itemWidth 40 and pageMargin 10 give 50 dp per side; an itemWidth of 0 or less
        // applies zero padding.
        val width = itemWidth + pageMargin
        if (itemWidth > 0) padding = BannerUtils.dp2px(width.toFloat()).toInt()
        setRecyclerViewPadding(padding)
    }

    fun setBannerItem(item: Int, isSmooth: Boolean) {
        Logger.d("setBannerItem() called with: item = $item, isSmooth = $isSmooth")
        // Failures are only logged, so callers get no signal that the move failed.
        try {
            banner.setCurrentItem(item, isSmooth)
        } catch (e: Exception) {
            Logger.e("fatal setBannerItem:${e.stackTraceToString()}")
        }
    }

    fun setRecyclerViewPadding(padding: Int) {
        val viewPager2 = banner.viewPager2 ?: return
        val padding: Int = getMinPadding(padding)
        val rv: RecyclerView = viewPager2.getChildAt(0) as RecyclerView
        // Padding goes on the scroll axis only, letting neighbouring pages show at both ends.
        if (viewPager2.orientation == RecyclerView.VERTICAL) {
            rv.setPadding(viewPager2.paddingLeft, padding, viewPager2.paddingRight, padding)
        } else {
            rv.setPadding(padding, viewPager2.paddingTop, padding, viewPager2.paddingBottom)
        }
        // 是否为false，padding才生效
        rv.clipToPadding = false
    }

    fun updateBannerDelayed(
        groups: List<ChannelBean>,
        selectGroup: ChannelBean? = null,
        isReset: Boolean = false,
        delay: Long
    ) {
        Logger.d("updateBannerDelayed: isBannerFirstShow:$isBannerFirstShow visibility:${!isReset}")
        // Only a non-reset run clears the flag, inside the posted block, so calls made before it
        // runs are also delayed.
        if (isBannerFirstShow) {
            banner.postDelayed({
                if (!isReset) {
                    isBannerFirstShow = false
                }
                updateBanner(groups, selectGroup, isReset)
            }, delay)
        } else {
            // Once the flag is cleared, the delay argument is ignored.
            updateBanner(groups, selectGroup, isReset)
        }
    }
}
