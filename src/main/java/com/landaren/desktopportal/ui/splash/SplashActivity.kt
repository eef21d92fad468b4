/*
 * Startup screen that finishes early if a launcher tap reaches a task that already exists;
 * otherwise it sets up the status bar and layout and runs a chain of startup tasks. The chain's
 * progress callbacks drive the bar and its labels. On success, increaseToHundred steps the bar to
 * 100, clears a stored flag and calls gotoMain. The goingToMain flag makes that hand-off happen at
 * most once. restart relaunches this screen in a fresh task, passing a force-delete flag to two of
 * the tasks.
 */
package com.landaren.desktopportal.ui.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import app.lib.common.base.BaseActivity
import app.video.binding.ContextScope
import app.image.glide.TrackerKt.trackLaunch
import app.log.Logger
import app.startup.task.AbtestInitTask
import app.startup.task.AgreementTask
import app.startup.task.AppConfigTask
import app.startup.task.AssetCheckTask
import app.startup.task.BlockListTask
import app.startup.task.CheckCurrentUsedDataTask
import app.startup.task.ChannelInitTask
import app.startup.task.ClearExoPreferTask
import app.startup.task.ConfigCheckTask
import app.startup.task.ConfigManagerTask
import app.startup.task.CriFirstCheckTask
import app.startup.task.FetchWallpaperDataTask
import app.startup.task.FetchWebConfigTask
import app.startup.task.Mp4OrUsmTask
import app.startup.task.PadCheckTask
import app.startup.task.PadResourceCheckTask
import app.startup.task.ParamsInitTask
import app.startup.task.PowerSavingTask
import app.startup.task.PreviewCheckTask
import app.startup.task.ScriptCheckTask
import app.startup.task.SdkInitTask
import app.startup.task.TaskChain
import app.startup.task.TryExoCodecTask
import app.startup.task.VisualizerBlackListTask
import app.startup.task.WallpaperManagerInit
import app.util.AppUtils
import app.util2.SpEditor
import app.util2.SpHelper
import app.util2.StatusBarUtil
import app.util2.removeFromRecent
import app.util2.setVisibleOrGone

import com.landaren.desktopportal.main.DesktopMainActivity

import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * App start entry. Runs the startup task chain and then routes to
 * [DesktopMainActivity].
 */
class SplashActivity : BaseActivity() {

    /**
     * Set once the hand-off to the main screen begins, so repeated success callbacks cannot start
     * it twice.
     */
    private var goingToMain = false

    private fun gotoMain() {
        // Logs the guard state and the calling thread before the guards are checked.
        Logger.d("gotoMainActivity:isGoing:${goingToMain} isFinishing:${isFinishing} current thread:${Thread.currentThread()}")
        if (goingToMain) return
        if (isFinishing) return
        goingToMain = true
        // Starts the main screen first, then tracks the launch, then finishes this one, so there
        // is no gap with no screen shown.
        DesktopMainActivity.start(this@SplashActivity)
        trackLaunch(this)
        finish()
    }

