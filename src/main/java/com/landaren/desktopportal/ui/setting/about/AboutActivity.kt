/*
 * Shows an about screen. onCreate inflates the layout, offsets it below a status bar view, fills
 * in the version and contact text, and wires each row to a web page. Several rows appear only when
 * the app channel resolves to BuildType.BUILD_CHINA. Two hidden tap gestures, on the icon and on
 * the legal text, share one timestamp buffer through throttleClick. The status bar view is tinted
 * white while the screen is attached and transparent once it is detached.
 */
package com.landaren.desktopportal.ui.setting.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.lib.common.base.BaseActivity
import app.log.Logger
import app.util2.AppChannel
import app.util2.getVersionName
import app.util2.BuildType
import app.util2.DisplayInfo
import app.util2.FileUtil
import app.util2.SpHelper
import app.util2.StatusBarUtil
import app.util2.onClick
import app.util2.SpEditor
import app.player.log.LogSwitch
import app.grid.spacing.ViewEdgeEffect
import app.web.navigation.WebNavigator
import push.PushManager
import app.util2.DeviceUtils
import app.reflect.ReflectUtil
import app.util2.setVisibleOrGone as visibleOrGone
import com.landaren.desktopportal.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    // Tints the status bar view white while the screen is showing; onCreate creates that view
    // before the window attaches.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        StatusBarUtil.setStatusBarViewColor(this, DisplayInfo.getColor(this, R.color.base_white))
    }

    // Resets the tint to transparent when this screen leaves the window.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        StatusBarUtil.setStatusBarViewColor(this, DisplayInfo.getColor(this, R.color.transparent))
    }

    companion object {
        /**
         * Starts the screen from any context; a null context is ignored.
         */
        fun launch(context: Context?, startFromHomeLogin: Int) {
            context ?: return
            val intent = Intent(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val TAG = "AboutActivity"

    private val recordationUrl = "https://beian.miit.gov.cn"

    // Number of taps a hidden gesture needs.
    private val clickHistorySize = 10

    // Time window in which all of those taps must fall.
    private val clickIntervalMs = 5 * 1000L

    // Latest tap times, oldest at index 0, starting as zeros. Both gestures share it, so taps on
    // the icon and on the legal text count together.
    private var clickTimestamps = LongArray(clickHistorySize)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        StatusBarUtil.createStatusBarView(this)
        StatusBarUtil.setLightStatusIcons(window, true)

        // Replaces the layout params entirely; the top margin equals the status bar height, so
        // content starts below the status bar view.
        rootLayout.layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                topMargin = StatusBarUtil.getStatusBarHeight(applicationContext)
            }
        // Both setup calls use views from the inflated layout, so they must run after
        // setContentView.
        setupVersionInfo()
        setupViews()
    }

    override fun onDestroy() {
        Logger.log(TAG, "Robin onDestroy")
        super.onDestroy()
    }

    private fun setupViews() {
        aboutToolbar.onBackClick = { finish() }
        aboutToolbar.title = getString(R.string.btn_about)

        // Each row opens a web page configured under the given key.
        agreementLayout.onClick { WebNavigator.openWebConfig(this, "webuseragreement") }
        privacyLayout.onClick { WebNavigator.openWebConfig(this, "webprivacy") }

        permissionsLayout.onClick { WebNavigator.openWebConfig(this, "webpermissions") }
        // The permission, third-party SDK and personal-info rows and their divider lines are
        // visible only on BUILD_CHINA; on other builds they collapse to GONE.
        permissionsLayout.visibleOrGone(
            AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA
        )
        permissionsLayoutLayoutLine.visibleOrGone(
            AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA
        )
        thirdSDKLayout.visibleOrGone(
            AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA
        )
        thirdSDKLayoutLine.visibleOrGone(
            AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA
        )
        thirdSDKLayout.onClick { WebNavigator.openWebConfig(this, "webThirdPartySDK") }
        personalInfoCollectLayout.visibleOrGone(
            AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA
        )
        personalInfoCollectLayoutLine.visibleOrGone(
            AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA
        )
        personalInfoCollectLayout.onClick {
            WebNavigator.openWebConfig(
                this,
                "webPersonalInfoCollect"
            )
        }

        // Ten taps within five seconds copy the log file to the download path and, if a push
        // registration id exists, copy it to the clipboard.
        iconIV.setOnClickListener {
            throttleClick {
                // 导出日志到 download 目录
                FileUtil.copyFile(FileUtil.logPath, FileUtil.downloadPath)
                // 复制 PN
                PushManager.getRegistrationId()?.let { DeviceUtils.copyToClipboard(this, it) }
            }
        }

        if (AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA) {
            lawTV?.text = getString(R.string.about_right)
        } else {
            lawTV?.text = getString(R.string.about_right_global)
        }
        // Same tap gesture: stores true under sp_key_is_log_enabled in the common preferences and
        // turns logging on at once.
        lawTV?.setOnClickListener {
            throttleClick {
                SpEditor.putBoolean(SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON), "sp_key_is_log_enabled", true)
                LogSwitch.INSTANCE.setLogEnabled(true)
            }
        }

        // The record row is visible only on BUILD_CHINA and opens its page in an external browser.
        recordation.visibleOrGone(AppChannel.getBuildTypeByAppChannel(this) == BuildType.BUILD_CHINA)
        recordation.onClick { WebNavigator.openUrlInBrowser(this, recordationUrl) }
    }

    private fun setupVersionInfo() {
        versionTV.text = "Version  " + this.getVersionName()
        // BUILD_CHINA and DEBUG show the phone contact; every other build type shows the email.
        when (AppChannel.getBuildTypeByAppChannel(this)) {
            BuildType.BUILD_CHINA, BuildType.DEBUG -> {
                tvPhoneTitle.text = getString(R.string.phone_title)
                tvPhoneNumber.text = getString(R.string.phone_number)
            }
            else -> {
                tvPhoneTitle.text = getString(R.string.phone_email)
                tvPhoneNumber.text = getString(R.string.about_email)
            }
        }

        // 原生列表应用弹性效果
        ReflectUtil.setFieldRawValue(scrollView, "mEdgeGlowTop", ViewEdgeEffect(scrollView, RecyclerView.EdgeEffectFactory.DIRECTION_TOP))
        // Reflection replaces the scroll view's private edge glow fields: the top gets a
        // ViewEdgeEffect, the bottom a plain EdgeEffect.
        ReflectUtil.setFieldRawValue(scrollView, "mEdgeGlowBottom", EdgeEffect(this))
    }

    // 在 clickIntervalMs 内连续点击 clickHistorySize 次后执行 action
    private fun throttleClick(action: () -> Unit) {
        // Shifts every stored time one slot left, dropping the oldest, so the current tap can go
        // in the last slot.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.size - 1)
        clickTimestamps[clickTimestamps.size - 1] = SystemClock.uptimeMillis()
        // Fires when the oldest of the last ten taps is within five seconds: taps spread from 0 to
        // 4500 ms fire, taps from 0 to 6000 ms do not.
        if (clickTimestamps[0] >= SystemClock.uptimeMillis() - clickIntervalMs) {
            // Fresh zeros mean the next trigger needs ten new taps.
            clickTimestamps = LongArray(clickHistorySize)
            action()
        }
    }

}
