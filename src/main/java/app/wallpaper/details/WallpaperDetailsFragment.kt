/*
 * Shows the details page for one wallpaper and drives its preview player and download button. The
 * wallpaper id is restored from saved state or arguments, then used to bind the cover, theme
 * colours and menu and to select the wallpaper in the download view model. onResume asks the
 * preview view model to select or download the preview. A successful preview download selects it
 * by id, which emits a looper bean that the player presenter plays, and its first frame hides the
 * static cover. Download states become button states, and an install event applies the wallpaper
 * either directly or through a system screen whose result returns through onActivityResult.
 */
package app.wallpaper.details

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperBeanReviewedEvent
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.bean.WallpaperLooperBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.config.wallpaperService
import com.landaren.desktopportal.main.looperip.MainLooperPresenter
import com.landaren.desktopportal.main.looperip.PreviewDownloadManager
import com.landaren.desktopportal.ui.details.WallpaperDetailsMenuView
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.landaren.videowallpaper.beans.WallpaperActionData
import com.landaren.videowallpaper.data.PlayType
import app.track.upload.ActionType
import app.track.upload.dispatch
import app.video.binding.ExceptionFormatter
import app.video.binding.ContextScope
import app.image.glide.getThemeColorInt
import app.image.glide.isHasVideoUpdate
import app.image.glide.isRunCurrent
import app.image.glide.isVideoDownloadSuccess
import app.image.glide.selectThisWallpaper
import app.image.glide.setImageUrl
import app.home.viewmodel.WallpaperPreviewViewModel
import app.log.Logger
import app.looper.VideoPlayerApi
import app.player.receiver.WallpaperBroadcastsKt.send
import app.util.WallpaperScriptLoader
import app.util2.getApplication
import app.util2.getRootViewHeight
import app.util2.getStatusBarHeight
import app.util2.setVisibleOrGone
import app.util2.showToast
import app.util2.onClick2 as setOnClickListener2
import app.util2.EventBus
import app.util2.StatusBarUtil
import app.wallpaper.detail.viewmodel.VisibilityViewModel
import app.wallpaper.download.DownloadButtonState
import app.wallpaper.download.DownloadState
import app.wallpaper.download.WallpaperDownloadManager2
import app.wallpaper.download.WallpaperDownloadViewModel
import app.wallpaper.download.adapter.WallpaperIdHolder
import app.wallpaper.ui.createViewModelFactory

class WallpaperDetailsFragment : Fragment() {

    /**
     * Assigned in onCreate, and restoreWallpaper, applyWallpaper and handleSetupResult all read
     * it, so it must be set before onViewCreated runs.
     */
    private lateinit var wallpaperConfig: WallpaperConfig
    /**
     * Resolved from an id by restoreWallpaper and stays null when no id is given or the list has
     * no match. In that case every block guarded by it is skipped and no preview or selection is
     * requested.
     */
    private var currentWallpaper: WallpaperBean? = null
    /**
     * Starts at -1f, so the first call to updateBlur with any other value passes its inequality
     * check and sets the volume.
     */
    private var blurHeight = -1f
    /**
     * Cached view, so onCreateView hands back the same inflated layout instead of inflating a new
     * one.
     */
    private var rootView: View? = null

    /**
     * Set to currentWallpaper 30 ms after the first rendered frame and cleared in onPause.
     */
    private var pendingWallpaper: WallpaperBean? = null

    private val downloadViewModel: WallpaperDownloadViewModel by viewModels { createViewModelFactory(this) }
    private val previewViewModel: WallpaperPreviewViewModel by viewModels { createViewModelFactory(this) }
    /**
     * Scoped to the activity rather than this fragment, so other fragments of the same activity
     * get the same instance.
     */
    private val detailViewModel: VisibilityViewModel by activityViewModels() { createViewModelFactory(this) }

    /**
     * Created in onCreate and set to null in onDestroy, which is why every call on it is
     * null-safe.
     */
    private var looperPresenter: VideoPlayerApi.PlayerControl? = null

    /**
     * Acts only while the download view model has a selected wallpaper. Only Progress results have
     * an effect, and their percentage is forwarded to the indicator and the label.
     */
    private val downloadResultObserver = Observer<WallpaperDownloadResult> { result ->
        downloadViewModel.selectedWallpaper?.value?.also {
            Logger.info("downloadResultObserver() called with $result")
            when (result) {
                is WallpaperDownloadResult.Success -> {
                }
                is WallpaperDownloadResult.Progress -> {
                    updateDownloadProgress(result.progress)
                }

                is WallpaperDownloadResult.Error -> {
                }
                else -> {}
            }
        }
    }

