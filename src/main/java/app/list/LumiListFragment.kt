/*
 * Shows a horizontal strip of custom-mode wallpapers, with a download or apply button for the
 * wallpaper being previewed. LiveData from download, color and preview view models, plus an
 * event-bus stream of download results, update the fields of the adapter's LumiListVO rows and
 * refresh them in place. Selecting a row tells the preview view model. Its previewLooperData
 * observer then marks the preview row and points the download view model at that wallpaper, so the
 * button follows the preview. wallpaperConfig must be set in onViewCreated before the list,
 * decoration and observers are used.
 */
package app.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.track.upload.ActionDispatcher
import app.track.upload.ActionType
import app.grid.spacing.LeadingSpacingDecoration
import app.grid.spacing.ViewEdgeEffect
import app.home.viewmodel.WallpaperPreviewViewModel
import app.image.glide.getRawId
import app.image.glide.isCustomMode
import app.image.glide.isHasVideoUpdate
import app.image.glide.isRunCurrent
import app.image.glide.isVideoDownloadSuccess
import app.image.glide.selectThisWallpaper
import app.image.glide.showSnackToast
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.list.color.WallpaperColorViewModel
import app.log.Logger
import app.player.receiver.WallpaperBroadcastsKt.send
import app.video.binding.ContextScope
import app.task.PreviewFocusTask
import app.task2.bind
import app.ui.channel.viewmodel.PopupStackViewModel
import app.ui.fragment.AnimatedFragment
import app.ui.transition.ViewTransition
import app.util2.EventBus as RxBus
import app.util2.getApplication
import app.util2.dp2px
import app.util2.onClick
import app.wallpaper.detail.callback.WallpaperDetailCallbacks.DataCallback
import app.wallpaper.download.DownloadButtonState
import app.wallpaper.download.DownloadState
import app.wallpaper.download.WallpaperDownloadManager2
import app.wallpaper.download.WallpaperDownloadViewModel
import app.wallpaper.download.adapter.LumiWallpaperAdapter
import app.wallpaper.download.adapter.WallpaperIdHolder
import app.wallpaper.preview.settings.WallpaperSettingViewModel
import app.wallpaper.ui.createViewModelFactory
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.bean.WallpaperGroupLabelBean
import com.landaren.desktopportal.bean.WallpaperLooperBean
import com.landaren.desktopportal.bean.vo.LumiListVO
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.config.wallpaperService
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.landaren.videowallpaper.beans.WallpaperActionData
import androidx.recyclerview.widget.LinearSnapHelper
import io.reactivex.functions.Consumer
import wallpaper.label.data.WallpaperLabelPresenter

class LumiListFragment : AnimatedFragment(R.layout.fragment_wallpaper_list_lumi), DataCallback {

    companion object {
        fun newInstance(): LumiListFragment = LumiListFragment()
    }

    /**
     * Sent with eventName to analyticsHelper.onDetail, both when the view is created and on every
     * resume.
     */
    val groupKey: String = "0"
    
    override fun getPanelMode(): Int = 2

    /**
     * Scoped to this fragment itself, so its selected wallpaper and download state belong to this
     * list alone.
     */
    private val downloadViewModel by viewModels<WallpaperDownloadViewModel>(
        ownerProducer = {
            this
        },
        factoryProducer = {
            createViewModelFactory(this)
        }
    )

    /**
     * Owned by the activity, so any fragment in the same activity asking for this type gets this
     * same instance.
     */
    private val colorModeViewModel by viewModels<WallpaperSettingViewModel>(
        ownerProducer = {
            requireActivity()
        },
        factoryProducer = {
            createViewModelFactory(this)
        }
    )

    /**
     * This and the next two view models use the parent fragment as owner, so any fragment under
     * that parent requesting the same type shares the instance and its preview and color state.
     */
    private val colorViewModel by viewModels<WallpaperColorViewModel>(
        ownerProducer = {
            requireParentFragment()
        }
    )

    private val previewViewModel by viewModels<WallpaperPreviewViewModel>(
        ownerProducer = {
            requireParentFragment()
        }
    )

