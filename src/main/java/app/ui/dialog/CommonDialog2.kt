/*
 * Builds a configurable dialog from one fixed layout. Each with* method or setter stores its value
 * in a field and then pushes it into the matching view. The view lookups are null-checked, so a
 * call made before the layout exists only records the value. onCreate inflates the layout and
 * replays every stored field through the same methods, so settings made before or after showing
 * end up the same. The progress getters return layout views directly for callers to drive.
 */
package app.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.progressindicator.LinearProgressIndicator
import androidx.annotation.Nullable
import androidx.appcompat.app.AppCompatDialog
import com.landaren.desktopportal.R
import app.util2.dp2px
import app.util2.onClick2
import app.util2.setVisibleOrGone
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.android.synthetic.main.dialog_common_style.*

class CommonDialog2 constructor(context: Context?) : AppCompatDialog(context) {

    // Written by setTitle and replayed by onCreate through withTitle.
    var dialogTitle: CharSequence? = null

    // Shares coverIv with coverResId. onCreate applies the drawable first and the resource second,
    // so a set resource replaces the drawable once loaded.
    var coverImage: Drawable? = null
    var coverResId: Int? = null
    var titleTips: CharSequence? = null

    /*消息信息。默认null*/
    var message: CharSequence? = null

    /*消息内容提示*/
    var messageTips: CharSequence? = null

    /*提示信息*/
    var warning: CharSequence? = null
    var positiveText: CharSequence? = null

    // Only DialogStyle.horizontal() or DialogStyle.vertical() are valid. onCreate replays this
    // through withButtonStyle, so any other value assigned directly throws there.
    var buttonStyle: Int = DialogStyle.vertical()
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeText: CharSequence? = null
    var negativeListener: DialogInterface.OnClickListener? = null
    var cancelListener: DialogInterface.OnCancelListener? = null

    /*标题文本对齐方式*/
    var titleGravity: Int = Gravity.CENTER_HORIZONTAL
    // Mirrors the last setCancelable flag and also decides whether cancelIv is shown.
    var dialogCancelable: Boolean = true
    var messageGravity: Int = Gravity.START

    /*消息信息最大行数*/
    var maxLines: Int = Int.MAX_VALUE

    // Routes through the overridden setTitle so dialogTitle is stored as well as displayed.
    fun withTitle(title: CharSequence?): CommonDialog2 {
        setTitle(title)
        return this
    }

    fun withTitleTips(titleTips: CharSequence?): CommonDialog2 {
        this.titleTips = titleTips
        // Visibility depends only on null, so an empty string still shows an empty view.
        titleTipsTv?.let { it.setVisibleOrGone(titleTips != null) }
        titleTipsTv?.text = titleTips
        return this
    }

    fun withCoverImage(@Nullable coverImage: Drawable?): CommonDialog2 {
        this.coverImage = coverImage
        coverIv?.let { it.setVisibleOrGone(coverImage != null) }
        coverIv?.setImageDrawable(coverImage)
        return this
    }

