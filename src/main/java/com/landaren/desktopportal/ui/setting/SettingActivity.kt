/*
 * Hosts the settings screen. onCreate inflates the layout, moves the root below a status bar view,
 * adds a SettingMainView and then starts an upgrade check. Every onResume checks again whether
 * notifications are enabled; unless the prompt flag is set, it shows a snackbar with a clickable
 * link to the notification settings. The flag lives in the companion object, so all instances
 * share it and it lasts only while the process lives; NotifyPromptClickListener sets it. The
 * status bar colour turns white when the window is attached and goes back to transparent when it
 * is detached.
 */
package com.landaren.desktopportal.ui.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.util2.getColorCompat
import app.util2.StatusBarUtil
import app.util2.isNotificationEnabled
import app.util2.startNotificationConfigActivity
import app.util2.setClickSpan
import app.settings.main.SettingMainView
import app.upgrade.UpgradeManager
import app.image.glide.SnackbarUtils
import com.landaren.desktopportal.R

/**
 * 设置界面
 */
class SettingActivity : BaseActivity() {

    private val tag = "SettingActivity"

    private lateinit var homeContentView: SettingMainView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // This must run after setContentView, because it looks up settingRootLayout in the
        // inflated layout.
        setupWindowInsets()
        setupHomeContent()
    }

    override fun onDestroy() {
        Logger.debug("Morgan onDestroy")
        super.onDestroy()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        StatusBarUtil.setStatusBarViewColor(
            this,
            getColorCompat(R.color.base_white)
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        StatusBarUtil.setStatusBarViewColor(
            this,
            getColorCompat(R.color.transparent)
        )
    }

    override fun onResume() {
        updateNotificationView()
        super.onResume()
    }

    private fun setupWindowInsets() {

        val activity: Activity = this
        val instance: StatusBarUtil = StatusBarUtil
        instance.createStatusBarView(activity)
        instance.setLightStatusIcons(activity.window,true)
        val rootLayout: RelativeLayout = findViewById<View>(R.id.settingRootLayout) as RelativeLayout
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Moves the whole root down by the status bar height so the content starts below the
        // status bar view created above.
        params.topMargin = instance.getStatusBarHeight(activity)
        rootLayout.layoutParams = params
    }

    private fun setupHomeContent() {
        homeContentView = SettingMainView(this)
        findViewById<FrameLayout>(R.id.mHomeAcContent).addView(homeContentView)

        UpgradeManager.checkUpgrade()
    }

    private fun updateNotificationView() {
        // This check runs on every resume, so coming back from the system settings with
        // notifications turned on shows no prompt.
        if (!this.isNotificationEnabled() && !isNotifyPromptSuppressed()) {
            val content = SpannableString(getString(R.string.tips_setting_notification_intro))
            val clickText = getString(R.string.tips_setting_notification_open)
            content.setClickSpan(clickText, null) {
                Logger.d("updateNotificationView: click")
                this.startNotificationConfigActivity()
            }
            // Passes NotifyPromptClickListener, which sets the suppress flag, so later resumes
            // skip the prompt.
            SnackbarUtils.showSnackNotice(
                this,
                findViewById(R.id.settingRootLayout),
                findViewById(R.id.notifyAnchor),
                content,
                NotifyPromptClickListener
            )
        }
    }

    companion object {
        private var notifyPromptSuppressed = false

        fun setNotifyPromptSuppressed(state: Boolean) {
            notifyPromptSuppressed = state
        }

        fun isNotifyPromptSuppressed() = notifyPromptSuppressed

        fun launch(context: Context?, state: Int) {
            // A null context is silently ignored.
            if (null == context) {
                return
            }

            context.startActivity(Intent(context, SettingActivity::class.java))
        }

    }
}