    private val previewListViewModel by viewModels<PopupStackViewModel>(
        ownerProducer = {
            requireParentFragment()
        }
    )

    private val eventName: String = "Lumi"

    private val defaultGroupName = "defaultGroup"

    private val analyticsHelper = WallpaperLabelPresenter()

    var adapter: LumiWallpaperAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    private lateinit var wallpaperConfig: WallpaperConfig

    /**
     * Drops clicks once the fragment is detached (activity is null), so onItemClick never reaches
     * requireContext or requireView without a host.
     */
    private val itemClickListener: (vo: LumiListVO, position: Int) -> Unit = { vo, position ->
        if (activity != null) {
            onItemClick(vo, position)
        }
    }

    /**
     * Lazy because it reads wallpaperConfig, which is only assigned in onViewCreated; it is first
     * touched in setupRecyclerView, after that assignment. The leading gap is 12dp in pad mode and
     * 9dp otherwise.
     */
    private val itemDecoration by lazy {
        val space = if (wallpaperConfig.isWallpaperPadMode()) 12.dp2px() else 9.dp2px()
        LeadingSpacingDecoration(space)
    }

    private lateinit var previewReSelectTask: PreviewFocusTask

    /**
     * Maps a download state to a button state, but only for wallpapers found in the config and in
     * custom mode. position is -1 when the wallpaper has no row; the Downloaded branch checks this
     * before refreshing.
     */
    private val downloadStatusObserver = Observer<DownloadState> {
        val wallpaper = wallpaperConfig.getWallpaperFromList(it.id) ?: return@Observer
        if (!wallpaper.isCustomMode()) return@Observer
        Logger.d("downloadStatusObserver() called with: state = $it, wallpaper = ${wallpaper.id}")
        val position = adapter?.items?.indexOfFirst { item ->
            item.id == wallpaper.id
        } ?: -1
        val itemVo = adapter?.items?.getOrNull(position)
        val status = when (it) {
            is DownloadState.Downloaded -> {
                if (position != -1) {
                    itemVo?.downloadProgress = -1
                    adapter?.notifyItemChanged(position)
                }
                if (wallpaper.isRunCurrent(getApplication())) {
                    DownloadButtonState.CURRENT
                } else {
                    DownloadButtonState.INSTALL
                }
            }

            is DownloadState.Incomplete -> {
                val isUpdate: Boolean = wallpaper.isHasVideoUpdate(getApplication())
                val isDownloadPause = WallpaperDownloadManager2.isPaused(wallpaper.id)
                // Pause wins over update. A paused download that also has a video update shows
                // STOP, not UPDATE.
                val status = when {
                    isDownloadPause -> {
                        DownloadButtonState.STOP
                    }

                    isUpdate -> {
                        DownloadButtonState.UPDATE
                    }

                    else -> DownloadButtonState.NEW
                }
                // This branch sets the button itself and returns early, skipping the shared
                // updateDownloadButton at the end. The pause flag is set on a later frame, and the
                // row refresh is posted once more after that, so the rebind reads the new flag.
                updateDownloadButton(status)
                view?.findViewById<RecyclerView>(R.id.wallpaperListView)?.post {
                    itemVo?.isDownloadPause = isDownloadPause
                    view?.findViewById<RecyclerView>(R.id.wallpaperListView)?.post {
                        adapter?.notifyItemChanged(position)
                    }
                }
                return@Observer
            }

            is DownloadState.Downloading -> {
                // A running download can't be paused, so the flag is cleared before the row
                // rebinds and shows progress.
                itemVo?.isDownloadPause = false
                adapter?.notifyItemChanged(position)
                DownloadButtonState.IN_PROGRESS
            }
        }
        updateDownloadButton(status)
    }

    /**
     * Ignores the emitted value and applies whatever downloadViewModel has selected. Applying is
     * skipped if that wallpaper is already the running one.
     */
    private val installActionObserver = Observer<WallpaperBean?> {
        val wallpaper = downloadViewModel.selectedWallpaper.value
        if (wallpaper != null) {
            Logger.d("installActionObserver() called with $wallpaper")
            if (wallpaper.isRunCurrent(getApplication())) {
                Logger.w("installActionObserver called : already install with$wallpaper")
                return@Observer
            }
            applyWallpaper(wallpaper)
        }
    }

