/*
 * Shows a horizontal list of wallpapers that have mp4 videos per background color, a row of color
 * chips, and a download/install button for the chosen wallpaper-and-color pair. Lists arrive
 * through the DataCallback methods, which are registered on the label presenter in onCreate, and
 * are turned into LumiListVO rows. Rows are matched to download events by a download ID of the
 * form "<wallpaperId>_<colorKey>". LiveData observers from the download, preview and color view
 * models, plus an event-bus consumer, then patch row flags and either notify single rows or
 * replace the whole list. onViewCreated must set wallpaperConfig and build the adapters before the
 * preview task and observers that depend on them are created.
 */
package app.lumi.mp4.list

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.log.Logger
import app.task2.bind
import app.util2.EventBus as RxBus
import app.util2.dp2px
import app.util2.getApplication
import app.util2.onClick
import app.image.glide.getRawId
import app.image.glide.isCustomMode
import app.image.glide.isHasVideoUpdate
import app.image.glide.isRunCurrent
import app.image.glide.isVideoDownloadSuccess
import app.image.glide.selectThisWallpaper
import app.image.glide.showSnackToast as tip
import app.task.PreviewFocusTask
import app.home.viewmodel.WallpaperPreviewViewModel
import app.track.upload.ActionType
import app.track.upload.dispatch
import app.ui.fragment.AnimatedFragment
import app.ui.channel.viewmodel.PopupStackViewModel
import app.wallpaper.preview.settings.WallpaperSettingViewModel
import app.list.color.WallpaperColorViewModel
import app.wallpaper.ui.createViewModelFactory
import app.ui.transition.ViewTransition
import app.wallpaper.download.DownloadButtonState
import app.wallpaper.download.DownloadState
import app.wallpaper.download.WallpaperDownloadManager2
import app.wallpaper.download.WallpaperDownloadViewModel
import app.wallpaper.detail.callback.WallpaperDetailCallbacks.DataCallback
import app.wallpaper.download.adapter.LumiWallpaperAdapter
import app.wallpaper.download.adapter.WallpaperIdHolder
import wallpaper.label.data.WallpaperLabelPresenter
import app.wallpaper.colors.ColorAdapter
import app.grid.spacing.LeadingSpacingDecoration
import app.grid.spacing.SpringEdgeEffect
import app.player.receiver.WallpaperBroadcastsKt.send
import app.video.binding.ContextScope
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
import com.landaren.videowallpaper.beans.WallpaperActionData
import jp.wasabeef.recyclerview.animators.OvershootInRightAnimator
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_wallpaper_lumi_list_mp4.*
import java.util.ArrayList

/**
 * Receives wallpaper and label lists as a DataCallback, so the presenter can push loaded data
 * straight into this fragment's adapter.
 */
