/*
 * A settings page built as a FrameLayout inside a host AppCompatActivity. Construction inflates
 * the layout, appends extra menu rows taken from the wallpaper config, listens for close events to
 * flag the update row, and then wires the click handlers. Every handler starts a screen or action
 * and then reports the tap through trackClickSettingItem. All later steps read the inflated child
 * views, so inflation has to come first. The event subscription lasts only as long as the host
 * activity.
 */
package app.settings.main

import android.app.WallpaperManager
import android.content.DialogInterface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.SettingCustomItemBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigItemBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.UrlConstants
import com.landaren.desktopportal.main.DesktopMainActivity
import com.landaren.desktopportal.ui.MiHoYoWebActivity
import com.landaren.desktopportal.ui.setting.CommonSettingActivity
import com.landaren.desktopportal.ui.setting.SettingItemView
import com.landaren.desktopportal.ui.setting.about.AboutActivity
import com.landaren.desktopportal.ui.setting.manager.LocalResManagerActivity
import com.landaren.dpcommlib.track.TrackClickSetting
import app.image.glide.getCurrentName
import app.image.glide.systemLanguage
import app.video.binding.ContextScope
import app.lifecycle.disposeOnDestroy
import app.log.Logger
import app.reflect.ReflectUtil
import app.track.upload.ActionDispatcher
import app.track.upload.ActionType
import app.ui.dialog.CommonDialog2
import app.ui.dialog.DialogStyle
import app.ui.event.CloseEvent
import app.upgrade.UpgradeManager
import app.grid.spacing.ViewEdgeEffect
import app.util2.AppChannel
import app.util2.AppConfig
import app.util2.dp2px
import app.util2.getApplication
import app.util2.getString
import app.util2.onClick
import app.util2.setVisibleOrGone
import app.util2.BuildType
import app.util2.DeviceUtils
import app.util2.EventBus
import app.util2.getColor
import app.util2.getDrawable
import app.web.navigation.WebNavigator
import kotlinx.android.synthetic.main.page_main_setting.view.*

/**
 * Main settings page.
 */
class SettingMainView(val activity: androidx.appcompat.app.AppCompatActivity) : FrameLayout(activity) {

