/*
 * Shows one wallpaper group's locally stored wallpapers in a grid and lets the user sort them by
 * size, select them and delete them. newInstance puts the group key in the arguments;
 * onViewCreated reads it, builds the WallpaperDataCache and then calls initViews, which needs
 * groupKey and wallpaperConfig already set. initViews wires the adapter, the select-all and delete
 * controls, both tab rows and observers on the activity-scoped SortViewModel. Each sort-state
 * change or tab switch calls showList, which fetches, filters by tabType and isStaticTab, sorts,
 * and replaces the adapter data. Selection lives in each WrapperWallpaperBean.select flag;
 * getItems hides running wallpapers, and refreshSelectionUi rebuilds the button texts from the
 * selected count.
 */
package app.localres.sort.viewmodel

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.config.WallpaperDataCache
import com.landaren.desktopportal.ui.setting.manager.list.WrapperWallpaperBean
import com.landaren.desktopportal.views.pagestatus.CommonPageStatusView
import com.landaren.dpcommlib.track.TrackWallpaper
import com.landaren.videowallpaper.data.PlayType
import com.landaren.videowallpaper.jsstate.RunMode
import app.image.glide.deleteWallpaper
import app.image.glide.getCurrentName
import app.image.glide.getPlayType
import app.image.glide.getRunMode
import app.image.glide.isCustomMode
import app.image.glide.isHasLocalRes
import app.image.glide.isRunCurrent
import app.util2.AppConfig
import app.util2.applySchedulers
import app.util2.dp2px
import app.util2.getString as getAppString
import app.util2.getApplication
import app.util2.onClick2
import app.util2.setVisibleOrGone
import app.log.Logger
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.video.binding.ContextScope
import app.track.upload.ActionType
import app.track.upload.dispatch
import app.wallpaper.ui.createViewModelFactory
import app.pagestatus.LocalListStatusView
import app.pagestatus.showBlank
import app.pagestatus.showContent
import app.grid.spacing.GridSpacingDecoration
import app.grid.spacing.ViewEdgeEffect
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import app.ui.dialog.ProgressDialogFragment
import app.localres.sort.dialog.SortDialog
import jp.wasabeef.recyclerview.animators.OvershootInRightAnimator
import io.reactivex.Observable

class LocalResManagerFragment : Fragment() {
    /**
     * Null until onViewCreated reads the arguments; the value "defaultGroup" forces tabType to
     * "Lumi", keeps a 3-column grid and swaps which tab row is visible.
     */
    private var groupKey: String? = null
    private var wallpaperDataCache: WallpaperDataCache? = null
    /**
     * Kept across view re-creation so onCreateView hands back the same inflated view instead of
     * inflating again.
     */
    private var rootView: View? = null
    private var adapter: WallpaperListAdapter? = null

    /**
     * Scoped to the activity's ViewModelStore, so the sort state and sort trigger are shared with
     * anything else in the activity using SortViewModel.
     */
    private val sortViewModel: SortViewModel by createViewModelLazy(
        SortViewModel::class,
        { requireActivity().viewModelStore },
        { createViewModelFactory(this) }
    )

    /**
     * One instance is reused for every delete run; deleteSelected configures it before showing it.
     */
    private var loadingDialog = ProgressDialogFragment()

    /**
     * Compared directly with WallpaperBean.format in showList, so it must be exactly "Dynamic",
     * "Static" or "Lumi".
     */
    private var tabType = "Dynamic"
    /**
     * Read only by filterLumiWallpapers, so it matters only while tabType is "Lumi".
     */
    private var isStaticTab = false

    private lateinit var wallpaperConfig: WallpaperConfig
    /**
     * Created once per fragment instance, so each call to initViews adds this same decoration
     * object.
     */
    private val gridSpacingDecoration = GridSpacingDecoration(9.dp2px(), 3)