    /**
     * Returns the text colour for a button state. It uses a fixed grey when the fragment has no
     * context, for example after it is detached.
     */
    private fun colorForStatus(status: DownloadButtonState): Int {
        return context?.run {
            when (status) {
                DownloadButtonState.UPDATE -> {
                    ContextCompat.getColor(this, R.color.white)
                }
                DownloadButtonState.CURRENT -> {
                    ContextCompat.getColor(this, R.color.color_7a424f6b)
                }
                else -> ContextCompat.getColor(this, R.color.color_99000000)
            }
        } ?: Color.parseColor("#919191")
    }

    /**
     * Maps a DownloadState to a button state and applies it, but only while a wallpaper is
     * selected. For example, a state that is neither downloading nor downloaded, for a paused id
     * that also has an update, gives STOP.
     */
    private val downloadStatusObserver = Observer<DownloadState> { state ->
        Logger.info("downloadStatusObserver() called with: state = $state")
        downloadViewModel.selectedWallpaper?.value?.also {
            updateDownloadButton5(
                when (state) {
                    is DownloadState.Downloading -> {
                        DownloadButtonState.IN_PROGRESS
                    }
                    is DownloadState.Downloaded -> {
                        // 已下载
                        when {
                            // A downloaded wallpaper shows CURRENT only if it is the one currently
                            // running, and INSTALL otherwise.
                            it.isRunCurrent(getApplication()) -> DownloadButtonState.CURRENT
                            else -> DownloadButtonState.INSTALL
                        }
                    }
                    else -> {
                        // 版本不一致 -》update
                        // 未下载 -》new
                        val hasUpdate = it.isHasVideoUpdate(getApplication())
                        when {
                            // The pause check comes before the update check, so a paused download
                            // always shows STOP even when a newer version exists.
                            WallpaperDownloadManager2.isPaused(it.id) -> DownloadButtonState.STOP
                            hasUpdate -> DownloadButtonState.UPDATE
                            else -> DownloadButtonState.NEW
                        }
                    }
                }
            )
        }
    }

    /**
     * Ignores the emitted value and acts on the wallpaper selected in the download view model. It
     * returns early when that wallpaper is already the running one, so applying is not repeated.
     */
    private val installActionObserver = Observer<WallpaperBean> {
        val wallpaper: WallpaperBean = downloadViewModel.selectedWallpaper?.value ?: return@Observer
        Logger.info("installActionObserver() called with $wallpaper")
        if (wallpaper.isRunCurrent(getApplication())) {
            Logger.error("installActionObserver called : already install with$wallpaper")
            return@Observer
        }
        // The script is prepared before applyWallpaper, on both of its paths.
        WallpaperScriptLoader.prepareWallpaperScript()
        applyWallpaper(wallpaper)
    }

    private val playerListener = object : Player.Listener {
        override fun onRenderedFirstFrame() {
            Logger.info("onRenderedFirstFrame() called")
            // Waits 30 ms before hiding the cover, and looks the cover up again because the view
            // may have changed by the time this runs.
            rootView?.postDelayed({
                rootView?.findViewById<ImageView>(R.id.wallpaperDetailsCover)?.run {
                    this.setVisibleOrGone(false)
                }
                pendingWallpaper = currentWallpaper
            }, 30L)
        }

        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
        }

        override fun onPositionDiscontinuity(reason: Int) {

        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger.info("Player.Listene playWhenReady = $playWhenReady, playbackState = $playbackState")
        }

