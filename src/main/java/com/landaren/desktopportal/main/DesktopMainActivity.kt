/*
 * Runs the main portal screen, where a ViewPager2 of channel pages, a channel bar and a bottom bar
 * are driven by four activity-scoped view models. onCreate clears restored fragments, sets up the
 * window and layout, then starts the group-loading task chain, configures the pager, attaches view
 * listeners and finally the LiveData observers. Loaded groups become ChannelBean items pushed into
 * ChannelViewModel, and its groups and selectedChannel observers update the bar, the pager
 * position and the bottom bar. On each resume a task decides whether the wakeup dialog shows;
 * confirming it checks the record-audio permission before starting the wallpaper service for a
 * result.
 */
package com.landaren.desktopportal.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.task2.bind
import app.util2.AppConfig
import app.util2.DeviceUtils
import app.util2.SpHelper
import app.util2.StatusBarUtil
import app.util2.getApplication
import app.util2.SpEditor
import app.util2.setVisibleOrGone
import app.theme.ChannelPagerAdapter
import app.task.FirstSoftCodecTask
import app.task.FirstWallpaperTask
import app.task.Mp4DialogTask
import app.task.RecordPermissionTask
import app.task.WallpaperGroupRetryTask
import app.task.WallpaperGroupTask
import app.task.WallpaperOpenTask
import app.home.viewmodel.HomeUiViewModel
import app.modules.portal.home.wakeup.WakeupDialog
import app.track.upload.ActionType
import app.track.upload.track
import app.wallpaper.ui.bottombar.BottomBarViewModel
import app.ui.fragment.ViewModelFragment
import app.ui.channel.viewmodel.ChannelViewModel
import app.wallpaper.preview.settings.WallpaperSettingViewModel
import app.wallpaper.ui.createViewModelFactory as obtainViewModelFactory
import app.permission.PermissionFloatView
import app.upgrade.UpgradeManager
import app.util.HuaweiRecordHelper
import app.util.WallpaperScriptLoader
import app.image.glide.SnackbarUtils
import app.render.ExecutorRegistry
import app.video.binding.ContextScope
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.ChannelBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperGroupBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.config.wallpaperService
import com.landaren.desktopportal.ui.bottombar.BottomBarLayout
import com.landaren.desktopportal.ui.bottombar.ChannelBarLayout
import com.landaren.desktopportal.ui.setting.SettingActivity
import com.landaren.dpcommlib.track.TrackChooseChanel
import com.landaren.dpcommlib.track.TrackClickChanel

class DesktopMainActivity : BaseActivity() {
    /**
     * Read lazily on first use; the same instance is handed to every config-based task below, so
     * they all see one config object.
     */
    private val wallpaperConfig: WallpaperConfig by lazy { ConfigManager.getWallpaperConfig(this) }

    private val wakeupDialog: WakeupDialog by lazy {
        WakeupDialog().apply {
            setOnBack {
                // Called from inside the lambda, this reaches the superclass directly, so closing
                // the wakeup dialog skips the fragment check in this class's onBackPressed.
                super.onBackPressed()
            }
        }
    }
    /**
     * Its channels list is what the selectedChannel observer searches to turn a channel key into a
     * pager index.
     */
    private val channelAdapter: ChannelPagerAdapter by lazy { ChannelPagerAdapter(this@DesktopMainActivity) }
    private val permissionChecker: RecordPermissionTask = RecordPermissionTask()
    private val bannerAdapter: WallpaperGroupRetryTask by lazy {
        WallpaperGroupRetryTask(wallpaperConfig)
    }
    private val firstSoftCodecTask: FirstSoftCodecTask by lazy {
        FirstSoftCodecTask(wallpaperConfig)
    }
    private val tipsDialog: WallpaperGroupTask by lazy {
        WallpaperGroupTask()
    }
    private val wakeupState: WallpaperOpenTask by lazy {
        WallpaperOpenTask(wallpaperConfig)
    }
    private val pagerState: FirstWallpaperTask by lazy {
        FirstWallpaperTask(wallpaperConfig)
    }
    private val wallpaperState: Mp4DialogTask by lazy {
        Mp4DialogTask(wallpaperConfig)
    }

