/*
 * Shows a full-height bottom sheet that cannot be cancelled and lets the user choose between
 * "mp4_mode" and "usm_mode", each with an animated GIF preview. onViewCreated reads the saved mode
 * from the wallpaper config into usmMode, loads both GIFs and the warning text, then marks the
 * saved mode as selected. Tapping a row updates selectedMode, the text colors, the checkboxes and
 * the card outlines, and restarts that row's preview. Done calls confirmListener only when
 * selectedMode differs from the saved mode, the close icon calls cancelListener, and both then go
 * through the guarded dismiss.
 */
package app.colormode

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.card.MaterialCardView
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.ConfigManager

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.log.Logger
import com.landaren.sora.commlib.util.DensityUtils
import app.util2.dp2px
import app.util2.getApplication
import app.util2.getColor
import app.util2.LanguageManager
import app.util2.onClick2

class ColorModeDialog : BottomSheetDialogFragment() {

    /**
     * Defaults to an empty lambda, so the click handlers can call it before any setter has run.
     */
    var cancelListener: () -> Unit = {}
    var confirmListener: () -> Unit = {}
    /**
     * Holds the mode saved in config when the view was created. Row taps never change it, so Done
     * can compare the current pick against it.
     */
    var usmMode = false
    var hasPendingChange = false
    /**
     * Empty until setupViews selects the initial mode. After that it always holds "mp4_mode" or
     * "usm_mode", set by selectMp4Mode or selectUsmMode.
     */
    var selectedMode = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_lumi_color_mode_change, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The fragment's root view sits inside the sheet's container, and that container's
        // CoordinatorLayout params carry the BottomSheetBehavior. The cast throws if the dialog is
        // hosted any other way.
        val containerLayout = requireView()
        val bottomCard = containerLayout.parent as View
        val parentParams = bottomCard.layoutParams as CoordinatorLayout.LayoutParams
        (parentParams.behavior as BottomSheetBehavior<*>?)?.run {
            state = 3
            // With a peek height equal to the screen height, even the collapsed position shows the
            // whole sheet.
            peekHeight = DensityUtils.getScreenHeight()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.run { setBackgroundDrawableResource(R.color.transparent) }
            // Cancelling is turned off on both the Dialog and the fragment, and outside touches
            // are ignored too. As a result, only Done and the close icon can close the sheet.
            setCancelable(false)
            this@ColorModeDialog.isCancelable = false
            setCanceledOnTouchOutside(false)
            // Returning true for the back key's ACTION_DOWN consumes the press, so back does
            // nothing while the sheet is shown.
            setOnKeyListener { dialog, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_BACK
                        && event.action == KeyEvent.ACTION_DOWN
            }
            Logger.log("onCreateDialog() called with: savedInstanceState = $savedInstanceState")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must be read before setupViews, which uses usmMode to pick the initial row and
        // which Done later compares against.
        usmMode = ConfigManager.getWallpaperConfig(getApplication()).isLumiColorModeCustom()
        loadGifs(view)
        setupViews(view)
    }