class LumiMp4ListFragment : AnimatedFragment(R.layout.fragment_wallpaper_lumi_list_mp4),
    DataCallback {

    /**
     * Stays null until setupRecyclerViews runs. Its items hold the per-row download, preview and
     * selection flags that every observer below reads and updates.
     */
    private var listAdapter: LumiWallpaperAdapter? = null
    private var colorAdapter: ColorAdapter? = null
    /**
     * Passed to the presenter's onDetail in onViewCreated and again in onResume.
     */
    val pageId: String = "0"
    /**
     * Scoped to this fragment. The three view models that follow are scoped to the parent
     * fragment, so they share state with its other children, and colorModeViewModel is scoped to
     * the activity.
     */
    private val downloadViewModel: WallpaperDownloadViewModel by viewModels(
        factoryProducer = { createViewModelFactory(this) }
    )
    private val wallpaperPreviewViewModel: WallpaperPreviewViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    // 颜色选择 ViewModel
    private val colorViewModel: WallpaperColorViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private val previewViewModel: PopupStackViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    private val colorModeViewModel: WallpaperSettingViewModel by activityViewModels(
        factoryProducer = { createViewModelFactory(this) }
    )

    override fun getPanelMode(): Int = 3
    private val sceneName: String = "Lumi"
    private val defaultGroupKey: String = "defaultGroup"

    /**
     * Registered as the data source in onCreate, opened and refreshed in onViewCreated, told about
     * taps and closed in onDestroy.
     */
    private val lumiTracker = WallpaperLabelPresenter()
    /**
     * Set in onViewCreated only when a context exists. Reading it before that throws
     * UninitializedPropertyAccessException, and all observers and spaceItemDecoration read it.
     */
    private lateinit var wallpaperConfig: WallpaperConfig

    private lateinit var previewReSelectTask: PreviewFocusTask

    /**
     * Lazy because wallpaperConfig does not exist when the fragment is constructed. It is first
     * read in setupRecyclerViews and gives 12dp spacing in pad mode, otherwise 9dp.
     */
    private val spaceItemDecoration by lazy {
        LeadingSpacingDecoration(
            (if (wallpaperConfig.isWallpaperPadMode()) 12 else 9).dp2px()
        )
    }
    private val colorSpaceDecoration = LeadingSpacingDecoration(
        18.dp2px()
    )


    /**
     * The order matters here: config first, then the adapters, then the preview task that takes
     * listAdapter, and only then the observers that touch all of them.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            wallpaperConfig = ConfigManager.getWallpaperConfig(it)
        }
        context?.let {
            lumiTracker.onOpen(it, defaultGroupKey)
        }

        // Must come before previewReSelectTask, whose listAdapter!! would throw
        // NullPointerException if this returned before creating the adapter.
        setupRecyclerViews()
        previewReSelectTask = PreviewFocusTask(
            wallpaperConfig,
            listAdapter!!,
            wallpaperPreviewViewModel
        )

        lumiTracker.onDetail(sceneName, pageId, scene = "default")

        lumiTracker.onRefresh()

        // All of these use viewLifecycleOwner, so they are detached when the view is destroyed and
        // attached again for a new view.
        downloadViewModel.downloadResult.observe(viewLifecycleOwner, downloadResultObserver)
        downloadViewModel.downloadState.observe(viewLifecycleOwner, downloadStatusObserver)
        downloadViewModel.wallpaperEvent.observe(viewLifecycleOwner, installActionObserver)
        // colorObserver and the lambda further down both observe selectedColor, so each color
        // change refreshes the list rows and also selects the download for that color.
        colorViewModel.selectedColor.observe(viewLifecycleOwner, colorObserver)

        wallpaperPreviewViewModel.wallpaperSelectData.observe(
            viewLifecycleOwner,
            previewDownloadEventObserver
        )

        wallpaperPreviewViewModel.previewLooperData.observe(viewLifecycleOwner, previewSelectObserver)

        // 监听展示的颜色列表
        colorViewModel.colors.observe(viewLifecycleOwner) { colors ->
            Logger.debug("getNormalColors() called with: colors = $colors")
            colorAdapter?.updateData(colors)
        }

        // 监听最终选择的颜色
        colorViewModel.selectedColor.observe(viewLifecycleOwner) { color ->
            val wallpaper = colorViewModel.wallpaper.value ?: return@observe
            Logger.debug("getSelectColor() observe called with: color = $color,wallpaper = ${wallpaper.id}")
            // 壁纸 ID 与颜色 key 组成下载 ID
            val downloadId = "${wallpaper.id}_${color.key}"
            downloadViewModel.selectWallpaper(downloadId)
            // 更新颜色选中状态
            val adapter = colorAdapter ?: return@observe
            // indexOfFirst gives -1 when the color is not in the chip list, and that value is
            // passed on to selectIndex unchanged.
            val index = adapter.items.indexOfFirst { it.key == color.key }
            adapter.selectIndex(index)
        }

        // 监听颜色模式，非自定义模式时提示并重新选中预览
        colorModeViewModel.getLumiColorModeLive().observe(viewLifecycleOwner) { isCustom ->
            if (isCustom) return@observe
            Logger.debug("getColorMode() called with: isCustom = $isCustom")
            // The hint is shown 1500 ms later through the anchor view. If anchor is null, no hint
            // is scheduled.
            anchor?.postDelayed({
                context?.tip(
                    anchor,
                    anchor,
                    R.string.tips_color_mode_mp4_ready
                )
            }, 1500)

            context?.let {
                previewReSelectTask.bind(it) { result ->
                    Logger.debug("previewReSelectTask() called return $result")
                }
            }
        }
    }

    override fun createAnimationConfig(enter: Boolean): ViewTransition {
        return if (enter) ViewTransition.EnterMp4List() else ViewTransition.OutMp4List()
    }

    /**
     * state.id is a download ID such as "w1_k2". Wallpapers in custom mode are skipped here. The
     * matching row is found by building the same ID from each row's id and current color key.
     */
    private var downloadStatusObserver = Observer<DownloadState> { state ->
        val wallpaper = wallpaperConfig.getWallpaperFromList(state.id) ?: return@Observer
        if (wallpaper.isCustomMode()) return@Observer
        Logger.debug("downloadStatusObserver() called with: state = $state, wallpaper ${wallpaper.id}")
        // Falls back to -1 when there is no adapter or no row matches. In the Downloaded branch
        // this guards the notify call.
        val itemPositionById: Int = listAdapter?.items?.indexOfFirst {
            "${it.id}_${it.backgroundColor?.key}" == state.id
        } ?: -1
        val item = listAdapter?.items?.getOrNull(itemPositionById)
        when (state) {
            is DownloadState.Downloaded -> {
                if (itemPositionById != -1) {
                    // -1 clears the progress shown on the row once the file is complete.
                    item?.downloadProgress = -1
                    listAdapter?.notifyItemChanged(itemPositionById)
                }
                // CURRENT when this wallpaper is the one running, otherwise INSTALL.
                val status = if (wallpaper.isRunCurrent(getApplication())) {
                    DownloadButtonState.CURRENT
                } else {
                    DownloadButtonState.INSTALL
                }
                updateDownloadButton(status)
            }

            is DownloadState.Downloading -> {
                item?.isDownloadPause = false
                listAdapter?.notifyItemChanged(itemPositionById)
                updateDownloadButton(DownloadButtonState.IN_PROGRESS)
            }

            is DownloadState.Incomplete -> {
                // Order of checks for an unfinished download: paused gives STOP, then an available
                // video update gives UPDATE, and anything else gives NEW.
                val newVersionValid = wallpaper.isHasVideoUpdate(getApplication())
                val pause = WallpaperDownloadManager2.isPaused(wallpaper.id)

                val status = if (pause) {
                    DownloadButtonState.STOP
                } else if (newVersionValid) {
                    DownloadButtonState.UPDATE
                } else {
                    DownloadButtonState.NEW
                }
                updateDownloadButton(status)

                // The pause flag is set in one posted message and the row refresh in a later one,
                // so both run after the current observer dispatch finishes.
                rv_list?.post {
                    item?.isDownloadPause = pause
                    rv_list?.post {
                        listAdapter?.notifyItemChanged(itemPositionById)
                    }
                }
            }
        }
    }

    /**
     * Uses the synthetic views and requireContext, so it must only run while the view is attached.
     */
    private fun updateDownloadButton(status: DownloadButtonState) {
        Logger.debug("updateDownloadButton() called with: status = $status")
        val downloadTextView = downloadTv
        downloadTv.setTextColor(ContextCompat.getColor(requireContext(), status.colorRes))
        // IN_PROGRESS keeps the current text, because downloadResultObserver writes the percentage
        // into it.
        if (status != DownloadButtonState.IN_PROGRESS)
            downloadTv.text = requireContext().getString(status.textRes)
        // IN_PROGRESS and STOP both show the progress indicator, each with its own color. Every
        // other state resets it to 0 and hides it.
        if (status == DownloadButtonState.IN_PROGRESS) {
            val color = ContextCompat.getColor(requireContext(), R.color.color_ff97d7d9)
            downloadIndicator.setIndicatorColor(color)
            downloadIndicator.show()
        } else if (status == DownloadButtonState.STOP) {
            val color = ContextCompat.getColor(requireContext(), R.color.color_3D424F6B)
            downloadIndicator.setIndicatorColor(color)
            downloadIndicator.show()
        } else {
            downloadIndicator.setProgressCompat(0, true)
            downloadIndicator.hide()
        }

        // The button background is tinted with a different color for CURRENT than for the other
        // states.
        val color = if (status == DownloadButtonState.CURRENT) ContextCompat.getColor(requireContext(), R.color.color_3dffffff) else ContextCompat.getColor(
            requireContext(), R.color.color_7affffff)
        downloadBg.backgroundTintList = ColorStateList.valueOf(color)

    }

    /**
     * On a tap, shows a hint if the preview for this id is still downloading, then selects it for
     * preview, reports the tap, and clears the row's "new" badge.
     */
    private val wallpaperClickListener: (LumiListVO, Int) -> Unit =
        { wallpaper: LumiListVO, position: Int ->
            // 显示下载状态的提示
            val status = wallpaperPreviewViewModel.observePreviewDownload2(wallpaper.id).value
            if (status != null && status is WallpaperDownloadResult.Progress) {
                view?.let {
                    it.context.tip(
                        it,
                        anchor,
                        R.string.channel_lumi_toast_dressing_up
                    )
                }
            }
            wallpaperPreviewViewModel.selectWallpaperById(wallpaper.id, true)
            lumiTracker.onSelect(wallpaper.id)
            listAdapter?.let { adapter->
                val item: LumiListVO? = adapter.items?.getOrNull(position)
                item?.isNew = false
                adapter.notifyItemChanged(position)
            }
        }

    /**
     * Chips without a key are ignored. The choice comes back through selectedColor.
     */
    private val colorClickListener: (WallpaperBackgroundColorsBean, Int) -> Unit = { color, position ->
        color.key?.let { colorViewModel.selectColor2(it) }
    }

    /**
     * The event payload is ignored. The wallpaper to apply is taken from
     * downloadViewModel.selectedWallpaper, and nothing happens if it is already running.
     */
    private val installActionObserver = Observer<WallpaperBean> {
        val wallpaper = downloadViewModel.selectedWallpaper.value ?: return@Observer

        Logger.debug("installActionObserver() called with $wallpaper")
        if (wallpaper.isRunCurrent(getApplication())) {
            Logger.warn("installActionObserver called : already install with$wallpaper")
            return@Observer
        }
        applyWallpaper(wallpaper)
    }

    /**
     * Only Progress is handled: it moves the indicator and formats the percentage into the button
     * text through IN_PROGRESS's text resource.
     */
    private val downloadResultObserver = Observer<WallpaperDownloadResult> {
        Logger.debug("downloadResultObserver() called with $it")
        val id = it.wallpaperId

        when (it) {
            is WallpaperDownloadResult.Progress -> {
                val status = DownloadButtonState.IN_PROGRESS
                downloadIndicator.setProgressCompat(it.progress, true)
                downloadTv.text = requireContext().getString(status.textRes, it.progress)
            }

            is WallpaperDownloadResult.Success -> {

            }

            is WallpaperDownloadResult.Error -> {

            }
            else -> {}
        }
    }

    /**
     * Shows an error hint and stops if the video file has not been downloaded.
     */
    private fun applyWallpaper(wallpaper: WallpaperBean) {
        if (!wallpaper.isVideoDownloadSuccess()) {
            context?.tip(
                anchor,
                anchor,
                R.string.setup_wallpaper_error_toast_res_not_found
            )
            return
        }
        // When the wallpaper service is already active, the selection is saved and applied in
        // place. Otherwise the system wallpaper chooser is opened for the service.
        if (wallpaperConfig.isOpenWallpaper()) {
            wallpaper.selectThisWallpaper(requireContext())
            // The change action is sent 200 ms after the selection is saved, so the service reads the
            // new choice.
            view?.postDelayed({
                send(
                    WallpaperActionData(isSelectWallpaperChanged = true),
                    requireContext()
                )
            }, 200)
            // Posts the applied id on the event bus for other listeners.
            RxBus.post(WallpaperIdHolder(wallpaper.id))
            updateDownloadButton(DownloadButtonState.CURRENT)
            // Re-marks which row is selected from the newly saved selection.
            resumeView()
            context?.tip(
                anchor,
                anchor,
                R.string.toast_set_success
            )
            ActionType.CHANGE_WALLPAPER.dispatch(requireContext())
        } else {
            // 未开启动态壁纸时跳转系统设置，结果在 onActivityResult 中处理
            activity?.let { ContextScope.startWallpaperForResult(it, wallpaperService.name, 1025) }
        }
    }

    /**
     * Rebuilds only the rows of the wallpaper held in colorViewModel, using the new color, then
     * moves the chip highlight to that color.
     */
    private val colorObserver = Observer<WallpaperBackgroundColorsBean> { color ->
        val wallpaper = colorViewModel.wallpaper.value ?: return@Observer
        Logger.debug("colorObserver() called with: ${color}, wallpaper = ${wallpaper.id}")
        // Used by refreshColorItems to keep the preview and selected flags correct after the rows
        // are rebuilt.
        val preViewId = wallpaperPreviewViewModel.previewLooperData.value?.id
        val selectWallpaper = wallpaperConfig.readSelectWallpaper()
        // 更新list预览
        listAdapter?.let { adapter->
            refreshColorItems(adapter, adapter.items, wallpaper.id, color, preViewId, selectWallpaper?.id)
        }
        // 更改色值选中的ui
        colorAdapter?.apply {
            val index = items.indexOfFirst { it.key == color.key }
            selectIndex(index)
        }

    }

    /**
     * Marks as previewed the row whose id equals getRawId of the previewed wallpaper. Outside
     * custom color mode it also switches the color list to that wallpaper.
     */
    private val previewSelectObserver = Observer<WallpaperLooperBean> {
        Logger.debug("previewSelectObserver() called ${it}")
        val id = it.id
        listAdapter?.let { adapter ->
            val wallpaper = wallpaperConfig.getWallpaperFromList(id) ?: return@Observer
            val backgroundColorsBean = wallpaper.getRawId()
            if (!wallpaperConfig.isLumiColorModeCustom()) {
                colorViewModel.switchWallpaperById(backgroundColorsBean)
            }
            // Copies every row instead of mutating it, so updateItems receives new objects with
            // isPreview set on exactly the matching rows.
            val dataNew = adapter.items.map { item ->
                item.copy(isPreview = item.id == backgroundColorsBean)
            }

            adapter.updateItems(dataNew.toMutableList())
        }
    }

    /**
     * The LiveData for one wallpaper's preview download is looked up by id each time a wallpaper
     * is selected for preview.
     */
    private val previewDownloadEventObserver = Observer<WallpaperBean> { wallpaper ->
        Logger.debug("previewDownloadEventObserver() called with $wallpaper")

        val wallpaperId = wallpaper.id
        val liveData = wallpaperPreviewViewModel.observePreviewDownload2(wallpaperId)

        // 先移除再注册，避免重复监听
        liveData.removeObserver(previewDownloadProgressObserver)
        // Removing first keeps the same observer from being attached twice to one LiveData. It is
        // bound to the fragment lifecycle, not the view lifecycle.
        liveData.observe(this@LumiMp4ListFragment, previewDownloadProgressObserver)
        listAdapter?.let { adapter ->
            val item = adapter.items.firstOrNull { it.id == wallpaperId }
            if (item != null) {
                val index = adapter.items.indexOf(item)

                // Clears an earlier failure mark so the row can show progress again.
                item.apply {
                    isPreviewDownloadFailed = false
                }

                adapter.notifyItemChanged(index)
            }

        }
    }

    /**
     * Maps the result to a row's previewProgress: Progress uses its percentage and Success becomes
     * 100. Error sets -1, marks the row as failed and shows a hint only when the fragment is
     * visible. Other result types are ignored.
     */
    private val previewDownloadProgressObserver = Observer<WallpaperDownloadResult> {
        Logger.debug("previewDownloadProgressObserver() called with $it")
        val wallpaperId = it.wallpaperId
        listAdapter?.let { adapter ->
            val item = adapter.items.firstOrNull { it.id == wallpaperId }
            // Gives -1 when item is null, but the null check below stops that case before any
            // notify call.
            val index = adapter.items.indexOf(item)

            if (item != null) {
                val progress = when (it) {
                    is WallpaperDownloadResult.Progress -> it.progress
                    is WallpaperDownloadResult.Success -> 100
                    is WallpaperDownloadResult.Error -> {
                        item.apply {
                            previewProgress = -1
                            isPreviewDownloadFailed = true
                        }
                        adapter.notifyItemChanged(index)
                        if (isVisible) view?.let { v ->
                            v.context.tip(
                                v,
                                anchor,
                                R.string.channel_toast_preview_loading_failed
                            )
                        }
                        return@Observer
                    }

                    else -> return@Observer
                }
                item.previewProgress = progress
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Returns early without an adapter if the view or activity is missing, which is why
     * onViewCreated calls this only after super.
     */
    private fun setupRecyclerViews() {
        val view = view ?: return
        val activity = activity ?: return
        val list = ArrayList<LumiListVO>()
        listAdapter = LumiWallpaperAdapter(activity, list).apply {
            itemClickListener = wallpaperClickListener
        }
        view.findViewById<RecyclerView>(R.id.rv_list).apply {
            // No item animator on the wallpaper list, so the frequent notifyItemChanged calls do
            // not run change animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(this@LumiMp4ListFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = listAdapter
            addItemDecoration(spaceItemDecoration)
            // Keeps up to 20 off-screen rows bound without rebinding them.
            setItemViewCacheSize(20)
            edgeEffectFactory = SpringEdgeEffect.Factory()
        }

        colorAdapter = ColorAdapter(
            requireContext(),
            ArrayList<WallpaperBackgroundColorsBean>(),
            onColorClick = colorClickListener,
        )
        view.findViewById<RecyclerView>(R.id.rv_color).apply {
            adapter = colorAdapter
            layoutManager = LinearLayoutManager(this@LumiMp4ListFragment.context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(colorSpaceDecoration)
            // Chips slide in from the right with overshoot tension 0.7, and both add and remove
            // animations take 200 ms.
            val animator = OvershootInRightAnimator(
                0.7f,
            ).apply {
                addDuration = 200L
                removeDuration = 200L
            }
            itemAnimator = animator
            edgeEffectFactory = SpringEdgeEffect.Factory()
        }

        view.findViewById<ImageView>(R.id.iv_cancel).onClick {
            previewViewModel.pop()
        }

        // The subscription is disposed when the view lifecycle ends, so events stop reaching the
        // consumer once the view is gone.
        RxBus.toObservable(WallpaperDownloadResult::class.java).subscribe(downloadEventConsumer).disposeOnDestroy2(viewLifecycleOwner)

        downloadTv.onClick {
            Logger.debug("downloadTv onClick() called")
            downloadViewModel.onItemClick()
        }
    }

    /**
     * Matches rows by download ID. Progress writes the percentage and clears pause. Success clears
     * the update badge. Other events do nothing.
     */
    private val downloadEventConsumer = Consumer<WallpaperDownloadResult> { event ->
        val wallpaperId = event.wallpaperId
        when (event) {
            is WallpaperDownloadResult.Progress -> {
                val progress = event.progress
                listAdapter?.let { adapter ->
                    val items = adapter.items
                    val index = items.indexOfFirst { "${it.id}_${it.backgroundColor?.key}" == wallpaperId }
                    val item = items.getOrNull(index)
                    item?.downloadProgress = progress
                    item?.isDownloadPause = false
                    adapter.notifyItemChanged(index)
                }
            }

            is WallpaperDownloadResult.Success -> {
                listAdapter?.let { adapter ->
                    val index = adapter.items.indexOfFirst { "${it.id}_${it.backgroundColor?.key}" == wallpaperId }
                    adapter.items.getOrNull(index)?.isUpdate = false
                    adapter.notifyItemChanged(index)
                }
            }

            is WallpaperDownloadResult.Error -> {

            }
            else -> {}
        }
    }

    /**
     * Marks isSelect on rows whose download ID equals the stored selection. For example, a stored
     * id "w1_k2" selects the row for "w1" only while its color key is "k2".
     */
    private fun resumeView() {
        Log.i("LumiMp4ListFragment", "resumeView: resume ui")
        val item = wallpaperConfig.readSelectWallpaper()
        Logger.info("resumeView: select ${item}")
        listAdapter?.let { adapter ->
            val dataNew = adapter.items.map {
                val wallpaperId = "${it.id}_${it.backgroundColor?.key }"
                it.copy(isSelect = item?.id == wallpaperId)
            }
            adapter.updateItems(dataNew.toMutableList())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment as the presenter's DataCallback before any view exists.
        lumiTracker.onListenerSet(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rows are re-marked whenever the fragment is shown again, as well as in
        // setUserVisibleHint and onResume.
        if (!hidden) {
            resumeView()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            resumeView()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResume() called this$this")
        // Reports the page view again on each resume, not only on the first open.
        lumiTracker.onDetail(sceneName, pageId, scene = "default")
        resumeView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        lumiTracker.onClose()
    }


    /**
     * Keeps custom-mode wallpapers that have at least one color with an mp4 video, then builds one
     * row each, using the last color used for that wallpaper.
     */
    override fun onWallpapersLoaded(
        wallpapers: MutableList<WallpaperBean>,
        groupKey: String?,
        format: String,
        tag: String,
        scene: String,
        isNoMore: Boolean,
    ) {
        // A detached fragment ignores the data, since the mapping below calls requireContext.
        if (context == null) return
        Logger.debug("updateWallpaperList() called with: wallpapers = $wallpapers, groupKey = $groupKey, format = $format, tag = $tag, noMore = $isNoMore")
        val wallpaperConfig = wallpaperConfig
        val selectedWallpaper = wallpaperConfig.readSelectWallpaper()
        val selectedWallpaperBean = if (selectedWallpaper != null) {
            wallpaperConfig.getWallpaperFromList(selectedWallpaper.id)
        } else {
            null
        }
        val previewWallpaper = wallpaperPreviewViewModel.previewLooperData.value
        val previewWallpaperBean = if (previewWallpaper != null) {
            wallpaperConfig.getWallpaperFromList(previewWallpaper.id)
        } else {
            null
        }

        Logger.info("updateWallpaperList: select ${selectedWallpaperBean}, preview ${previewWallpaperBean}")

        val lumiWallpapers = wallpapers.filter { it.isCustomMode() && it.backgroundColor?.any { it.has_mp4_video == true } == true }
        val lumiDataList = lumiWallpapers.map {
            val lastColor = wallpaperConfig.getLastColor(it)
            // No last color means no download ID. The row then shows progress -1, not paused, no
            // update and not selected.
            val downloadId = lastColor?.let { color -> "${it.id}_${color.key}" }
            val downloadWallpaper = downloadId?.let { id -> wallpaperConfig.getWallpaperFromList(id) }
            val newVersionValid = downloadWallpaper?.isHasVideoUpdate(requireContext()) ?: false
            LumiListVO(
                id = it.id,
                langName = it.langName,
                cover = it.cover,
                backgroundColor = lastColor,
                downloadProgress = downloadId?.run { WallpaperDownloadManager2.getProgress3(this) } ?: -1,
                isDownloadPause = downloadId?.run { WallpaperDownloadManager2.isPaused(this) } ?: false,
                isNew = it.localIsNew ?: true,
                isUpdate = newVersionValid,
                isPreview = it.id == previewWallpaperBean?.id,
                isSelect = downloadWallpaper != null && downloadWallpaper.id == selectedWallpaperBean?.id,
                isDefault = it.isDefault,
            )
        }

        // An empty result keeps the rows already shown instead of clearing the list.
        if(lumiDataList.isEmpty()) return

        listAdapter?.updateItems(lumiDataList.toMutableList())
    }

    /**
     * Rebuilds only rows whose id equals updateId, giving them selectColor. Their update,
     * progress, pause, selected and preview flags are then read again for the new download ID. All
     * other rows are passed through as they are.
     */
    fun refreshColorItems(adapter: LumiWallpaperAdapter,
                          data: List<LumiListVO>,
                          updateId: String,
                          selectColor: WallpaperBackgroundColorsBean,
                          preViewId: String?,
                          selectWallpaperId: String?) {
        val newValue = data.map {
            if (updateId != it.id) return@map it
            val downloadId = "${it.id}_${selectColor.key}"
            val downloadWallpaper = wallpaperConfig.getWallpaperFromList(downloadId)
            val newVersionValid = downloadWallpaper?.isHasVideoUpdate(requireContext()) ?: false
            val isSelected = downloadWallpaper != null && downloadWallpaper.id == selectWallpaperId
            val isPreSelected = it.id == preViewId

            val downloadProgress = WallpaperDownloadManager2.getProgress3(downloadId)
            val isDownloadPause = WallpaperDownloadManager2.isPaused(downloadId)
            it.copy(
                backgroundColor = selectColor,
                isUpdate = newVersionValid,
                downloadProgress = downloadProgress,
                isDownloadPause = isDownloadPause,
                isSelect = isSelected,
                isPreview = isPreSelected
            )
        }
        adapter.updateItems(newValue.toMutableList())
    }

    /**
     * Labels are only logged. This list does not show groups.
     */
    override fun onGroupLabelsLoaded(
        isRefresh: Boolean,
        currentGroupKey: String?,
        listGroupLabelBean: MutableList<WallpaperGroupLabelBean>,
        exception: Throwable?
    ) {
        Logger.debug("showWallpaperLabelList() called with: listGroup = $listGroupLabelBean")
    }

    companion object {
        fun create(): LumiMp4ListFragment {
            return LumiMp4ListFragment()
        }
    }


    /**
     * 1025 is the request code passed to startWallpaperForResult in applyWallpaper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("onActivityResult() called with: requestCode = $requestCode, resultCode = $resultCode, data = $data")
        if (requestCode == 1025) {
            handleSetupResult(resultCode, data)
        }
    }

    private fun handleSetupResult(resultCode: Int, data: Intent?) {
        // Only a cancel is ignored. Any other result code is treated as a successful setup, so
        // success is shown and the button and rows are updated.
        if (resultCode == Activity.RESULT_CANCELED) return

        context?.tip(
            anchor,
            anchor,
            R.string.toast_set_success
        )
        ActionType.CHANGE_WALLPAPER.dispatch(requireContext())
        updateDownloadButton(DownloadButtonState.CURRENT)
        resumeView()
    }

}
