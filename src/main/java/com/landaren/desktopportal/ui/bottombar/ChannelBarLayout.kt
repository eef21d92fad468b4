/*
 * Shows a row of channels as a gallery-style banner with a round indicator and a label carrying
 * the selected channel's name. setGroups fills both the local channel list and the adapter, and an
 * item click records that channel as current before forwarding it to the group listener. Selecting
 * a page updates the adapter's selection and the label. Each size change posts a re-layout sized
 * from the measured width, then, after 20 ms, scrolls the banner to the current channel. The
 * channel list and the current channel are shared with the scroll runnable and the visibility
 * refresh.
 */
package com.landaren.desktopportal.ui.bottombar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.image.glide.getCurrentName
import app.log.Logger
import app.util2.dp2px
import app.util2.pxToDp
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.landaren.desktopportal.main.ImageAdapter
import com.landaren.desktopportal.views.banner.BannerHelper
import com.landaren.desktopportal.views.banner.CircleRoundIndicator
import com.landaren.desktopportal.views.banner.SimpleBannerChangeListener
import com.youth.banner.Banner
import kotlin.jvm.JvmOverloads

class ChannelBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var banner: Banner<ChannelBean, ImageAdapter>
    private val channels = mutableListOf<ChannelBean>()
    private val adapter = ImageAdapter(emptyList(), context.assets)
    private var currentChannel: ChannelBean? = null
    private var groupSelectListener: ((ChannelBean) -> Unit)? = null
    var isBannerFirstShow = true

    private var bannerHelper: BannerHelper? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_main_banner, this, true)
        clipChildren = false
        bannerHelper = BannerHelper(findViewById(R.id.channelBanner))

        banner = findViewById<Banner<ChannelBean, ImageAdapter>>(R.id.channelBanner).apply {
            // The context is cast to AppCompatActivity, so this view can only be inflated inside
            // an AppCompatActivity; any other context throws ClassCastException.
            addBannerLifecycleObserver(context as AppCompatActivity)
            setAdapter(this@ChannelBarLayout.adapter)
            isAutoLoop(false)
            setIndicator(this@ChannelBarLayout.findViewById<CircleRoundIndicator>(R.id.roundIndicator), false)
            setIndicatorHeight(2.dp2px())
            setIndicatorSpace(4.dp2px())
            setIndicatorSelectedColor(ContextCompat.getColor(context, R.color.color_ff4eb1b3))
            setIndicatorNormalColor(ContextCompat.getColor(context, R.color.color_3dffffff))

            addOnPageChangeListener(object : SimpleBannerChangeListener() {
                override fun onPageSelected(position: Int) {
                    this@ChannelBarLayout.adapter.updateSelection(position)
                    val item = this@ChannelBarLayout.adapter.getData(position)
                    // 更新选中title
                    this@ChannelBarLayout.findViewById<TextView>(R.id.tv_channel_name).apply {
                        val image = item.langName
                        text = image.getCurrentName(context)
                    }
                }
            })

            // Storing the clicked channel as current lets a later scroll or visibility refresh
            // target it.
            this@ChannelBarLayout.adapter.itemClickListener = {
                currentChannel = it
                groupSelectListener?.invoke(it)
            }
        }
    }

    private fun updateBannerLayout() {
        val totalWidth = measuredWidth
        val translationY =
            resources.getDimension(R.dimen.bottombar_banner_translationY)
        val itemMargin = resources.getDimension(R.dimen.bottombar_banner_item_margin)
        // totalWidth - margin*2 == 1 + 0.7
        val targetWidth = totalWidth - itemMargin * 2
        // The available width holds one full item plus 0.7 of an item, split as two side peeks.
        // For example, width 1000 with margin 30 gives 940 / 1.7 ≈ 552.9 px per item.
        val itemWidth = targetWidth / (1 + 0.7f)

        // The height is itemWidth / 0.58, so the 552.9 px item gives about 953 px.
        banner.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            (itemWidth / 0.58f).toInt()
        ).apply {
            topToTop = id
            bottomToBottom = id
        }
        banner.translationY = -translationY
        bannerHelper?.setRecyclerViewPadding(0)

        bannerHelper?.setBannerGalleryEffect(
            pxToDp((itemWidth * 0.7f / 2).toInt()),
            pxToDp(itemMargin.toInt()),
            0.7f
        )

        // The indicator container is lifted by the same amount as the banner so that both stay
        // aligned.
        findViewById<ConstraintLayout>(R.id.indicatorParent).translationY = -translationY

        findViewById<CircleRoundIndicator>(R.id.roundIndicator).run {
            layoutParams.width = itemWidth.toInt()
        }

        findViewById<CircleRoundIndicator>(R.id.roundIndicator).requestLayout()
    }


    /**
     * Shares 160 dp, minus 4 dp gaps, among the dots using integer division. At 2 px per dp with 5
     * dots this is (320 − 32) / 5 = 57 px. An empty list returns 0 rather than dividing by zero.
     */
    private fun calcIndicatorWidth(childCount: Int): Int {
        if (childCount == 0) return 0
        return (160.dp2px() - 4.dp2px() * (childCount - 1)) / childCount
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig == null) return
        // Orientation changes are only logged. The re-layout comes from onSizeChanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        ) {
            Logger.d("onConfigurationChanged() called with: newConfig = $newConfig")
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.d("onSizeChanged() called with: w = $w, h = $h, oldw = $oldw, oldh = $oldh")
        // Posting defers the layout until measuredWidth holds the new size.
        post {
            updateBannerLayout()
        }
        // Clearing any pending scroll keeps quick successive resizes to a single scroll.
        removeCallbacks(scrollRunnable)
        postDelayed(scrollRunnable, 20)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch is consumed, so nothing reaches the views behind this bar.
        return true
    }


    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        bannerHelper?.refreshVisibility(visibility, channels, currentChannel)
    }

    private val scrollRunnable = Runnable {
        val bannerCount = banner.realCount
        if (bannerCount == 0) return@Runnable
        // The index is 1-based, so a channel that is not found gives 0. With the third of five
        // channels current, channelIndex is 3 and indexInBanner is 2.
        val channelIndex = channels.indexOfFirst { currentChannel?.key == it.key } + 1
        val indexInBanner = (channelIndex - 1) % bannerCount
        // On the helper's first show, a first or unknown channel leaves the banner where it is.
        if (channelIndex <= 1 && bannerHelper?.isBannerFirstShow == true) {
            Logger.d("bannerOffset do nothing ")
            return@Runnable
        }

        // This jumps without animation first, so the animated step that follows only has a short
        // distance to travel.
        bannerHelper?.setBannerItem(indexInBanner, false)
        post {
            // 延迟滚动,让容器更新到预设的位置
            bannerHelper?.setBannerItem(channelIndex, true)
        }
    }

    fun setGroupSelectListener(listener: ((ChannelBean) -> Unit)?) {
        groupSelectListener = listener
    }

    /**
     * Selected and normal dots get the same width, so all dots share the 160 dp evenly.
     */
    fun setGroups(groups: List<ChannelBean>) {
        channels.clear()
        channels.addAll(groups)
        adapter.setDatas(groups)
        banner.setIndicatorSelectedWidth(calcIndicatorWidth(groups.size))
        banner.setIndicatorNormalWidth(calcIndicatorWidth(groups.size))
    }

    fun setSelectChannel(channel: ChannelBean) {
        // Only the label changes here. The banner moves to this channel on the next scheduled
        // scroll.
        currentChannel = channel
        findViewById<TextView>(R.id.tv_channel_name).apply {
            text = channel.langName.getCurrentName(this@ChannelBarLayout.context)
        }
    }
}