    private val downloadResultObserver = Observer<WallpaperDownloadResult> {
        Logger.d("downloadResultObserver() called with $it")
        when {
            // updateDownloadButton leaves the text alone for IN_PROGRESS, so this branch fills in
            // the label using the progress value as the format argument. For example, progress 40
            // also moves the indicator to 40.
            it is WallpaperDownloadResult.Progress -> {
                val downloadStatus = DownloadButtonState.IN_PROGRESS
                requireView().findViewById<LinearProgressIndicator>(R.id.downloadIndicator)
                    .setProgressCompat(it.progress, true)
                requireView().findViewById<TextView>(R.id.downloadTv)
                    .text = requireContext().getString(downloadStatus.textRes, it.progress)
            }

            // A finished download clears the row's update badge. If the completed wallpaper is the
            // one being previewed, it is selected again by id to reload the preview.
            it is WallpaperDownloadResult.Success -> {
                val id = it.wallpaperId
                val listData = adapter?.items ?: return@Observer
                val itemPos = listData.indexOfFirst { item ->
                    id == item.id
                }
                val itemData = listData.getOrNull(itemPos) ?: return@Observer
                itemData.isUpdate = false
                adapter?.notifyItemChanged(itemPos)
                val previewLooperWallpaperBean = previewViewModel.previewLooperData.value
                if (previewLooperWallpaperBean?.id == id) {
                    previewViewModel.selectWallpaperById(id, true)
                }
            }

            it is WallpaperDownloadResult.Error -> {

            }
        }
    }

    /**
     * Writes the new colors onto the row of the wallpaper held by colorViewModel.wallpaper, not
     * onto a wallpaper carried in the emitted value. It returns quietly when no wallpaper is set
     * or the wallpaper has no row.
     */
    private val colorObserver = Observer<WallpaperBackgroundColorsBean?> {
        val wallpaper = colorViewModel.wallpaper.value ?: return@Observer
        Logger.d("colorObserver() called with $it,wallpaper = ${wallpaper.id}")
        val listData = adapter?.items ?: return@Observer
        val index = listData.indexOfFirst { item ->
            item.id == wallpaper.id
        }
        val data = listData.getOrNull(index) ?: return@Observer
        data.backgroundColor = it
        adapter?.notifyItemChanged(index)
    }

    /**
     * Subscribed on the event bus in setupRecyclerView. It acts only on Progress events and copies
     * the percentage into the matching row's downloadProgress. It stops silently if the view or
     * the list is gone.
     */
    private val wallpaperDownloadEvent = Consumer<WallpaperDownloadResult> { event ->
        val id = event.wallpaperId
        val wallpaper =
            previewViewModel.previewLooperData.value?.let { bean ->
                wallpaperConfig.getWallpaperFromList(bean.id)
            }
        if (event is WallpaperDownloadResult.Progress) {
            val progress = event.progress
            kotlin.run {
                val view = view ?: return@run
                val recyclerView = view.findViewById<RecyclerView>(R.id.wallpaperListView)
                    ?: return@run
                val listData = adapter?.items
                val itemVo = listData?.firstOrNull { it.id == id }
                val itemPosition = listData?.indexOf(itemVo)
                itemVo?.downloadProgress = progress
                if (itemPosition != null) {
                    adapter?.notifyItemChanged(itemPosition)
                }
            }
        }
    }