    private fun runSplashSequence() {
        // Each progress phase gives its own start offset and percentage width. For example, tasks
        // 0.5 with typePercentage 40 and typeStart 20 shows 40.
        TaskChain(this, onSuccess = {
            increaseToHundred {
                val caTable = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
                SpEditor.putBoolean(caTable, "comm_app_splash_need_increase_100", false)
                gotoMain()
            }
        }, onFailure = { code ->
        }, onProgressShow = { progressType, tasks ->
            val layoutProgress = layoutProgress
            layoutProgress.setVisibleOrGone(true)
            val progressLog = "onProgressShow singleProgress:${tasks} currentProgress:${(tasks * progressType.typePercentage).toInt() + progressType.typeStart}"
            val currentProgressValue: Int =
                (tasks * progressType.typePercentage).toInt() + progressType.typeStart
            setProgressValue(currentProgressValue)
            Logger.i(progressLog)
            findViewById<TextView>(com.landaren.desktopportal.R.id.tvProgressType).text =
                progressType.typeName
        }, onProgressHide = {
            val layoutProgress = layoutProgress
            layoutProgress.setVisibleOrGone(visible = false)
        }).apply {
            // Tasks are added in this order, and the chain is started at index 0.
            addTask(AgreementTask())
            addTask(AbtestInitTask())
            addTask(AppConfigTask())
            addTask(ConfigCheckTask())
            addTask(TryExoCodecTask())
            addTask(Mp4OrUsmTask())
            addTask(ParamsInitTask())
            addTask(SdkInitTask())
            addTask(ChannelInitTask())
            addTask(FetchWebConfigTask())
            addTask(BlockListTask())
            // A missing extra reads as false. The same flag is read again for AssetCheckTask.
            addTask(PadCheckTask(intent.getBooleanExtra(FORCE_DELETE_EXTRA, false)))
            addTask(PowerSavingTask())
            addTask(VisualizerBlackListTask())
            addTask(CriFirstCheckTask())
            addTask(ConfigManagerTask())
            addTask(AssetCheckTask(intent.getBooleanExtra(FORCE_DELETE_EXTRA, false)))
            addTask(PadResourceCheckTask())
            addTask(CheckCurrentUsedDataTask())
            addTask(WallpaperManagerInit())
            addTask(ScriptCheckTask())
            addTask(PreviewCheckTask())
            addTask(FetchWallpaperDataTask())
            addTask(ClearExoPreferTask())
        }.runTask(0)
    }

    // Steps the progress bar up by 10 every 200 ms until it reaches 100, then runs the action.
    private fun increaseToHundred(action: () -> Unit) {
        // Recurses through a coroutine: each pass waits 200 ms and adds 10, capped by coerceIn.
        // For example, 75 goes to 85, 95 and then 100, when the action runs. If
        // AppUtils.isNeedIncreaseTo100() is false, the action runs at once.
        val pb: ProgressBar = findViewById(com.landaren.desktopportal.R.id.progressBar)
        if (pb.progress < 100 && AppUtils.isNeedIncreaseTo100()) {
            ContextScope(this).launch {
                delay(200)
                setProgressValue((progressBar.progress + 10).coerceIn(0, 100))
                increaseToHundred(action)
            }
        } else {
            action()
        }
    }

    private fun setProgressValue(value: Int) {
        // The animated setProgress(int, boolean) overload exists only from API 24 (N). Older
        // devices set the value without animation.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            progressBar.setProgress(
                value, true
            )
        } else {
            progressBar.progress = value
        }
        findViewById<TextView>(com.landaren.desktopportal.R.id.tvProgress).text = "$value %"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the app's task already exists and this was launched from the launcher icon, this
        // closes at once so the existing task shows rather than running startup again.
        if (!isTaskRoot) {
            val intent: Intent? = intent

            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
                finish()
                return
            }
        }
        StatusBarUtil.createStatusBarView(this)
        StatusBarUtil.setLightStatusIcons(window, true)
        setContentView(com.landaren.desktopportal.R.layout.activity_splash)
        runSplashSequence()
    }

    /**
     * restart clears the old task, so the new splash is task root and passes the check in
     * onCreate.
     */
    companion object Launcher {

        /** Boolean extra passed on to the PAD check and asset check tasks. */
        const val FORCE_DELETE_EXTRA = "sp_key_is_force_delete"

        fun restart(restoreActivity: Activity, withForceDelete: Boolean? = null) {
            val intent = Intent(restoreActivity, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // A null withForceDelete is later read back as false by getBooleanExtra.
            intent.putExtra(FORCE_DELETE_EXTRA, withForceDelete)
            restoreActivity.startActivity(intent)
            // The stored "is_exclude_from_recent" preference is passed to removeFromRecent before
            // the old activity finishes.
            restoreActivity.removeFromRecent(
                SpEditor.getBoolean(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_DEFAULT), "is_exclude_from_recent")
            )
            restoreActivity.finish()
        }
    }
}