    // Inflation must run before the other three calls, because the synthetic view properties they
    // use look up children of this hierarchy.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.page_main_setting, this)
        initCustomMenuItems()
        observeUpdateDot()
        initClickEvents()
    }

    companion object {
        const val TAG_CUSTOMIZE = "Customize"
    }

    // The tracking record holds the app id, the language name from ContextScope, the given key and
    // null in its last slot. The key is a fixed string for built-in rows and the localized display
    // name for custom rows.
    private fun trackClickSettingItem(msg: String) {
        val trackInfo = TrackClickSetting(
            AppConfig.appId,
            ContextScope.getTrackLangName(context),
            msg,
            null
        )
        ActionDispatcher.log(ActionType.CLICK_SETTING_ITEM, trackInfo)
    }

    private fun initClickEvents() {
        settingToolbar.onClick {
            activity.finish()
        }
        settingToolbar.setTitle(activity.getString(R.string.setting_title))
        // The tap is tracked when the dialog opens, whatever the user chooses next. Only the
        // positive button clears the wallpaper and returns to DesktopMainActivity.
        closeDPLayout.onClick {
            CommonDialog2(activity)
                .withTitle(activity.getString(R.string.close_dialog_message))
                .withButtonStyle(DialogStyle.defaultStyle())
                .withPositiveButton(getString(R.string.btn_ok),
                    DialogInterface.OnClickListener { dialog, _ ->
                        try {
                            // A failure to clear is only printed, so the dialog is still dismissed
                            // and the main activity still starts.
                            WallpaperManager.getInstance(getApplication()).clear()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        dialog.dismiss()
                        DesktopMainActivity.start(activity)
                    })
                .withNegativeButton(getString(R.string.btn_cancel),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
                .show()
            trackClickSettingItem("btn_close_nova")
        }
        settingItemLocalResManagerLayout.onClick {
            LocalResManagerActivity.startActivity(activity)
            trackClickSettingItem("btn_local_data_manage")
        }
        commonSettingLayout.onClick {
            CommonSettingActivity.start(activity)
            trackClickSettingItem("title_common_settings")
        }

        faqLayout.onClick {
            Logger.w("initClickEvent:faqURL111")
            WebNavigator.openWebConfig(activity, "webproblem")
            trackClickSettingItem("btn_faq")
        }

        feedbackLayout.onClick {
            val modelName = DeviceUtils.modelName
            val opSystem = DeviceUtils.osRelease
            val appId = AppConfig.appId
            val version = DeviceUtils.loadVersionName(context)
            val deviceId = DeviceUtils.getDeviceId2(context)
            val langCode = context.systemLanguage
            // The query comes before the "#/feedback" fragment, so the page gets both. For
            // example: feedbackUrl + "?appid=…&lang=…#/feedback".
            val htmlArguments = "?appid=$appId&operating_system=$opSystem&device_model=$deviceId&version=$version&device_type=mobile&lang=$langCode&build_type=${AppChannel.getBuildTypeByAppChannel(context).name}&app_device_model=$modelName#/feedback"
            Logger.w("Robin htmlArguments: $htmlArguments")
            val buildType = AppChannel.getBuildTypeByAppChannel(context)
            // China and debug builds use the domestic feedback URL. Every other build type gets
            // the overseas one.
            val feedbackUrl =  if (buildType == BuildType.BUILD_CHINA || buildType == BuildType.DEBUG){
                UrlConstants.getFEEDBACK_URL()
            }else{
                UrlConstants.getFEEDBACK_URL_OVERSEA()
            }
            MiHoYoWebActivity.start(context, feedbackUrl + htmlArguments)
            trackClickSettingItem("btn_feedback")
        }
        updateLayout.onClick {
            UpgradeManager.checkUpgradeWithFlags(context, true, true, true)
            trackClickSettingItem("btn_upgrade")
        }
        aboutLayout.onClick {
            AboutActivity.launch(context, 0)
            trackClickSettingItem("btn_about")
        }

        //scroll edge effect
        val scrollEffect = ViewEdgeEffect(scrollView, 1)
        // These fields are replaced by name on the scroll view: the top glow gets the custom
        // ViewEdgeEffect and the bottom glow a plain EdgeEffect.
        ReflectUtil.setFieldRawValue(scrollView, "mEdgeGlowTop", scrollEffect)
        ReflectUtil.setFieldRawValue(scrollView, "mEdgeGlowBottom", EdgeEffect(context))
    }

    private fun observeUpdateDot() {
        // Each CloseEvent sets the update row's new-dot flag. Nothing in this class clears it
        // again.
        val disposable = EventBus.toObservable(CloseEvent::class.java)
            .subscribe { updateLayout.showNewDot = true }
        // The subscription is tied to the activity's destroy, so the closure over updateLayout
        // does not outlive the page.
        disposable.disposeOnDestroy(activity)
    }

    private fun initCustomMenuItems() {
        // The close row is always made visible here, whatever the layout's default is.
        closeDPLayout.setVisibleOrGone(true)

        val wallpaperConfig = ConfigManager.getWallpaperConfig(activity)
        // When the config has no web section, no custom rows are added.
        wallpaperConfig.webConfig?.let { webConfig ->
            val list = webConfig.list
            val customItemList = arrayListOf<OtherWebConfigItemBean>()
            list.forEach {
                // The key is compared ignoring case, so "customize" and "CUSTOMIZE" both count.
                // Matches keep their order in the list.
                if (it.key.equals(TAG_CUSTOMIZE, true)) {
                    customItemList.add(it)
                }
            }
            customItemList.forEach { item ->
                val jsonConverter = Gson()
                // The parse is guarded too, so one bad item is logged and the remaining items
                // are still added.
                try {
                    // The item's value is parsed as JSON into a SettingCustomItemBean. A null
                    // result is skipped without adding anything.
                    val customItem = jsonConverter.fromJson<SettingCustomItemBean?>(item.value, object : TypeToken<SettingCustomItemBean>() {}.type)
                    if (customItem != null) {
                        val link = customItem.link
                        val name = customItem.name.getCurrentName(context)
                        // Each custom entry adds a 1dp white divider with 18dp start and end
                        // margins, followed by its row. Both go after the rows already in
                        // menuLayout.
                        val splitLine = View(activity)
                        val params = ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, 1.dp2px())
                        params.apply {
                            marginStart = 18.dp2px()
                            marginEnd = 18.dp2px()
                        }
                        splitLine.layoutParams = params
                        splitLine.setBackgroundColor(getColor(context, R.color.white))
                        menuLayout.addView(splitLine)
                        val menuItem = SettingItemView(activity)
                        menuItem.setItemName(name)
                        menuItem.setItemIcon(getDrawable(context, R.drawable.ic_setting_item_default))
                        menuLayout.addView(menuItem)
                        // The click opens the parsed link as a native page. It then tracks the
                        // localized name, so the same row reports a different key in each
                        // language.
                        menuItem.onClick {
                            WebNavigator.openNativePage(activity, link)
                            trackClickSettingItem(name)
                        }
                    }
                } catch (e: Exception) {
                    // A parse or build error for one entry is logged with its stack trace, and the
                    // loop goes on to the next entry.
                    Logger.e("initView: web config error," + Log.getStackTraceString(e))
                }
            }
        }
    }

}