    /**
     * Rebuilds every row with copy, so isPreview is true only where the row id equals the config
     * wallpaper's raw id, and swaps in the new list.
     */
    private val previewSelectObserver = Observer<WallpaperLooperBean> {
        Logger.d("previewSelectObserver() called $it")
        val id = it.id
        adapter?.let { adapter ->
            val wallpaperBean = wallpaperConfig.getWallpaperFromList(id)
            if (wallpaperBean != null) {
                val selectId = wallpaperBean.getRawId()
                adapter.items.map { item ->
                    item.copy(isPreview = item.id == selectId)
                }.let { list ->
                    adapter.updateItems(list.toMutableList())
                }

                // The color view model follows the preview only in custom Lumi color mode.
                if (wallpaperConfig.isLumiColorModeCustom()) {
                    colorViewModel.switchWallpaperById(selectId)
                }
                // The download view model follows too, which drives downloadState and so the
                // download button for the newly previewed wallpaper.
                downloadViewModel.selectWallpaper(selectId)
            }
        }
    }

    /**
     * Fires when a wallpaper is picked for preview. It attaches the progress observer to that
     * wallpaper's preview-download LiveData and clears any earlier failed mark on its row.
     */
    private val previewDownloadEventObserver = Observer<WallpaperBean> {
        Logger.d("previewDownloadEventObserver() called with $it")
        val id = it.id
        val liveData = previewViewModel.observePreviewDownload2(id)
        // Removing first means the observer stays registered only once on this LiveData, however
        // often the same wallpaper is picked. Note the owner here is the fragment's own lifecycle,
        // not viewLifecycleOwner.
        liveData.removeObserver(previewDownloadProgressObserver)
        liveData.observe(this, previewDownloadProgressObserver)
        adapter?.let { adapter ->
            var targetVo: LumiListVO? = null
            for (item in adapter.items) {
                if (item.id == id) {
                    targetVo = item
                    break
                }
            }
            if (targetVo != null) {
                val position = adapter.items.indexOfFirst { item -> item == targetVo }
                targetVo.isPreviewDownloadFailed = false
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Copies preview-download progress into the row. Progress sets the percentage, Success sets
     * 100, and Error sets -1 and flags the row as failed.
     */
    private val previewDownloadProgressObserver = Observer<WallpaperDownloadResult> {
        Logger.d("previewDownloadProgressObserver() called with $it")
        adapter?.let { adapter ->
            var targetVo: LumiListVO? = null
            for (item in adapter.items) {
                if (item.id == it.wallpaperId) {
                    targetVo = item
                    break
                }
            }
            val position = adapter.items.indexOfFirst { item -> item == targetVo }
            if (targetVo != null) {
                when (it) {
                    is WallpaperDownloadResult.Progress -> {
                        targetVo.previewProgress = it.progress
                    }

                    is WallpaperDownloadResult.Success -> {
                        targetVo.previewProgress = 100
                    }

                    is WallpaperDownloadResult.Error -> {
                        targetVo.previewProgress = -1
                        targetVo.isPreviewDownloadFailed = true
                        adapter.notifyItemChanged(position)
                        if (isVisible) {
                            view?.let { rootView -> rootView.context.showSnackToast(rootView, rootView.findViewById(R.id.anchor), anchorRes = R.string.channel_toast_preview_loading_failed) }
                        }
                        // Error has already refreshed the row and maybe shown the toast, which
                        // only appears while the fragment is visible. Returning here skips a
                        // second notifyItemChanged.
                        return@Observer
                    }
                    else -> {}
                }
                adapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Handles the result of request 1025. A cancel leaves everything as is. Any other result
     * counts as success: it shows a toast, records a CHANGE_WALLPAPER action, marks the button
     * CURRENT and moves the isSelect mark through resumeView.
     */
    private fun onSetWallpaperResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_CANCELED == resultCode) {
            return
        }
        context?.showSnackToast(requireView().findViewById(R.id.anchor), requireView().findViewById(R.id.anchor), anchorRes = R.string.toast_set_success)
        ActionDispatcher.dispatch(ActionType.CHANGE_WALLPAPER, requireContext())
        updateDownloadButton(DownloadButtonState.CURRENT)
        resumeView()
    }

    /**
     * Needs a downloaded video and otherwise only shows a not-found toast. When
     * wallpaperConfig.isOpenWallpaper() is true, it selects the wallpaper in place, broadcasts the
     * change and updates the UI at once. Otherwise it starts startWallpaperForResult, and the
     * result comes back through onActivityResult.
     */
    private fun applyWallpaper(wallpaper: WallpaperBean) {
        if (!wallpaper.isVideoDownloadSuccess()) {
            context?.showSnackToast(requireView().findViewById(R.id.anchor), requireView().findViewById(R.id.anchor), anchorRes = R.string.setup_wallpaper_error_toast_res_not_found)
            return
        }
        if (wallpaperConfig.isOpenWallpaper()) {
            wallpaper.selectThisWallpaper(requireContext())
            // The change message is sent 200 ms after selecting, so it goes out after
            // the new selection has been written.
            view?.postDelayed( {
                send(WallpaperActionData(
                    isSelectWallpaperChanged = true
                ), requireContext())
            }, 200)
            // Posts the applied id on the event bus, so any subscriber to WallpaperIdHolder can
            // react.
            RxBus.post(WallpaperIdHolder(wallpaper.id))
            updateDownloadButton(DownloadButtonState.CURRENT)
            resumeView()
            context?.showSnackToast(requireView().findViewById(R.id.anchor), requireView().findViewById(R.id.anchor), anchorRes = R.string.toast_set_success)
            ActionDispatcher.dispatch(ActionType.CHANGE_WALLPAPER, requireContext())
        } else {
            activity?.let { ContextScope.startWallpaperForResult(it, wallpaperService.name, 1025) }
        }
    }

    /**
     * The toast is shown while a preview download is still running, but selection goes on anyway.
     * selectWallpaperById updates previewLooperData, and previewSelectObserver then marks the row.
     * The clicked row also loses its isNew badge.
     */
    private fun onItemClick(vo: LumiListVO, position: Int) {
        Logger.d("resolveItemClick() called with: vo = $vo")
        val selectedProgress = previewViewModel.observePreviewDownload2(vo.id).value
        if (selectedProgress is WallpaperDownloadResult.Progress) {
            view?.let { it.context.showSnackToast(it, it.findViewById(R.id.anchor), anchorRes = R.string.channel_lumi_toast_dressing_up) }
        }
        previewViewModel.selectWallpaperById(vo.id, true)
        analyticsHelper.onSelect(vo.id)
        adapter?.let { adapter ->
            adapter.items.getOrNull(position)?.isNew = false
            adapter.notifyItemChanged(position)
        }
    }

    /**
     * Text color always follows the state. Text is only set for states other than IN_PROGRESS,
     * whose text carries a percentage from downloadResultObserver. The indicator is visible only
     * for IN_PROGRESS and STOP, each with its own color. Any other state resets it to 0 and hides
     * it.
     */
    private fun updateDownloadButton(status: DownloadButtonState) {
        Logger.d("updateDownloadButton() called with: status = $status")
        requireView().findViewById<TextView>(R.id.downloadTv)
            .setTextColor(ContextCompat.getColor(requireContext(), status.colorRes))
        if (status != DownloadButtonState.IN_PROGRESS) {
            requireView().findViewById<TextView>(R.id.downloadTv)
                .text = requireContext().getString(status.textRes)
        }
        val downloadingIndicator =
            requireView().findViewById<LinearProgressIndicator>(R.id.downloadIndicator)
        if (status == DownloadButtonState.IN_PROGRESS) {
            downloadingIndicator.setIndicatorColor(ContextCompat.getColor(requireContext(), R.color.color_ff97d7d9))
            downloadingIndicator.show()
        } else if (status == DownloadButtonState.STOP) {
            downloadingIndicator.setIndicatorColor(ContextCompat.getColor(requireContext(), R.color.color_3D424F6B))
            downloadingIndicator.show()
        } else {
            downloadingIndicator.setProgressCompat(0, true)
            downloadingIndicator.hide()
        }
        val downloadBg = requireView().findViewById<View>(R.id.downloadBg)
        // CURRENT gets a different background tint from every other state.
        val bgColor = if (status == DownloadButtonState.CURRENT) {
            R.color.color_3dffffff
        } else {
            R.color.color_7affffff
        }
        downloadBg
            .setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), bgColor)))
    }

