/*
 * Shows channel cards in a banner and plays SVGA page-turn animations on them. The constructor
 * decodes two animation assets in the background into startVideoItem and endVideoItem, and
 * switchAnim does nothing for a state until its asset has arrived. onBindView fills each card and
 * records which holder shows which data position, in holders and bindPositions. updateSelection
 * reads those maps to give the selected channel the end animation and every other bound holder the
 * start animation.
 */
package com.landaren.desktopportal.main

import android.content.res.AssetManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView
import app.image.glide.getCurrentName
import app.log.Logger
import app.util2.getApplication
import app.util2.getDrawable
import app.util2.onClick2
import app.util2.setVisibleOrGone
import app.util2.setVisibleOrGone as setVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(imageUrls: List<ChannelBean>, assets: AssetManager) :
    BannerAdapter<ChannelBean, ImageAdapter.ImageHolder>(imageUrls) {

    var assetManager: AssetManager
    /**
     * Defaults to a no-op. Each bind re-registers the click handler, so it receives the data bound
     * most recently.
     */
    var itemClickListener: (ChannelBean) -> Unit = { }

    // Page-turn animation played on the selected channel
    var endVideoItem: SVGAVideoEntity? = null

    // Page-turn animation played on the other channels
    var startVideoItem: SVGAVideoEntity? = null

    init {
        assetManager = assets
        val parser = SVGAParser.shareParser()
        // Decoding is asynchronous. If onError fires, the field stays null and that branch of
        // switchAnim returns early on every call.
        parser.decodeFromAssets(
            "anim/svga_channel_pageturn_01.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    endVideoItem = videoItem
                    Logger.d("onComplete() called with: videoItem = $videoItem")

                }

                override fun onError() {

                }
            })
        parser.decodeFromAssets(
            "anim/svga_channel_pageturn_02.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    startVideoItem = videoItem
                    Logger.d("onComplete() called with: videoItem = $videoItem")
                }

                override fun onError() {

                }
            })
    }

    // Keyed by the holder's own position
    var holders = hashMapOf<Int, ImageHolder>()

    // Holder position -> data position it is currently bound to
    var bindPositions = hashMapOf<Int, Int>()
    /**
     * Stored as the svgaView tag to record which animation it last loaded, so the same one is not
     * restarted.
     */
    private var startTag = "start"
    private var endTag = "end"


    override fun onBindView(holder: ImageHolder, data: ChannelBean, position: Int, size: Int) {

        Logger.d("onBindView position:$position holder:$holder")
        holder.channelTitles.text = getApplication().getString(R.string.local_title_channel)
        holder.channelName.text = data.langName.getCurrentName(getApplication())
        // A recycled holder can still sit under an older key. Removing every key that maps to it
        // keeps each holder in the maps only once.
        val staleKeys = holders.filterValues { it === holder }.keys
        holders.keys.removeAll(staleKeys)
        bindPositions.keys.removeAll(staleKeys)
        // For example, a holder at position 3 showing data position 1 stores bindPositions[3] = 1.
        bindPositions[holder.position] = position
        holders[holder.position] = holder
        // Default channels use a bundled drawable. Others load iconUrl through Glide, showing a
        // placeholder until the image arrives.
        if (data.isDefault) {
            holder.imageView.setImageDrawable(
                getDrawable(getApplication(), R.drawable.img_channel_lumi)
            )
        } else {
            Glide.with(holder.itemView)
                .load(data.iconUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(RequestOptions().placeholder(R.drawable.img_channel_default))
                .into(holder.imageView)
        }

        holder.itemView.onClick2 {
            itemClickListener(data)
        }


    }

    fun switchAnim(isStart: Boolean, holder: ImageHolder?) {
        // Forward fill keeps the last frame on screen after the animation ends.
        holder?.svgaView?.fillMode = SVGAImageView.FillMode.Forward
        if (isStart) { //启动
            // Returns without changing isFirstInit when this animation is already loaded or not
            // yet decoded.
            if (holder?.svgaView?.tag == startTag || startVideoItem == null) {
                return
            }
            // On a holder's first start, the animation is hidden behind the cover and jumped to
            // its end. SvgaCallback reveals it when it finishes, so nothing visibly plays.
            if (holder?.isFirstInit == true) {
                holder.svgaCover.setVisibleOrGone(true)
                holder.svgaView.setVisible(false)
            }
            holder?.svgaView?.tag = startTag
            holder?.svgaView?.setVideoItem(startVideoItem)
            if (holder?.isFirstInit == true) {
                holder.svgaView.setVisible(false)
                holder.svgaView.setCallback(SvgaCallback(holder))
                holder.svgaView.stepToPercentage(100.0, true)
            } else {
                // Later starts play the whole animation from the beginning.
                holder?.svgaView?.startAnimation(null, false)
            }

        } else { //停止
            if (holder?.svgaView?.tag == endTag || endVideoItem == null) {
                return
            }
            holder?.svgaView?.tag = endTag
            // The end animation always hides the cover and plays visibly.
            holder?.svgaView?.setVideoItem(endVideoItem)
            holder?.svgaCover?.setVisibleOrGone(false)
            holder?.svgaView?.setVisibleOrGone(true)
            holder?.svgaView?.startAnimation(null, false)
        }
        holder?.isFirstInit = false

    }


    /**
     * Only onFinished acts; it makes the holder's svgaView visible again.
     */
    class SvgaCallback(private val holder: ImageHolder) : SVGACallback {
        // Called once the animation has finished
        override fun onFinished() {
            Logger.d("startAnim onFinished")
            holder.svgaView.setVisible(true)
        }

        override fun onRepeat() {
        }

        override fun onPause() {
        }

        override fun onStep(p0: Int, p1: Double) {

        }
    }

    /**
     * Negative positions are ignored. Every holder position currently held in the map is
     * visited.
     */
    fun updateSelection(position: Int) {
        if (position < 0) return
        val size = bindPositions.size
        for (i in bindPositions.keys) {
            val h = holders[i]
            // The first-start path of switchAnim hides this view again.
            h?.svgaView?.setVisibleOrGone(true)

            val pPosition = bindPositions[i]
            // For example, with position 1 and bindPositions {2:0, 3:1, 4:2}, holder 3 plays the
            // end animation and holders 2 and 4 play the start animation.
            if (pPosition == position) {
                switchAnim(false, holders[i])
            } else {
                switchAnim(true, holders[i])
            }

        }
    }


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        // Throws if parent is null.
        val view = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.view_banner_item, parent, false)
        return ImageHolder(view)
    }


    /**
     * Caches the card's views. isFirstInit stays true until a switchAnim call gets past its early
     * returns.
     */
    @Keep
    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.imgView)
        var channelName: TextView = view.findViewById(R.id.tvChannelName)
        var channelTitles: TextView = view.findViewById(R.id.tvChannelTitles)
        var svgaView: SVGAImageView = view.findViewById(R.id.svgaViewShow)
        var isFirstInit = true
        var svgaCover = view.findViewById<ImageView>(R.id.svgaCover)

    }
}
