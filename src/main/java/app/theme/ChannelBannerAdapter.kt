/*
 * Shows channels as banner pages. onCreateHolder makes each page a full-size, center-cropped
 * ImageView wrapped in ChannelViewHolder. onBindView sends taps on that page to clickListener with
 * its ChannelBean and loads a blurred image into it with Glide. The bean goes only to the
 * listener; the image request does not read it.
 */
package app.theme

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util2.onClick
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.youth.banner.adapter.BannerAdapter
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**

banner adapter that shows the channels, every item loads the same featured image

@param imageUrls a list of channel bean

 */
class ChannelBannerAdapter(
    imageUrls: List<ChannelBean>
) : BannerAdapter<ChannelBean, ChannelBannerAdapter.ChannelViewHolder>(imageUrls) {

    /**
     * Read when a page is tapped, not when it is bound, so assigning a new listener later also
     * applies to pages already shown; the default ignores taps.
     */
    var clickListener: (ChannelBean) -> Unit = {}

    override fun onBindView(
        holder: ChannelViewHolder,
        data: ChannelBean,
        position: Int,
        size: Int
    ) {
        holder.itemView.onClick {
            clickListener(data)
        }
        // The blur is a bitmap transformation, and the same drawable is shown both while loading
        // and when the load fails.
        val requestOptions = RequestOptions.bitmapTransform(jp.wasabeef.glide.transformations.BlurTransformation()).placeholder(R.drawable.channel_bg_lumi).error(R.drawable.channel_bg_lumi)
        // dontAnimate swaps the placeholder for the image with no transition, and
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk for later
        // binds.
        Glide.with(holder.itemView)
            .load("https://ynote-resource-dl.lx.netease.com/ydl/resource?key=user%40example.com%2F25A276646470494EB767C8BA4FA359A0&mime=image%2Fpng&name=image_channel_featured.png&reqId=9680a34c-f8e2-48f9-802e-4c433d2e5ee4&ts=1627987204053&type=NOS&sign=YOUR_SIGN")
            .apply(requestOptions)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imageView)

    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder =
        ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // CENTER_CROP fills the page and keeps the aspect ratio, cutting off whatever
            // overflows.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }.let(::ChannelViewHolder)

    class ChannelViewHolder(view: View): RecyclerView.ViewHolder(view) {
        // The cast holds because onCreateHolder always passes an ImageView; any other view would
        // throw ClassCastException.
        var imageView: ImageView = view as ImageView
    }

}