    /**
     * Does nothing when the view is missing, and leaves adapter null when no activity is attached.
     * The adapter starts empty, and onWallpapersLoaded fills it.
     */
    private fun setupRecyclerView() {
        val rootView = view ?: return
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = LumiWallpaperAdapter(activity ?: return, ArrayList())
            .apply {
                itemClickListener = this@LumiListFragment.itemClickListener
            }
        LinearSnapHelper()
        rootView.findViewById<RecyclerView>(R.id.wallpaperListView).apply {
            // With no item animator, the frequent notifyItemChanged calls from progress events
            // rebind rows without change animations.
            itemAnimator = null
            layoutManager = this@LumiListFragment.layoutManager
            adapter = this@LumiListFragment.adapter
            addItemDecoration(itemDecoration)
            // Keeps up to 20 off-screen rows bound, so rows scrolled back into view can skip a
            // rebind.
            setItemViewCacheSize(20)
            edgeEffectFactory = ViewEdgeEffect.ViewFactory()
        }
        rootView.findViewById<ImageView>(R.id.iv_cancel).onClick {
            // The close button pops the popup stack shared through the parent fragment.
            previewListViewModel.pop()
        }
        // The bus subscription is disposed with the view lifecycle, so recreating the view does
        // not pile up subscribers.
        RxBus.toObservable(WallpaperDownloadResult::class.java)
            .subscribe(wallpaperDownloadEvent)
            .disposeOnDestroy2(viewLifecycleOwner)
        requireView().findViewById<TextView>(R.id.downloadTv)
            .onClick {
                Logger.d("downloadTv onClick() called")
                // The button has no state of its own; downloadViewModel decides what a tap does
                // for its currently selected wallpaper.
                downloadViewModel.onItemClick()
            }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            wallpaperConfig = ConfigManager.getWallpaperConfig(it)
        }
        // Opens the analytics session under the default group name; onDestroy closes it.
        context?.let { analyticsHelper.onOpen(it, defaultGroupName) }
        setupRecyclerView()
        previewReSelectTask = PreviewFocusTask(wallpaperConfig,
            adapter!!, previewViewModel)
        analyticsHelper.onDetail(eventName, groupKey, "default")
        analyticsHelper.onRefresh()