    private fun initViews() {
        val root = view ?: return
        // One LocalListStatusView serves as the loading, error, empty and other view alike.
        root.findViewById<CommonPageStatusView>(R.id.localResManagerListPageStatusView)?.apply {
            val errorView = LocalListStatusView(context)
            loadViewBearer = errorView
            errorViewBearer = errorView
            emptyViewBearer = errorView
            otherViewBearer = errorView
        }
        val list = mutableListOf<WrapperWallpaperBean>()
        val recyclerView = root.findViewById<RecyclerView>(R.id.localResManagerListView)
        // The adapter starts empty and is filled by showList; without a context initViews stops
        // here and adapter stays null.
        adapter = WallpaperListAdapter(context ?: return, list, selectionListener)
        recyclerView.adapter = adapter

        // Example: pad mode with group "x" gives 2 columns; pad mode with "defaultGroup", or any
        // group outside pad mode, gives 3.
        val columns = if (wallpaperConfig.isWallpaperPadMode() && groupKey != "defaultGroup") 2 else 3
        recyclerView.layoutManager = GridLayoutManager(context, columns)
        recyclerView.itemAnimator = OvershootInRightAnimator(0.7f).apply {
            addDuration = 200
            removeDuration = 200
        }
        recyclerView.addItemDecoration(gridSpacingDecoration)
        recyclerView.setItemViewCacheSize(20)
        recyclerView.edgeEffectFactory = ViewEdgeEffect.ViewFactory()
        root.findViewById<CheckBox>(R.id.localResManagerAllSelectButton)?.apply {
            setOnCheckedChangeListener { buttonView, isChecked ->
                Logger.warn("localResManagerAllSelectButton $isChecked  ${buttonView.isPressed}")
                // Programmatic isChecked changes, from the label click, selectionListener or
                // deleteSelected, arrive with isPressed false and are ignored here, so only a real
                // tap selects or clears everything.
                if (!buttonView.isPressed) return@setOnCheckedChangeListener
                // getItems skips running wallpapers, so they keep their old select flag and are
                // never deleted.
                for (item in getItems()) {
                    item.select = isChecked
                }
                // notifyDataSetChanged is posted to the RecyclerView's queue instead of being
                // called inside the checked-change callback.
                root.findViewById<RecyclerView>(R.id.localResManagerListView).post {
                    adapter?.notifyDataSetChanged()
                }
                refreshSelectionUi(isChecked)
            }
            // Usually empty at this point because the data is not loaded yet; showList sets this
            // flag again after each load.
            isEnabled = getItems().isNotEmpty()
        }
        root.findViewById<TextView>(R.id.localResManagerAllSelectText).onClick2 {
            // Flips the checkbox in code; its listener then returns early on isPressed, so this
            // block does the selecting itself.
            val isChecked = !root.findViewById<CheckBox>(R.id.localResManagerAllSelectButton).isChecked
            root.findViewById<CheckBox>(R.id.localResManagerAllSelectButton).isChecked = isChecked
            for (item in getItems()) {
                item.select = isChecked
            }
            root.findViewById<RecyclerView>(R.id.localResManagerListView).post {
                adapter?.notifyDataSetChanged()
            }
            refreshSelectionUi(isChecked)
        }
        root.findViewById<TextView>(R.id.localResManagerAllDeleteText).onClick2 {
            // If any selected item is a default resource, the warning dialog goes first and chains
            // into the confirm dialog; otherwise the confirm dialog shows directly.
            val isDefaultRes = getItems().filter {
                it.select
            }.filter {
                it.data.isDefault
            }
            if (isDefaultRes.isNotEmpty()) {
                deleteDefaultResDialog?.setCancelable(false)
                deleteDefaultResDialog?.show() ?: return@onClick2
            } else {
                deleteConfirmDialog?.setCancelable(false)
                deleteConfirmDialog?.show() ?: return@onClick2
            }
        }

        val liveTabLayout = root.findViewById<TabLayout>(R.id.liveTabLayout)
        // The default group is always "Lumi"; other groups use live-tab position 1 for "Static"
        // and any other position for "Dynamic".
        tabType = if (groupKey == "defaultGroup") {
            "Lumi"
        } else if (liveTabLayout.selectedTabPosition == 1) {
            "Static"
        } else {
            "Dynamic"
        }
        liveTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Logger.debug("onTabSelected() called with: tab = $tab")
                tabType = if (groupKey == "defaultGroup") {
                    "Lumi"
                } else if (liveTabLayout.selectedTabPosition == 1) {
                    "Static"
                } else {
                    "Dynamic"
                }
                // Falls back to sortDecrease when the shared sort state has no value yet.
                val state = sortViewModel.getSortState().value ?: SortViewModel.sortDecrease
                showList(state)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        val usmOrMp4TabLayout = root.findViewById<TabLayout>(R.id.usmOrMp4TabLayout)
        usmOrMp4TabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Logger.debug("onTabSelected() called with: tab = $tab")
                // Position 1 of the second tab row selects custom-mode wallpapers in
                // filterLumiWallpapers.
                isStaticTab = usmOrMp4TabLayout.selectedTabPosition == 1
                val state = sortViewModel.getSortState().value ?: SortViewModel.sortDecrease
                showList(state)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })


        // A trigger from elsewhere in the activity opens the sort dialog for this fragment.
        sortViewModel.getSortTrigger().observe(viewLifecycleOwner, Observer {
            showSortDialog()
        })
        sortViewModel.getSortState().observe(viewLifecycleOwner, Observer {
            Logger.debug("initData() called with: sort = $it")
            // LiveData passes its current value when observed, so this is also the first load if a
            // sort state is already set; each load waits 200 ms.
            root.postDelayed({
                showList(it)
            }, 200)
        })
        sortDialog.setMultiChoiceListener(DialogInterface.OnMultiChoiceClickListener { dialog, which, _ ->
            Logger.debug("initData() called with: dialog = $dialog, which = $which")
            // The clicked item index becomes the sort state as is, so the dialog's item order must
            // match the SortViewModel sort constants.
            sortViewModel.setSortState(which)
        })
    }

    private fun showSortDialog() {
        Logger.debug("showSortDialog() called")
        // Preselects the current order when one exists; otherwise the dialog opens with its own
        // default.
        sortViewModel.getSortState().value?.let {
            sortDialog.applySortOrder(it)
        }
        sortDialog.show(parentFragmentManager, "sort")
    }

    private var sortDialog = SortDialog()

    /**
     * Built on first access; if there is no context then, null is cached by lazy and the delete
     * button does nothing afterwards.
     */
    private val deleteConfirmDialog: CommonDialog2? by lazy {
        val context = context ?: return@lazy null
        CommonDialog2(context)
            .withButtonStyle(DialogStyle.buttonStyle())
            .withTitle(getString(R.string.dialog_support_title))
            .withMessage(getString(R.string.dialog_confirm_delete))
            .withPositiveButton(getString(R.string.btn_ok)) { dialog, _ ->
                deleteSelected()
                dialog.dismiss()
            }.withNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
    }

    private fun deleteSelected() {
        // The dialog is configured even when nothing is selected, but it is only shown past the
        // empty check.
        loadingDialog.setIndeterminate(true)
        loadingDialog.setMessage(getString(R.string.setting_dialog_res_delete_title))
        val delList = getItems().filter {
            it.select
        }
        // With no selected items, nothing is deleted and the UI is left as it is.
        if (delList.isNullOrEmpty()) {
            return
        }

        loadingDialog.show(parentFragmentManager, "progress")
        val context = context ?: return
        // For each selected item, the body deletes the files, sends a DELETE_RES track event and
        // removes the wallpaper from the play list, then emits once.
        val delObservable = Observable.create<Boolean> {
            delList.toList().forEach { it ->
                it.data.deleteWallpaper(context, false)
                val runMode = it.data.getRunMode(getApplication())
                val playType = it.data.getPlayType(getApplication())
                ActionType.DELETE_RES.dispatch(
                        TrackWallpaper(
                                AppConfig.appId,
                                ContextScope.getTrackLangName(context),
                                it.data.id,
                                if (runMode != RunMode.ROLE) it.data.id else null,
                                if (runMode == RunMode.ROLE) null else if (playType == PlayType.VIDEO) 1 else 0,
                                if (runMode == RunMode.ROLE) it.data.id else null
                        )
                )
                wallpaperConfig.removeFromPlayList(it.data)
            }
            Thread.sleep(200)
            it.onNext(true)
        }
        delObservable.applySchedulers().subscribe {
            loadingDialog.dismiss()
        }.disposeOnDestroyByContext2(getApplication())

        // The list is updated right away from delList, without waiting for the deletion
        // Observable; removeAll relies on WrapperWallpaperBean equality.
        adapter?.let {
            val newList = ArrayList(it.getData2()).apply { removeAll(delList) }
            it.updateData(newList)
            if (it.getData2().isNullOrEmpty()) {
                requireView().findViewById<CommonPageStatusView>(R.id.localResManagerListPageStatusView).showBlank()
            }
        }
        // Empty when every remaining item is running or the list is empty; then select-all is
        // unchecked and disabled.
        val isAll = getItems().isEmpty()
        if (isAll) {
            val checkBox = requireView().findViewById<CheckBox>(R.id.localResManagerAllSelectButton)
            checkBox.isChecked = false
            checkBox.isEnabled = false
        }
        // With nothing selected after a delete, the delete button falls back to its disabled plain
        // label.
        refreshSelectionUi(false)
    }

    /**
     * The message is built once, from the first selected default item at first access; later shows
     * reuse that same text.
     */
    private val deleteDefaultResDialog: CommonDialog2? by lazy {
            val context = context ?: return@lazy null
            val currentName = getItems().filter {
                it.select
            }.filter {
                it.data.isDefault
            }.firstOrNull()?.data?.langName?.getCurrentName(context)
            CommonDialog2(context)
                    .withButtonStyle(DialogStyle.buttonStyle())
                    .withTitle(getString(R.string.local_dialog_delete_default_res_title))
                    .withMessage(getString(R.string.local_dialog_delete_default_res_desc, "$currentName"))
                    .withPositiveButton(getString(R.string.btn_ok)) { dialog, _ ->
                        deleteConfirmDialog?.setCancelable(false)
                        deleteConfirmDialog?.show()
                        dialog.dismiss()
                    }.withNegativeButton(getString(R.string.btn_cancel)) { dialog, _ ->
                        dialog.dismiss()
                    }
        }

    // Wallpapers that are currently running cannot be selected or deleted.
    private fun getItems(): List<WrapperWallpaperBean> {
        // Returns an empty list when the fragment is detached or the adapter is not created yet.
        val context = getContext() ?: return listOf()
        return adapter?.getData2()?.filter {
            !it.data.isRunCurrent(context)
        } ?: listOf()
    }

    /**
     * Every selection toggle recomputes "all selected"; with 3 selectable items and 3 selected the
     * checkbox is set checked, and an empty list also counts as all selected (0 == 0).
     */
    private val selectionListener: (WrapperWallpaperBean) -> Unit by lazy {
        { _: WrapperWallpaperBean ->
            val allSelected = getItems().filter { it.select }.size == getItems().size
            val isAll = allSelected
            // Set in code, so the checkbox listener ignores it and does not rewrite item
            // selections.
            requireView().findViewById<CheckBox>(R.id.localResManagerAllSelectButton).isChecked = allSelected
            refreshSelectionUi(isAll)
        }
    }

    /**
     * isAll only picks the select-all label; the delete button's text and enabled state come from
     * the selected count (for example 2 puts "2" into the formatted label, 0 disables it).
     */
    private fun refreshSelectionUi(isAll: Boolean) {
        val root = requireView()
        root.findViewById<TextView>(R.id.localResManagerAllSelectText).text =
                getString(if(isAll) R.string.btn_cancle_select_all else R.string.btn_select_all)
        val selectList = getItems().filter {
            it.select
        }
        val selectSize = selectList.size
        root.findViewById<TextView>(R.id.localResManagerAllDeleteText).apply {
            text = if (selectSize > 0) {
                isEnabled = true
                getString(R.string.local_res_manager_delete_and_number, selectSize.toString())
            } else {
                isEnabled = false
                getAppString(R.string.btn_delect)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, which reads wallpaperConfig through a lateinit property.
        wallpaperConfig = ConfigManager.getWallpaperConfig(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wallpaper_local_res_manager_list, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-String key leaves groupKey and the cache null, and showList then
        // returns without loading.
        arguments?.getSerializable(ARGUMENT_KEY)?.let {
            groupKey = it as? String ?: return@let
            wallpaperDataCache = WallpaperDataCache(requireContext(), groupKey!!)
        }
        initViews()
        rootView?.findViewById<CommonPageStatusView>(R.id.localResManagerListPageStatusView)?.retryOrLoadCallback = {
            Logger.info("onViewCreated: retryOrLoadCallback")
        }
        // The default group shows only the second tab row; any other group shows only the live tab
        // row.
        groupKey?.let {
            val visibleView = (if (it == "defaultGroup") {
                rootView?.findViewById<FrameLayout>(R.id.liveTabParent)?.setVisibleOrGone(false)
                rootView?.findViewById<FrameLayout>(R.id.usmOrMp4TabParent)
            } else {
                rootView?.findViewById<FrameLayout>(R.id.usmOrMp4TabParent)?.setVisibleOrGone(false)
                rootView?.findViewById<FrameLayout>(R.id.liveTabParent)
            }) ?: return@let
            visibleView.setVisibleOrGone(true)
        }
    }

    private fun showList(sortType: Int = SortViewModel.sortDecrease) {
        Logger.debug("showList() called with: sortType = $sortType")
        // Skips the load when the fragment is no longer attached to an activity.
        if (activity == null) {
            Logger.warn("showList: view may destroy")
            return
        }
        val dataCache = wallpaperDataCache ?: return
        val disposable = Observable.create<List<WallpaperBean>> {
            // Keeps only wallpapers whose format equals the current tabType and whose local
            // resource exists.
            var result: List<WallpaperBean> = dataCache.fetchLocal(1, -1) {
                it.format == tabType && it.isHasLocalRes(getApplication())
            }
            result = filterLumiWallpapers(result)
            // sortDecrease puts the largest first (sizes 5, 2, 9 become 9, 5, 2), sortIncrease the
            // smallest first, and any other value keeps the fetch order.
            if (sortType == SortViewModel.sortDecrease) {
                result = result.sortedWith { m1, m2 ->
                    (m2.getSize(getApplication())).compareTo((m1.getSize(getApplication())))
                }
            } else if (sortType == SortViewModel.sortIncrease) {
                result = result.sortedWith { m1, m2 ->
                    (m1.getSize(getApplication())).compareTo((m2.getSize(getApplication())))
                }
            }
            it.onNext(result)
        }.map {
            // Every reload wraps items as unselected, so selections do not survive a tab switch or
            // a sort change.
            it.map { WrapperWallpaperBean(select = false, data = it) }
        }
            disposable.applySchedulers()
                .subscribe { data ->
                    view?.findViewById<CommonPageStatusView>(R.id.localResManagerListPageStatusView)?.let {
                        // An empty result switches to the blank state after 250 ms; otherwise the
                        // content is shown at once.
                        if (data.isNullOrEmpty()) {
                            it.postDelayed({ it.showBlank() }, 250)
                        } else {
                            it.showContent()
                        }
                    }
                    adapter?.updateData(data)
                    // Re-enables select-all only when at least one loaded item is not running.
                    requireView().findViewById<CheckBox>(R.id.localResManagerAllSelectButton).isEnabled =
                            getItems().isNotEmpty()
                }.disposeOnDestroy2(viewLifecycleOwner)
    }

    // In the Lumi tab, the static tab shows custom-mode wallpapers and the other tab the rest.
    private fun filterLumiWallpapers(source: List<WallpaperBean>): List<WallpaperBean> {
        if (tabType != "Lumi") {
            return source
        }
        val list = mutableListOf<WallpaperBean>()
        source.forEach {
            // Keeps an item when its custom-mode flag matches the tab: static tab keeps
            // custom-mode items, the other tab keeps the rest.
            if (isStaticTab == it.isCustomMode()) {
                list.add(it)
            }
        }
        return list
    }

    companion object {
        const val ARGUMENT_KEY = "data_local_res_manager_bean_key"

        fun newInstance(data: WallpaperGroupBean): LocalResManagerFragment {
            Logger.debug("newInstance() called with: data = ${data.key}")
            val fragment = LocalResManagerFragment()
            val args = Bundle()
            // Only the group key goes into the arguments; onViewCreated casts it back to String.
            args.putSerializable(ARGUMENT_KEY, data.key)
            fragment.arguments = args
            return fragment
        }
    }
}