    /**
     * Added to rootMain while the record-audio request is pending and removed again in
     * onRequestPermissionsResult.
     */
    private val micDialog: PermissionFloatView by lazy {
        PermissionFloatView(this).apply {
            setPermissionText(
                getString(R.string.dialog_mic_title),
                getString(R.string.dialog_mic_content)
            )
        }
    }

    /**
     * All four view models are built by the same factory call with this activity as the argument.
     */
    private val channelViewModel by viewModels<ChannelViewModel> { obtainViewModelFactory(this) }
    private val bannerViewModel by viewModels<BottomBarViewModel> { obtainViewModelFactory(this) }
    private val bottomViewModel by viewModels<WallpaperSettingViewModel> { obtainViewModelFactory(this) }
    private val mainViewModel by viewModels<HomeUiViewModel> { obtainViewModelFactory(this) }

    override fun onBackPressed() {
        Logger.debug("DesktopMain# onBackPressed")
        // Back is swallowed whenever any attached fragment is a ViewModelFragment whose
        // shouldShowContent returns true; with none of them, normal back handling runs.
        val settingDialog = supportFragmentManager.fragments.firstOrNull {
            it is ViewModelFragment && it.shouldShowContent()
        }
        val intercept = settingDialog != null
        Logger.debug("DesktopMain# onBackPressed intercept:$intercept")
        if (intercept) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation every fragment the framework restored is removed in one transaction, so
        // the screen starts without leftover fragments.
        if (savedInstanceState != null) {
            val transaction = supportFragmentManager.beginTransaction()
            for (frag in supportFragmentManager.fragments) {
                transaction.remove(frag)
                Logger.debug("onCreate() called remove $frag")
            }
            transaction.commit()
        }

        // Zero resource ids turn off the enter and exit transition animation.
        overridePendingTransition(0, 0)
        StatusBarUtil.setActivityStatusBarColor(this)
        StatusBarUtil.setLightStatusIcons(window, true)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        setContentView(R.layout.activity_main_new)
        UpgradeManager.checkUpgrade()
        Logger.debug("onCreate() called with: savedInstanceState = $savedInstanceState")
        HuaweiRecordHelper.requestWebConfig(this)
        // getChannels runs before the observers in monitorViewEvent exist; LiveData hands its
        // latest value to observers added later, so groups set there still reach them.
        getChannels()
        setupViewPager()
        setupListener()
        monitorViewEvent()
        // Stores the device info JSON under key "0" in the common preferences, or an empty string
        // when none is returned.
        SpEditor.putString(
            SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),
            "0",
            DeviceUtils.getDeviceInfoJson(this) ?: ""
        )
        Log.i("DesktopMainActivity#", "onCreate tag 20240323 a0882988")
    }

    private fun monitorViewEvent() {
        // Runs before any observer below is attached.
        bannerViewModel.clearStates()
        // When the channel bar becomes visible, the content is hidden, the blur is shown and a
        // choose-channel click is tracked; when it hides, the content comes back and the blur is
        // turned off.
        bannerViewModel.bannerVisibleState.observe(this, Observer {
            Logger.info("monitorBannerVisibleEvent() called = $it")
            findViewById<ChannelBarLayout>(R.id.channelBar).setVisibleOrGone(it)
            if (it) {
                mainViewModel.hideContent2()
            } else {
                mainViewModel.showContent2()
            }
            mainViewModel.setBlurVisible2(it)
            if (it) {
                ActionType.CLICK_CHOOSE_CHANNEL.track(
                    TrackClickChanel(AppConfig.appId, ContextScope.getTrackLangName(this))
                )
            }
        })
        bannerViewModel.bottomVisibleState.observe(this, Observer {
            Logger.info("monitorBottomVisibleEvent() called = $it")
            if (it) {
                findViewById<BottomBarLayout>(R.id.bottomBar).show()
            } else {
                findViewById<BottomBarLayout>(R.id.bottomBar).hide()
            }
        })
        bannerViewModel.bottomExpandState.observe(this, Observer {
            Logger.info("monitorBottomExpandEvent() called = $it")
            if (it) {
                findViewById<BottomBarLayout>(R.id.bottomBar).expand()
            } else {
                findViewById<BottomBarLayout>(R.id.bottomBar).fold()
            }
        })
        // Any emission opens SettingActivity, whatever its value; baseContext is force-unwrapped
        // and throws if it is null.
        bannerViewModel.settingVisibleState.observe(this, Observer {
            SettingActivity.launch(this, 0)
            ActionType.CLICK_SETTING.track(app.util2.baseContext!!, true)
        })

        // Each new group list refreshes both the channel bar and the pager adapter, then re-checks
        // the default channel.
        channelViewModel.groups.observe(this, Observer { channels ->
            Logger.debug("getChannels() called with: channels = $channels")
            findViewById<ChannelBarLayout>(R.id.channelBar).run {
                setGroups(channels)
            }
            channelAdapter.submitChannels(channels)
            checkDefaultChannel()
        })
        channelViewModel.selectedChannel.observe(this, Observer { channel ->
            Logger.debug("getSelectGroup() called with: channel = $channel")
            findViewById<BottomBarLayout>(R.id.bottomBar).setGroup(channel)
            val pager = findViewById<ViewPager2>(R.id.container_channel)
            // The first adapter channel with an equal key gives the index; a key missing from the
            // adapter's list yields -1. The jump is made without smooth scrolling.
            pager.setCurrentItem(channelAdapter.channels.indexOfFirst {
                it.key == channel.key
            }, false)
            findViewById<ChannelBarLayout>(R.id.channelBar)?.run {
                setSelectChannel(channel)
            }
            ActionType.CLICK_PAPER_CHANNEL.track(
                TrackChooseChanel(
                    AppConfig.appId,
                    ContextScope.getTrackLangName(app.util2.baseContext!!),
                    channel.key
                )
            )
        })
        // Runs before the bottomBarVisible observer is attached.
        mainViewModel.resetState()
        mainViewModel.bottomBarVisible.observe(this, Observer { visible ->
            Logger.debug("observeBottomBarVisible() called with: visible = $visible")
            if (visible) {
                bannerViewModel.showBottom()
            } else {
                bannerViewModel.hideBottom()
            }
        })
        // Captured by the observer below; it records whether hideAnim was the last animation
        // started, so each fade starts only on a change of state.
        var dimmed = false
        val hideAnim = AlphaAnimation(1f, 0.4f).apply {
            // fillAfter keeps the end alpha after the 30 ms animation instead of snapping back to
            // full opacity.
            fillAfter = true
            duration = 30
        }
        val showAnim = AlphaAnimation(0.4f, 1f).apply {
            fillAfter = true
            duration = 30
        }
        // Worked cases: 0.5 while undimmed fades the bar to 0.4 alpha; 0.95 while dimmed fades it
        // back; 0.0 always replays showAnim, even when undimmed. Ratios in (0, 0.01], and ratios
        // above 0.9 while undimmed, change nothing.
        mainViewModel.blurRatio.observe(this, Observer { ratio ->
            val bottomBar = findViewById<BottomBarLayout>(R.id.bottomBar)
            if (ratio > 0.01f && ratio <= 0.9f && !dimmed) {
                bottomBar.clearAnimation()
                bottomBar.startAnimation(hideAnim)
                dimmed = true
            }
            if (ratio > 0.9f && dimmed) {
                bottomBar.clearAnimation()
                bottomBar.startAnimation(showAnim)
                dimmed = false
            }
            if (ratio == 0.0f) {
                bottomBar.clearAnimation()
                bottomBar.startAnimation(showAnim)
                dimmed = false
            }
        })
    }

    private fun getChannels() {
        // The first task's result is a list of groups passed to handleGroupsLoaded; the codec task
        // yields a boolean that decides the snackbar, and tipsDialog is bound last with no
        // callback.
        bannerAdapter.bind(this) {
            handleGroupsLoaded(it)
        }
            .bind(firstSoftCodecTask) { switch ->
                if (switch) {
                    // The snackbar uses snackbarAnchor as its anchor view, and its click listener
                    // does nothing.
                    SnackbarUtils.showSnackInfo(
                        this,
                        findViewById(R.id.snackbarAnchor),
                        findViewById<View>(R.id.snackbarAnchor),
                        R.string.tips_setting_decode_guide,
                        View.OnClickListener { }
                    )
                }
            }
            .bind(tipsDialog)
    }

    private fun setupViewPager() {
        // While the wakeup dialog is running, the content and bottom bar are hidden; when it stops
        // both are shown again.
        wakeupDialog.setOnStart {
            Logger.debug("wakeupDialog.setOnStart() called")
            mainViewModel.hideContent2()
            bannerViewModel.hideBottom()
        }
        wakeupDialog.setOnStop {
            Logger.debug("wakeupDialog.setOnStop() called")
            mainViewModel.showContent2()
            bannerViewModel.showBottom()
        }
        findViewById<ViewPager2>(R.id.container_channel).run {
            // -1 keeps ViewPager2's default offscreen behaviour
            offscreenPageLimit = -1
            // With saving off, the pager does not restore its own state, which matches the
            // fragment removal in onCreate; with user input off, pages change only through
            // setCurrentItem.
            isSaveEnabled = false
            adapter = channelAdapter
            isUserInputEnabled = false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // For this request code the wallpaper is started whatever the grant results hold, and the
        // mic view added by checkRecordPermission is taken off the screen.
        if (requestCode == REQUEST_CODE) {
            ContextScope.startWallpaperForResult(
                this, wallpaperService.name, REQUEST_CODE
            )

            findViewById<ConstraintLayout>(R.id.rootMain).removeView(micDialog)
        }
    }

    private fun setupListener() {
        // Confirming prepares the wallpaper script first; the wallpaper starts at once if no
        // permission request is needed, otherwise it starts from onRequestPermissionsResult.
        wakeupDialog.setOnConfirm {
            WallpaperScriptLoader.prepareWallpaperScript()
            this.checkRecordPermission {
                ContextScope.startWallpaperForResult(
                    this, wallpaperService.name, REQUEST_CODE
                )
            }
        }
        findViewById<ChannelBarLayout>(R.id.channelBar).setGroupSelectListener {
            // A tap updates both view models; selectChannel then drives the selectedChannel
            // observer, which moves the pager and the bar.
            bannerViewModel.selectGroup(it)
            bannerViewModel.clickBannerAction()
            channelViewModel.selectChannel(it)
        }

        findViewById<BottomBarLayout>(R.id.bottomBar).setActionListener {
            bannerViewModel.clickBottomAction(it)
        }
    }

    private fun checkDefaultChannel() {
        val channel = channelViewModel.selectedChannel.value
        // Works only when the selected channel is the default one, so it does nothing while the
        // first group list arrives without a selection.
        if (channel == null || !channel.isDefault) {
            return
        }
        wallpaperState.bind(this) {
            val selectWallpaper = wallpaperConfig.readSelectWallpaper()
            val lastColor = selectWallpaper?.let { wallpaper ->
                wallpaperConfig.getLastColor(wallpaper.id)
            }
            // The toggle shows when the last color is custom or has no mp4 video; e.g. is_custom
            // false with has_mp4_video false gives true, and no saved wallpaper or color gives
            // false.
            val custom = lastColor?.let {
                it.is_custom || !it.has_mp4_video
            } ?: false
            bottomViewModel.setToggleVisible(custom)
            ActionType.GUIDE_CHANGE_MP4.track(getApplication())
        }
    }

    override fun onDestroy() {
        Logger.debug("onDestroy")
        // The dialog is dismissed and the executors are released before super.onDestroy runs.
        wakeupDialog.dismiss()
        ExecutorRegistry.INSTANCE.releaseAll()
        super.onDestroy()
    }

    override fun onPause() {
        Logger.debug("onPause")
        super.onPause()
    }

    override fun onResume() {
        Logger.debug("onResume")
        super.onResume()
        Logger.debug("onResume wakeupDialog isAdded: ${wakeupDialog.isAdded}")
        // Rebound on every resume: true shows the dialog unless it is already added, so it is
        // never shown twice; false dismisses it.
        wakeupState.bind(this) {
            if (it) {
                if (!wakeupDialog.isAdded) {
                    wakeupDialog.show(supportFragmentManager, "wakeup")
                }
            } else {
                wakeupDialog.dismiss()
            }
        }
        pagerState.bind(this)
    }

    /**
     * Maps each group onto a ChannelBean with the same key, default flag, name and icon, then
     * picks which channel to select.
     */
    private fun handleGroupsLoaded(bean: List<WallpaperGroupBean>) {
        val channels = bean
            .map {
                ChannelBean(it.key, it.isDefault, it.langName, it.iconUrl)
            }

        val localWallpaper = wallpaperConfig.readSelectWallpaper()
        val inWhichChannel = localWallpaper?.let { wallpaper ->
            channels.firstOrNull {
                findWallpaperById(
                    wallpaper.id,
                    it.key
                ) != null
            }
        }

        // Priority: the channel whose local list holds the saved wallpaper, then the first with
        // key "defaultGroup" or isDefault, then the first channel. For example, with no saved
        // wallpaper and no default, the first channel wins; an empty list makes first() throw.
        val selectedChannel = inWhichChannel ?: channels.firstOrNull { it.key == "defaultGroup" || it.isDefault } ?: channels.first()
        val defaultChannel = channels.firstOrNull { it.key == "defaultGroup" || it.isDefault }
        val switchParams = hasSwitchExtra()
        channelViewModel.setGroups(channels)
        // With the switch extra, the default channel is selected instead, and nothing is selected
        // if there is no default channel.
        if (switchParams) {
            defaultChannel?.let {
                channelViewModel.selectChannel(it)
                bannerViewModel.selectGroup(defaultChannel)
            }
        } else {
            channelViewModel.selectChannel(selectedChannel)
            bannerViewModel.selectGroup(selectedChannel)
        }
        bannerViewModel.expandBottom()
        // The bottom bar and content are shown here only when the wallpaper is already open; the
        // bottom bar is expanded in every case.
        if (wallpaperConfig.isOpenWallpaper()) {
            bannerViewModel.showBottom()
            mainViewModel.showContent2()
        }
        if (switchParams) {
            bottomViewModel.toggleLumiColorMode()
        }
    }

    private fun hasSwitchExtra(): Boolean {
        // Only the key's presence counts, and its value is never read; no extras at all gives
        // false.
        return intent.extras?.containsKey("key_usm_mp4_switch") == true
    }

    /**
     * A null wallpaper id is passed through as is. A wallpaper matches only on an equal id within
     * that channel's local list.
     */
    private fun findWallpaperById(wallpaperId: String?, channelId: String): WallpaperBean? {
        // A null wallpaper id is passed through as is. A wallpaper matches only on an equal id
        // within that channel's local list.
        val wallpapers = wallpaperConfig.getLocalListItemWallpaper(channelId)
        return wallpapers.firstOrNull {
            it.id == wallpaperId
        }
    }

    private fun checkRecordPermission(onGranted: () -> Unit) {
        // With no request needed, onGranted runs right away; otherwise the mic view is shown and
        // RECORD_AUDIO is requested under REQUEST_CODE, with the result coming back in
        // onRequestPermissionsResult.
        permissionChecker.bind(this) { shouldRequest ->
            if (!shouldRequest) {
                onGranted.invoke()
                return@bind
            }
            findViewById<ConstraintLayout>(R.id.rootMain).addView(micDialog)
            ActivityCompat.requestPermissions(this, RECORD_PERMISSIONS, REQUEST_CODE)
        }
    }

    companion object Launcher {
        private const val TAG = "DesktopMainActivity"
        private const val REQUEST_CODE = 1025
        private const val FIRST_SET_WALLPAPER_KEY = "sp_key_first_set_wallpaper"
        private val RECORD_PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)

        fun start(context: Context) {
            val intent = Intent(context, DesktopMainActivity::class.java)
            // A context that is not an AppCompatActivity, such as an application context or a
            // plain Activity, gets NEW_TASK and CLEAR_TASK, so the activity opens as the root of a
            // fresh task.
            if (context !is AppCompatActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Always clears the existing task, starts this screen as its new root and finishes the
         * calling activity.
         */
        fun startClearLastTask(restoreActivity: Activity) {
            Logger.debug("$TAG: startClearLastTask")
            val intent = Intent(restoreActivity, DesktopMainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            restoreActivity.startActivity(intent)
            restoreActivity.finish()
        }
    }
}