        downloadViewModel.downloadResult.observe(viewLifecycleOwner, downloadResultObserver)
        downloadViewModel.downloadState.observe(viewLifecycleOwner, downloadStatusObserver)
        downloadViewModel.wallpaperEvent.observe(viewLifecycleOwner, installActionObserver)
        colorViewModel.selectedColor.observe(viewLifecycleOwner, colorObserver)
        previewViewModel.wallpaperSelectData.observe(viewLifecycleOwner, previewDownloadEventObserver)
        previewViewModel.previewLooperData.observe(viewLifecycleOwner, previewSelectObserver)
        // Only a true value is acted on. It shows the color-mode-ready toast after 1500 ms, on the
        // anchor view, and binds the reselect task, whose callback only logs.
        colorModeViewModel.colorModeSecondaryLive.observe(viewLifecycleOwner) { success ->
            if (!success) return@observe
            Logger.d("getColorMode() called with: isCustom = $success")
            @Suppress("RedundantLambdaOrAnonymousObject")
            this.view?.findViewById<View>(R.id.anchor)?.postDelayed( object : Runnable {
                override fun run()  {
                    // Reads the view again when the delayed run fires, since the view may have
                    // been destroyed during the 1500 ms wait.
                    val rootView = this@LumiListFragment.view ?: return
                    context?.showSnackToast(
                        rootView.findViewById(R.id.anchor),
                        rootView.findViewById(R.id.anchor), anchorRes = R.string.tips_color_mode_usm_ready)
                }

            }, 1500)
            context?.let {
                previewReSelectTask.bind(it) {
                    Logger.d("previewReSelectTask() called return $it")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands this fragment, which implements DataCallback, to the presenter as its listener.
        analyticsHelper.onListenerSet(this)
    }

    override fun onResume() {
        super.onResume()
        Logger.d("onResume() called this$this")
        analyticsHelper.onDetail(eventName, groupKey, "default")
        // resumeView is also called from setUserVisibleHint and onHiddenChanged, so the isSelect
        // mark is refreshed whenever the list becomes visible by any of these routes.
        resumeView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            resumeView()
        }
    }

    /**
     * Reads the selected wallpaper from the config and rebuilds the rows with copy, so isSelect is
     * true only on the row whose id matches. If nothing is selected, every row is cleared. It
     * skips the work when the list view is not present.
     */
    private fun resumeView() {
        Log.i("LumiListFragment", "resumeView: resume ui")
        val wallpaper = wallpaperConfig.readSelectWallpaper()
        Logger.i("resumeView: select $wallpaper")
        if (view?.findViewById<RecyclerView>(R.id.wallpaperListView) == null) {
            return
        }
        val list =
            adapter?.items?.map {
                it.copy(isSelect = wallpaper?.id == it.id)
            } ?: emptyList<LumiListVO>()
        adapter?.updateItems(list.toMutableList())
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            resumeView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("onActivityResult() called with: requestCode = $requestCode, resultCode = $resultCode, data = $data")
        when (requestCode) {
            // 1025 matches the request code passed to startWallpaperForResult in applyWallpaper.
            1025 -> {
                onSetWallpaperResult(resultCode, data)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        Logger.d("onDetach() called this$this")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.d("onAttach() called with: context = $context this$this")
    }

    override fun onDestroy() {
        super.onDestroy()
        analyticsHelper.onClose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun createAnimationConfig(enter: Boolean) = if (enter) {
        ViewTransition.EnterClothes()
    } else {
        ViewTransition.OutClothes()
    }

    /**
     * Builds rows only from custom-mode wallpapers, taking state from the config and the download
     * manager. For example, five loaded wallpapers with two in custom mode give two rows. A null
     * localIsNew counts as new.
     */
    override fun onWallpapersLoaded(
        wallpapers: MutableList<WallpaperBean>, groupKey: String?, format: String, tag: String, scene: String, noMore: Boolean
    ) {
        context ?: return
        Logger.d("updateWallpaperList() called with: wallpapers = $wallpapers, groupKey = $groupKey, format = $format, tag = $tag, noMore = $noMore")
        val wallpaper = wallpaperConfig.readSelectWallpaper()
        val previewWallpaper = previewViewModel.previewLooperData.value
        Logger.i("updateWallpaperList: select $wallpaper, preview $previewWallpaper")
        val listVo = ArrayList<LumiListVO>()
        wallpapers.filter {
            it.isCustomMode()
        }.forEach {
            val backgroundColorsBean = wallpaperConfig.getLastColor(it)
            val isUpdate = it.isHasVideoUpdate(requireContext())
            val isSelected = it.id == wallpaper?.id
            val isPreview = it.id == previewWallpaper?.id
            val downloadProgress = WallpaperDownloadManager2.getProgress3(it.id)
            val isDownloadPause = WallpaperDownloadManager2.isPaused(it.id)
            val vo = LumiListVO(
                id = it.id,
                langName = it.langName,
                cover = it.cover,
                backgroundColor = backgroundColorsBean,
                downloadProgress = downloadProgress,
                isDownloadPause = isDownloadPause,
                isNew = it.localIsNew ?: true,
                isUpdate = isUpdate,
                isPreview = isPreview,
                isSelect = isSelected,
                isDefault = it.isDefault
            )
            listVo.add(vo)
            Logger.i("updateWallpaperList: LumiListVO \n $vo")
        }
        // If no custom-mode wallpapers arrive, the rows already shown are kept instead of being
        // replaced by an empty list.
        if (listVo.isEmpty()) {
            return
        }
        adapter?.updateItems(listVo)
    }

    /**
     * Group labels are only logged; this list shows no label UI.
     */
    override fun onGroupLabelsLoaded(
        success: Boolean,
        groupKey: String?,
        listGroupLabelBean: MutableList<WallpaperGroupLabelBean>,
        error: Throwable?
    ) {
        Logger.d("showWallpaperLabelList() called with: listGroup = $listGroupLabelBean")
    }
}