    private fun setupViews(view: View) {
        view.findViewById<ConstraintLayout>(R.id.mp4ModeLayout).onClick2 {
            selectMp4Mode(view)
            playGifsFor(view, true)
        }
        view.findViewById<ConstraintLayout>(R.id.usmModeLayout).onClick2 {
            selectUsmMode(view)
            playGifsFor(view, false)
        }
        // Marks the saved mode as selected on open. This sets selectedMode equal to the saved
        // value, so an immediate Done calls no listener.
        if (usmMode) {
            selectUsmMode(view)
        } else {
            selectMp4Mode(view)
        }
        // The checkboxes only show state. Blocking direct taps keeps them in step with
        // selectedMode, which only the row handlers change.
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxMp4).apply { isClickable = false }
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxUsm).apply { isClickable = false }

        val doneTv = view.findViewById<TextView>(R.id.tvDone)
        doneTv.onClick2 {
            // Example: the saved config is custom, so usmMode is true and pendingMode is
            // "usm_mode". The user taps the MP4 row, so selectedMode becomes "mp4_mode". The two
            // differ and confirmListener runs. Nothing in this class writes the new mode.
            val pendingMode = if (usmMode) {
                "usm_mode"
            } else {
                "mp4_mode"
            }
            if (selectedMode != pendingMode) {
                confirmListener()
            }
            dismiss()
        }

        // The close icon ignores the current selection and never calls confirmListener.
        requireView().findViewById<ImageView>(R.id.imgCancle).onClick2 {
            cancelListener()
            dismiss()
        }
    }

    /**
     * Colors the MP4 texts as active and the USM texts as inactive, and checks only the MP4 box.
     * selectUsmMode mirrors this exactly, so one row is always highlighted after either call.
     */
    private fun selectMp4Mode(view: View) {
        selectedMode = "mp4_mode"
        view.findViewById<TextView>(R.id.titleMp4)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<TextView>(R.id.mp4Tips1)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<TextView>(R.id.mp4Tips2)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<TextView>(R.id.mp4Tips3)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxMp4).apply { isChecked = true }
        view.findViewById<TextView>(R.id.titleUsm)
            .setTextColor(getColor(requireContext(), R.color.color_ff788398))
        view.findViewById<TextView>(R.id.usmTips1)
            .setTextColor(getColor(requireContext(), R.color.color_ff8592a3))
        view.findViewById<TextView>(R.id.usmTips2)
            .setTextColor(getColor(requireContext(), R.color.color_ff8592a3))
        view.findViewById<TextView>(R.id.usmTips3)
            .setTextColor(getColor(requireContext(), R.color.color_ff8592a3))
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxUsm).apply { isChecked = false }
        updateCoverStroke(view, false)
    }

    private fun selectUsmMode(view: View) {
        selectedMode = "usm_mode"
        view.findViewById<TextView>(R.id.titleUsm)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<TextView>(R.id.usmTips1)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<TextView>(R.id.usmTips2)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<TextView>(R.id.usmTips3)
            .setTextColor(getColor(requireContext(), R.color.color_ff4eb1b3))
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxUsm).apply { isChecked = true }
        view.findViewById<TextView>(R.id.titleMp4)
            .setTextColor(getColor(requireContext(), R.color.color_ff788398))
        view.findViewById<TextView>(R.id.mp4Tips1)
            .setTextColor(getColor(requireContext(), R.color.color_ff8592a3))
        view.findViewById<TextView>(R.id.mp4Tips2)
            .setTextColor(getColor(requireContext(), R.color.color_ff8592a3))
        view.findViewById<TextView>(R.id.mp4Tips3)
            .setTextColor(getColor(requireContext(), R.color.color_ff8592a3))
        view.findViewById<AppCompatCheckBox>(R.id.checkBoxMp4).apply { isChecked = false }
        updateCoverStroke(view, true)
    }

    private fun loadGifs(view: View) {
        // When LanguageManager.isCnsLanguage is true, the _zh variants are used for both the GIF
        // and its cover.
        val usmGifRId = if (LanguageManager.isCnsLanguage(requireContext())) {
            R.drawable.gif_usm_mode_zh
        } else {
            R.drawable.gif_usm_mode
        }
        val usmCoverRId = if (LanguageManager.isCnsLanguage(requireContext())) {
            R.drawable.cover_gif_usm_mode_zh
        } else {
            R.drawable.cover_gif_usm_mode
        }
        // The cover drawable is shown as a placeholder until the GIF is decoded. Until then, the
        // ImageView does not hold a GifDrawable.
        Glide.with(requireContext())
            .asGif()
            .load(usmGifRId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .apply(
                RequestOptions().placeholder(usmCoverRId)
            )
            .into(view.findViewById<ImageView>(R.id.imgUsm))
        val mp4GifRId = if (LanguageManager.isCnsLanguage(requireContext())) {
            R.drawable.gif_mp4_mode_zh
        } else {
            R.drawable.gif_mp4_mode
        }
        val mp4CoverRId = if (LanguageManager.isCnsLanguage(requireContext())) {
            R.drawable.cover_gif_mp4_mode_zh
        } else {
            R.drawable.cover_gif_mp4_mode
        }
        Glide.with(requireContext())
        .asGif()
        .load(mp4GifRId)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .apply(
            RequestOptions().placeholder(mp4CoverRId)
        )
        .addListener(GifLoadListener(view))
        .into(view.findViewById<ImageView>(R.id.imgMp4))

        setupWarningText()
    }

    private fun setupWarningText() {
        val appName = getString(R.string.setting_item_color_mode_hint_2)
        val tips = getString(R.string.setting_item_color_mode_hint_1)
        // The hint_1 text is a format string whose argument is the hint_2 text. That same text is
        // then found again in the result to color it.
        val fullTips = String.format(tips, appName)

        val spannableString = SpannableString(fullTips)
        spannableString.underlineKeyword(appName)
        requireView().findViewById<TextView>(R.id.tvWarningTips).run {
            text = spannableString
        }
        requireView().findViewById<TextView>(R.id.tvWarningTips).run {
            // A transparent highlight color stops any visible tap highlight on the colored
            // keyword.
            highlightColor = ContextCompat.getColor(requireContext(), android.R.color.transparent)
        }
    }

    private fun SpannableString.underlineKeyword(keyword: String) {
        // Despite subclassing UnderlineSpan, the span turns underlining off, so the only visible
        // effect is the keyword's color.
        val linkSpan = object : UnderlineSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(requireActivity() as AppCompatActivity, R.color.color_e67254)
                ds.isUnderlineText = false
            }
        }
        // Only the first occurrence is colored. The keyword must appear in the text, because
        // indexOf returns -1 otherwise and setSpan rejects the resulting range.
        this.setSpan(
            linkSpan, this.indexOf(keyword), this.indexOf(keyword) + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    // true restarts the MP4 preview, false the USM one; the other preview stays stopped
    private fun playGifsFor(view: View, usm: Boolean) {
        // While either ImageView still shows its placeholder rather than a GifDrawable, this does
        // nothing. So a tap before both GIFs have loaded leaves the previews unchanged.
        if (view.findViewById<ImageView>(R.id.imgMp4)?.drawable is GifDrawable &&
                view.findViewById<ImageView>(R.id.imgUsm)?.drawable is GifDrawable) {
            val gifDrawable1 = view.findViewById<ImageView>(R.id.imgMp4).drawable as GifDrawable
            val gifDrawable2 = view.findViewById<ImageView>(R.id.imgUsm).drawable as GifDrawable
            gifDrawable1.stop()
            if (usm) {
                gifDrawable1.startFromFirstFrame()
                gifDrawable2.stop()
            } else {
                gifDrawable2.stop()
                gifDrawable2.startFromFirstFrame()
            }
        }
    }

    /**
     * custom true gives the USM cover a 2dp outline and clears the MP4 one, while false does the
     * reverse. A stroke color of 0 is fully transparent.
     */
    fun updateCoverStroke(view: View, custom: Boolean) {
        if (custom) {
            view.findViewById<MaterialCardView>(R.id.imgUsmCover)
                .strokeColor = ContextCompat.getColor(requireActivity(), R.color.color_ff4eb1b3)
            view.findViewById<MaterialCardView>(R.id.imgUsmCover)
                .strokeWidth = 2.dp2px()
            view.findViewById<MaterialCardView>(R.id.imgMp4Cover)
                .strokeColor = 0
            view.findViewById<MaterialCardView>(R.id.imgMp4Cover)
                .strokeWidth = 0.dp2px()
        } else {
            view.findViewById<MaterialCardView>(R.id.imgUsmCover)
                .strokeColor = 0
            view.findViewById<MaterialCardView>(R.id.imgUsmCover)
                .strokeWidth = 0.dp2px()
            view.findViewById<MaterialCardView>(R.id.imgMp4Cover)
                .strokeColor = ContextCompat.getColor(requireActivity(), R.color.color_ff4eb1b3)
            view.findViewById<MaterialCardView>(R.id.imgMp4Cover)
                .strokeWidth = 2.dp2px()
        }
    }

    /**
     * These setters do the same thing as assigning the public listener fields directly.
     */
    fun setOnCancelListener(listener: () -> Unit) {
        cancelListener = listener
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    override fun dismiss() {
        // A dismiss while the fragment is paused, or after its state is saved, is only logged and
        // skipped. In that case a listener that already ran on Done or the close icon is not
        // followed by closing the sheet.
        if (!isResumed) {
            Logger.warn("dismiss: with isResumed = false")
        } else if (isStateSaved) {
            Logger.warn("dismiss: with isStateSaved = true")
        } else {
            super.dismiss()
        }
    }

    /**
     * This is an inner class because it reads usmMode and calls playGifsFor on the enclosing
     * dialog.
     */
    private inner class GifLoadListener(
            private val view: View
    ) : RequestListener<GifDrawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            Logger.log("onLoadFailed")
            // Returning false leaves the failure to Glide's own handling. The ImageView then keeps
            // whatever Glide shows for a failed load.
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // After 100 ms the preview of the saved mode is restarted: !usmMode is true when MP4
            // is saved and false when USM is saved. The call has no effect if the USM GIF is not
            // ready by then.
            view.findViewById<ImageView>(R.id.imgMp4).postDelayed({
                playGifsFor(view, !usmMode)
            }, 100)
            // Stops the MP4 GIF at once, so it does not run before the delayed call picks which
            // preview plays.
            resource.stop()
            Logger.log("onResourceReady")

            // Returning false lets Glide go on to place the GifDrawable into the ImageView, which
            // playGifsFor relies on.
            return false
        }
    }
}