    // A null resource leaves coverIv untouched, including any visibility set by withCoverImage. A
    // non-null one shows the view at a fixed 110dp height and loads the resource as a GIF with
    // full disk caching.
    fun withCoverResource(coverRes: Int?): CommonDialog2 {
        coverResId = coverRes
        coverIv?.run {
            coverResId?.let {
                this.setVisibleOrGone(true)
                scaleType = ImageView.ScaleType.FIT_CENTER
                val distance = (110f.dp2px())
                // Height is fixed at 110dp with a 10dp top margin.
                val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, distance)
                layoutParams.topMargin = 10.dp2px()
                this.layoutParams = layoutParams
                /*加载封面资源图*/
                Glide.with(this@CommonDialog2.context).asGif().load(it).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.abc_vector_test)
                        .into(this)
            }
        }
        return this
    }

    // maxLines defaults on every call, so withMessage(text) after withMessage(text, 3) removes the
    // three-line limit.
    fun withMessage(message: CharSequence?, maxLines: Int = Int.MAX_VALUE): CommonDialog2 {
        this.message = message
        this.maxLines = maxLines
        // Link movement makes clickable spans in the message respond to taps. Highlight colour 0
        // stops the tapped span from being tinted.
        messageTv?.movementMethod = LinkMovementMethod.getInstance()
        messageTv?.highlightColor = 0
        messageTv?.let { it.setVisibleOrGone(message != null) }
        messageTv?.text = message
        messageTv?.maxLines = maxLines
        return this
    }

    fun withMessageTips(messageTips: CharSequence?): CommonDialog2 {
        this.messageTips = messageTips
        messageTipsTv?.text = messageTips
        messageTipsTv?.let { it.setVisibleOrGone(messageTips != null) }
        return this
    }

    // Affects only the message body. Message tips follow titleGravity instead.
    fun withMessageGravity(gravity: Int): CommonDialog2 {
        messageGravity = gravity
        messageTv?.gravity = messageGravity
        return this
    }

    fun withWarning(warning: CharSequence?): CommonDialog2 {
        this.warning = warning
        warningTv?.let { it.setVisibleOrGone(warning != null) }
        warningTv?.text = warning
        return this
    }

    // Visibility follows the listener, not the text, so text with a null listener keeps both
    // buttons hidden. The horizontal and vertical buttons are both filled in; buttonStyle decides
    // which row shows. The click handler only calls the listener with BUTTON_POSITIVE and makes no
    // dismiss call itself.
    fun withPositiveButton(text: CharSequence?, @Nullable listener: DialogInterface.OnClickListener?): CommonDialog2 {
        positiveText = text
        positiveListener = listener

        hPositiveTv?.text = positiveText
        hPositiveTv?.let { it.setVisibleOrGone(listener != null) }
        hPositiveTv?.let { it.onClick2 { listener?.onClick(this, DialogInterface.BUTTON_POSITIVE) } }

        vPositiveTv?.text = positiveText
        vPositiveTv?.let { it.setVisibleOrGone(listener != null) }
        vPositiveTv?.let { it.onClick2 { listener?.onClick(this, DialogInterface.BUTTON_POSITIVE) } }

        return this
    }

    // Same pattern as withPositiveButton, reporting BUTTON_NEGATIVE.
    fun withNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): CommonDialog2 {
        negativeText = text
        negativeListener = listener

        hNegativeTv?.text = negativeText
        hNegativeTv?.let { it.setVisibleOrGone(listener != null) }
        hNegativeTv?.let { it.onClick2 { listener?.onClick(this, DialogInterface.BUTTON_NEGATIVE) } }

        vNegativeTv?.text = negativeText
        vNegativeTv?.let { it.setVisibleOrGone(listener != null) }
        vNegativeTv?.let { it.onClick2 { listener?.onClick(this, DialogInterface.BUTTON_NEGATIVE) } }

        return this
    }

    // Rejects any other style with IllegalArgumentException before storing it. Then shows exactly
    // one of the two button rows.
    fun withButtonStyle(style: Int): CommonDialog2 {
        if (style != DialogStyle.horizontal() && style != DialogStyle.vertical()) {
            throw IllegalArgumentException("limit button style $style")
        }
        buttonStyle = style
        hActionLl?.let { it.setVisibleOrGone(style == DialogStyle.horizontal()) }
        vActionLl?.let { it.setVisibleOrGone(style == DialogStyle.vertical()) }
        return this
    }

    // Applies to the title, title tips and message tips, but not the message body.
    fun withTitleGravity(titleGravity: Int): CommonDialog2 {
        this.titleGravity = titleGravity
        titleTv?.gravity = this.titleGravity
        titleTipsTv?.gravity = this.titleGravity
        messageTipsTv?.gravity = this.titleGravity
        return this
    }

    // The window background is cleared so only the layout's own background draws. Cancel handling
    // is wired after inflation so cancelIv exists when its click and visibility are set.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.dialog_common_style)
        window?.setBackgroundDrawable(null)

        withTitle(dialogTitle)
        withCoverImage(coverImage)
        withCoverResource(coverResId)
        withButtonStyle(buttonStyle)
        withTitleGravity(titleGravity)
        withMessageGravity(messageGravity)
        withTitleTips(titleTips)
        withMessageTips(messageTips)
        withMessage(message, maxLines)
        withWarning(warning)
        withPositiveButton(positiveText, positiveListener)
        withNegativeButton(negativeText, negativeListener)
        setOnCancelListener(cancelListener)
        setCancelable(dialogCancelable)
    }

    // Returns the horizontal button row, whichever style is active.
    fun getNegativeLayout(): LinearLayout {
        return hActionLl
    }

    // Returns the vertical button row, whichever style is active.
    fun getPositiveLayout(): LinearLayout {
        return vActionLl
    }

    // Resolves the string and uses the CharSequence overload so the stored title stays in sync.
    override fun setTitle(titleId: Int) {
        setTitle(context.getString(titleId))
    }

    // The field is stored before the view is touched, so onCreate can replay a title set early.
    // Links in the title are clickable without a highlight.
    override fun setTitle(title: CharSequence?) {
        this.dialogTitle = title
        titleTv?.movementMethod = LinkMovementMethod.getInstance()
        titleTv?.highlightColor = 0
        titleTv?.text = this.dialogTitle
        titleTv?.let { it.setVisibleOrGone(title != null) }
    }

    // cancelIv is visible only while the dialog is cancelable.
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        dialogCancelable = flag
        cancelIv?.let { it.setVisibleOrGone(dialogCancelable) }
    }

    // cancelIv calls cancel(), which goes through the dialog's normal cancel path and so reaches
    // the listener passed to super. The listener is kept for the replay in onCreate.
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelIv?.let { it.onClick2 { this.cancel() } }
        cancelListener = listener
        super.setOnCancelListener(cancelListener)
    }

    // These getters hand out layout views directly; this class stores no progress state of its
    // own.
    fun getProgressIndicator(): LinearProgressIndicator {
        return upgradeDownloadIndicator
    }

    fun getProgressText(): TextView {
        return upgradeProgressTv
    }

    fun getProgressLayout(): ConstraintLayout {
        return progressLayout
    }

}
