/*
 * Binds the guide pages to a ViewPager2 and plays SVGA animations on the page that carries one.
 * The page-turn animation is decoded from assets once, when the adapter is built. Binding a page
 * that has an SVGA object makes that holder's animationCallback the target of showPage.
 * showPage(0, …) starts the holder's own animation. showPage(1, …) plays the decoded page-turn
 * animation instead, and its onFinished runs the stored end callback once and then clears it.
 */
package app.guide.model

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.util2.setVisibleOrGone
import app.util2.StatusBarUtil
import app.util2.dp2px
import com.landaren.desktopportal.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * Pager adapter for the user guide pages, driving the SVGA page-turn animation.
 */
class GuideAdapter(var items: List<UserGuideVo>) : RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {

    /**
     * Null until the asynchronous decode completes, and it stays null if decoding fails; index 1
     * then skips playback.
     */
    private var videoItem: SVGAVideoEntity? = null
    /**
     * Only the end callback onFinished() does anything; the remaining callbacks are left empty.
     */
    private var svgaCallback = object : SVGACallback {
        override fun onPause() {

        }

        override fun onRepeat() {

        }

        override fun onStep(currentFrame: Int, percentage: Double) {

        }

        // Clearing makes the end callback one-shot; a later showPage with a non-null callback arms
        // it again.
        override fun onFinished() {
            endCallback?.invoke()
            //避免重复调用
            endCallback = null
        }
    }


    var svgaParser : SVGAParser

    /**
     * Forwards to whichever holder last bound an animated page; the callback is only replaced when
     * non-null, so an earlier one stays pending. It is stored first, so an end signal sent at once
     * reaches it.
     */
    fun showPage(position :Int ,callback: (() -> Unit)?){
        if(callback != null){
            endCallback = callback
        }
        pageListener?.invoke(position)
    }

    init {
        // Decoding starts at construction; the completion handler only records the entity, and
        // onError leaves it null.
        svgaParser = SVGAParser.shareParser().apply {
            this.decodeFromAssets("anim/svga_splash_userguide_pageturn02.svga",object : SVGAParser.ParseCompletion{
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    Logger.i { "onComplete() called with: videoItem = $videoItem" }
                    this@GuideAdapter.videoItem = videoItem
                }
                override fun onError() {
                    Logger.d { "decodeFromAssets onError: " }
                }

            })
        }
    }


    inner class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var imageView = view.findViewById<ImageView>(R.id.imageIv)
        var svgaImageView = view.findViewById<SVGAImageView>(R.id.svgaImageIv)
        var leadImageView = view.findViewById<SVGAImageView>(R.id.svgaLeadIv)
        var titleView = view.findViewById<TextView>(R.id.titleTv)
        var guideline :Guideline? = view.findViewById(R.id.guideline)

        /**
         * Only indices 0 and 1 do anything. Index 0 starts whatever the SVGA view already holds.
         * Index 1 attaches the adapter's callback, hides the lead image at once and the title 200
         * ms later, then plays the decoded page-turn animation.
         */
        var animationCallback = { index: Int ->
            Logger.i { "startAnimation() called index $index" }
            if (index == 0) {
                svgaImageView.startAnimation()
            }
            if (index == 1) {
                //设置callback
                svgaImageView.setCallback(this@GuideAdapter.svgaCallback)
                //隐藏前一张静态图片
                leadImageView.setVisibleOrGone(false)
                titleView.postDelayed({
                    titleView.setVisibleOrGone(false)
                }, 200)
                //预加载的videoItem
                val item = videoItem
                // With no decoded animation, onFinished is called directly, so the end callback
                // still runs and the exit flow does not stall.
                if (item == null) {
                    this@GuideAdapter.svgaCallback.onFinished()
                } else {
                    svgaImageView.setVideoItem(item)
                    svgaImageView.startAnimation()
                }

            }

        }
    }

    /**
     * Only logs until a page with an SVGA object is bound; after that, the most recently bound
     * such holder is the target.
     */
    private var pageListener: ((pageIndex: Int) -> Unit) = { _ ->
        Logger.d { "animationPlayListener() called not bind any holder!!" }
    }

    /**
     * Starts as a logging lambda, so an animation that finishes with no registered callback just
     * logs, and the callback is then cleared.
     */
    private var endCallback: (() -> Unit)? = {
        Logger.i { "animationEndCallback() called" }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GuideViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_main_user_guide, parent, false)
        return GuideViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: GuideViewHolder,
        position: Int
    ) {
        Logger.i { "onBindViewHolder() called with: holder = $holder, position = $position" }
        val vo = items[position]
        holder.imageView.setImageDrawable(vo.imageDrawable)
        holder.imageView.setVisibleOrGone(vo.imageDrawable != null)
        holder.titleView.text = vo.titleText

        holder.svgaImageView.setVisibleOrGone(vo.svgaObject != null)
        if(vo.svgaObject != null){
            // Because holders are reused, the listener follows the latest bind, not necessarily
            // the visible page.
            pageListener = holder.animationCallback
        }
        holder.leadImageView.setVisibleOrGone(vo.svgaObject != null)

        holder.guideline?.let {
            // Places the guideline 94 dp above the bottom (34 + 60) when a navigation bar exists,
            // otherwise 60 dp.
            it.setGuidelineEnd(
                if(StatusBarUtil.hasNavigationBar(it.context)){ (34).dp2px() + (60).dp2px()}else{
                    (60).dp2px()
                })
        }



    }

    fun updateItems(data: List<UserGuideVo>) {
        // notifyDataSetChanged fires onChanged on every registered observer, which is how
        // GestureJumpListener learns the page count.
        items = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }


}