        // Logs the error with its full stack trace, then falls through to the listener's default
        // handling.
        override fun onPlayerError(error: ExoPlaybackException) {
            Logger.error(
                "onPlayerError() called with: error = $error \n\t" + ExceptionFormatter.stackTraceToString(error)
            )
            super.onPlayerError(error)
        }
    }

    /**
     * Each selected wallpaper yields a progress LiveData for its id. The observer is removed first
     * so a repeated event for the same id does not attach it twice. Its owner is the fragment, not
     * the view lifecycle.
     */
    private val previewDownloadEventObserver = Observer<WallpaperBean> {
        Logger.info("previewDownloadEventObserver() called with $it")
        previewViewModel.observePreviewDownload2(it.id).run {
            removeObserver(previewDownloadProgressObserver)
            observe(this@WallpaperDetailsFragment, previewDownloadProgressObserver)
        }
    }

    /**
     * Only a Success whose id matches the current wallpaper has an effect. Selecting by that id
     * (with false) is what later feeds previewLooperData and so previewSelectObserver.
     */
    private val previewDownloadProgressObserver = Observer<WallpaperDownloadResult> { result ->
        Logger.info("previewDownloadProgressObserver() called with $result")
        val wallpaperId = result.wallpaperId
        when (result) {
            is WallpaperDownloadResult.Progress -> {

            }
            is WallpaperDownloadResult.Success -> {
                currentWallpaper?.also {
                    if (wallpaperId == it.id) {
                        previewViewModel.selectWallpaperById(wallpaperId, false)
                    }
                }
            }
            is WallpaperDownloadResult.Error -> {

            }
            else -> {}
        }
    }

    /**
     * Ignores beans for other wallpapers. The copy switches VIDEO to VIDEO_PREVIEW and IMAGE to
     * IMAGE_PREVIEW, leaves other play types as they are, and does not modify the emitted bean.
     */
    private val previewSelectObserver = Observer<WallpaperLooperBean> {
        Logger.info("previewSelectObserver() called $it")
        if (it.id == currentWallpaper?.id) {
            val playData = it.copy(
                playType = when (it.playType) {
                    PlayType.VIDEO -> PlayType.VIDEO_PREVIEW
                    PlayType.IMAGE -> PlayType.IMAGE_PREVIEW
                    else -> it.playType
                }
            )
            // A bean that arrives while the fragment is not resumed is dropped. onResume calls
            // selectOrDownload2 again, so the preview is requested afresh.
            if (!isResumed) {
                Logger.info("previewSelectObserver() called $it, but not resume")
                return@Observer
            }
            looperPresenter?.setVideo(playData, playerListener)
        }
    }

    /**
     * Turns a blur height into player volume. For example, a root height of 2000 and a blurHeight
     * of 500 give a percent of 0.25 and a volume of 0.75. If the layout is missing, the status bar
     * height is the divisor.
     */
    private fun updateBlur(blurHeight: Float) {
        if (this.blurHeight != blurHeight) {
            this.blurHeight = blurHeight
            val blurLayout = view?.findViewById<ConstraintLayout>(R.id.wallpaperDetailsRootLayout)
            val percent = blurHeight * 1.0f / (blurLayout?.run {
                this.getRootViewHeight()
            } ?: getStatusBarHeight())
            val blurFactor = 1.0f - percent
            Logger.info("blurHeight:$blurHeight, factor = $blurFactor")
            looperPresenter?.setVolume(blurFactor)
        }
    }

    /**
     * The same progress value moves the indicator and fills the format argument of the IN_PROGRESS
     * label text.
     */
    private fun updateDownloadProgress(progress: Int) {
        val downloadIndicator = view?.findViewById<LinearProgressIndicator>(R.id.downloadIndicator)
        downloadIndicator?.setProgress(progress, true)
        val downloadTV = view?.findViewById<TextView>(R.id.downloadTv)
        downloadTV?.text = requireContext().getString(DownloadButtonState.IN_PROGRESS.textRes, progress)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wallpaperConfig = ConfigManager.getWallpaperConfig(requireContext())
        looperPresenter = MainLooperPresenter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the cached view when one exists, so views and listeners bound earlier stay on it.
        rootView = rootView ?: inflater.inflate(R.layout.fragment_wallpaper_pager_details, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // restoreWallpaper must run before bindViews and bindObservers, because both read
        // currentWallpaper.
        context?.also { context ->
            restoreWallpaper(savedInstanceState)
            bindViews(view)
            bindObservers(view)
            // The presenter is initialised with the context before it receives the TextureView it
            // renders into.
            looperPresenter?.onCreate2(context)
            looperPresenter?.setPlayerView(requireView().findViewById<TextureView>(R.id.looperIPView))
        }
        setupPlaceholder()
        bindBackButton()
        // Existing registrations are removed first, because the cached rootView lets onViewCreated
        // run again with a new viewLifecycleOwner.
        previewViewModel.wallpaperSelectData.removeObserver(previewDownloadEventObserver)
        previewViewModel.previewLooperData.removeObserver(previewSelectObserver)

        previewViewModel.wallpaperSelectData.observe(viewLifecycleOwner, previewDownloadEventObserver)
        previewViewModel.previewLooperData.observe(viewLifecycleOwner, previewSelectObserver)
    }

    /**
     * Colours and images come from currentWallpaper and are skipped when it is null. The bottom
     * margin is applied in every case.
     */
    private fun bindViews(view: View) {
        currentWallpaper?.also { wallpaper ->
            view.findViewById<View>(R.id.downloadBg).backgroundTintList =
                ColorStateList.valueOf(wallpaper.getThemeColorInt())
            val smallImage = wallpaper.cover
            val bitmap = smallImage
            val blurImage = wallpaper.hdCover
            // The cover image is loaded only when an HD cover exists, and the small cover is
            // passed as the second argument.
            if (blurImage != null) {
                view.findViewById<ImageView?>(R.id.wallpaperDetailsCover)?.run {
                    setImageUrl(blurImage, bitmap)
                }
            }

            // The back button gets an oval background filled with the wallpaper's theme colour.
            val drawable = ShapeDrawable(OvalShape())
            val paint: Paint = drawable.getPaint()
            paint.color = wallpaper.getThemeColorInt()
            view.findViewById<ImageView>(R.id.imgBack).setBackgroundDrawable(drawable)

            view.findViewById<WallpaperDetailsMenuView>(R.id.detailLayout)?.bind(wallpaper)
        }
        // 底部导航
        val bottomLayout = view.findViewById<RelativeLayout>(R.id.rlBottomOut)
        val layoutParams = bottomLayout.layoutParams as ConstraintLayout.LayoutParams
        // The bottom bar sits 5 px above the navigation bar, so a 48 px navigation bar gives a 53
        // px margin.
        layoutParams.bottomMargin = StatusBarUtil.getNavigationBarHeight() + 5
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindBackButton() {
        val imgBack = view?.findViewById<ImageView>(R.id.imgBack)
        // Back closes the whole hosting activity, not just this fragment.
        imgBack?.setOnClickListener2 {
            activity?.finish()
        }
    }

    private fun setupPlaceholder() {

    }

    /**
     * The text colour is always updated. The text is replaced for every state except IN_PROGRESS,
     * whose label updateDownloadProgress writes with the percentage.
     */
    private fun updateDownloadButton5(status: DownloadButtonState) {
        Logger.info("updateDownloadButton() called with: status = $status")
        view?.findViewById<TextView>(R.id.downloadTv)?.also {
            it.setTextColor(colorForStatus(status))
            if (status != DownloadButtonState.IN_PROGRESS) {
                it.text = requireContext().getString(status.textRes)
            }
        }
        // The indicator is shown for IN_PROGRESS and STOP. Any other state resets it to 0 and
        // hides it.
        view?.findViewById<LinearProgressIndicator>(R.id.downloadIndicator).also {
            if (status == DownloadButtonState.IN_PROGRESS) {
                it?.start()
            } else if (status == DownloadButtonState.STOP) {
                it?.start()
            } else {
                it?.setProgress(0, true)
                it?.stop()
            }
        }
        // The background is re-tinted with the current wallpaper's theme colour on every state
        // change.
        view?.findViewById<View>(R.id.downloadBg)?.also { downloadBg ->
            currentWallpaper?.also {
                downloadBg.backgroundTintList = ColorStateList.valueOf(it.getThemeColorInt())
            }
        }
    }

    /**
     * Refuses with a toast unless the video download succeeded. Otherwise it applies the wallpaper
     * directly when the wallpaper service is open, or starts the system wallpaper screen.
     */
    private fun applyWallpaper(it: WallpaperBean) {
        if (!it.isVideoDownloadSuccess()) {
            showToast(getString(R.string.setup_wallpaper_error_toast_res_not_found))
            return
        }
        if (wallpaperConfig.isOpenWallpaper()) {
            it.selectThisWallpaper(requireContext())
            val actionContext = requireContext()
            // The context is captured before posting, so the delayed broadcast 200 ms later does
            // not depend on the fragment still being attached.
            rootView?.postDelayed({
                send(WallpaperActionData(isSelectWallpaperChanged = true, format = it.format, showActionBar = true), actionContext)
            }, 200)
            // Other listeners learn the newly selected id through the event bus.
            EventBus.post(WallpaperIdHolder(it.id))
            updateDownloadButton5(DownloadButtonState.CURRENT)
            showToast(getString(R.string.toast_set_success))
            ActionType.CHANGE_WALLPAPER.dispatch(requireContext())
        } else {
            activity?.also { activity ->
                ContextScope.startWallpaperForResult(activity, wallpaperService.name, 1025)
            }
        }
        // The wallpaper is added to the play list on both paths, before the system screen returns
        // a result.
        wallpaperConfig.add2PlayList(it)
    }

    /**
     * The observers are tied to the view lifecycle. Selecting the current id lets the download
     * view model report that wallpaper's state.
     */
    private fun bindObservers(view: View) {
        downloadViewModel.downloadResult.observe(viewLifecycleOwner, downloadResultObserver)
        downloadViewModel.downloadState.observe(viewLifecycleOwner, downloadStatusObserver)
        downloadViewModel.wallpaperEvent.observe(viewLifecycleOwner, installActionObserver)
        currentWallpaper?.also {
            downloadViewModel.selectWallpaper(it.id)
        }
        // The click only notifies the download view model, and the button text is not changed
        // here.
        view.findViewById<TextView>(R.id.downloadTv)?.setOnClickListener2 {
            Logger.info("downloadTv() onClick called")
            downloadViewModel.onItemClick()
        }
    }


    override fun onStart() {
        super.onStart()
        Logger.info("onStart() called")
    }

    /**
     * Marks the wallpaper as reviewed, resumes the player, requests the preview and reselects the
     * wallpaper for download state. This undoes what onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        Logger.info("onResume() called with wallpaper " + currentWallpaper?.id)
        EventBus.post(WallpaperBeanReviewedEvent(currentWallpaper?.id))
        looperPresenter?.resume()
        currentWallpaper?.also {
            previewViewModel.selectOrDownload2(it, true)
        }
        currentWallpaper?.also {
            downloadViewModel.selectWallpaper(it.id)
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.info("onStop() called $currentWallpaper")
    }

    /**
     * Pauses playback, requests cancellation of the preview download and shows the cover again, so
     * it hides the last frame until a new first frame renders.
     */
    override fun onPause() {
        super.onPause()
        Logger.info("onPause() called with wallpaper " + currentWallpaper?.id)
        looperPresenter?.pause()
        currentWallpaper?.also { PreviewDownloadManager.requestCancel2(it.id) }
        rootView?.findViewById<ImageView>(R.id.wallpaperDetailsCover)?.run {
            this.setVisibleOrGone(true)
        }
        pendingWallpaper = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter and drops the reference. Exceptions are caught and printed so
        // they do not propagate from onDestroy.
        try {
            looperPresenter?.onDestroy2(true)
            looperPresenter = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info("onActivityResult() called with: requestCode = $requestCode, resultCode = $resultCode, data = $data")
        // Only the code used by startWallpaperForResult is handled.
        if (requestCode == 1025) {
            handleSetupResult(resultCode, data)
        }
    }

    private fun handleSetupResult(resultCode: Int, data: Intent?) {
        // Any result other than RESULT_CANCELED counts as success, including RESULT_OK and custom
        // codes.
        if (resultCode != Activity.RESULT_CANCELED) {
            showToast(getString(R.string.toast_set_success))
            ActionType.CHANGE_WALLPAPER.dispatch(requireContext())
            currentWallpaper?.also {
                it.selectThisWallpaper(requireContext())
            }
            currentWallpaper?.also {
                EventBus.post(WallpaperIdHolder(it.id))
            }
        }
    }

    /**
     * Arguments are read after saved state, so when both carry an id the argument's id wins.
     */
    private fun restoreWallpaper(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            (savedInstanceState.getString(DATA_KEY_WALLPAPER_ID))?.also {
                currentWallpaper = wallpaperConfig.getWallpaperFromList(it)
                Logger.info("onViewCreated savedInstanceState wallpaper = $it,$currentWallpaper")
            }
        }
        if (arguments != null) {
            (requireArguments().getString(DATA_KEY_WALLPAPER_ID))?.also {
                currentWallpaper = wallpaperConfig.getWallpaperFromList(it)
                Logger.info("onViewCreated load from arguments wallpaper = $it,$currentWallpaper")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the id, or null when there is no wallpaper, and getString reads it back in
        // restoreWallpaper.
        outState.putSerializable(DATA_KEY_WALLPAPER_ID, currentWallpaper?.id)
    }


    companion object {
        const val DATA_KEY_WALLPAPER_ID = "data_key_wallpaper_id"

        /**
         * Builds the fragment with the wallpaper id in its arguments, which restoreWallpaper later
         * resolves.
         */
        fun newInstance(data: String) = WallpaperDetailsFragment().apply {
            arguments = Bundle().also {
                it.putString(DATA_KEY_WALLPAPER_ID, data)
            }
        }
    }
}

// 旧版进度条的 start/stop 即现在的 show/hide
private fun LinearProgressIndicator.start() = show()
/**
 * Both helpers are file-private and are called only from updateDownloadButton5.
 */
private fun LinearProgressIndicator.stop() = hide()
