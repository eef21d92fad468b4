/*
 * Lists the wallpaper channels in a RecyclerView and, when the user backs out, saves whichever
 * channels differ from the stored config. onBackPressed compares the adapter's items with a fresh
 * read of the config by key and isShow, and saves only the differing ones. It then posts a
 * ChannelNoOpCallback event and, for a logged-in account, uploads the full returned list as JSON.
 * launch clears the new-group flag before opening the screen.
 */
package com.landaren.desktopportal.ui.channel.bakup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiManager
import app.lib.common.base.BaseActivity
import app.track.upload.ActionDispatcher
import app.track.upload.ActionType
import app.ui.fragment.channel.ChannelNoOpCallback
import app.ui.fragment.channel.ChannelSpacingDecoration
import app.ui.fragment.channel.WallpaperChannelAdapter
import app.util2.AppConfig
import app.util2.DisplayInfo
import app.util2.EventBus
import app.util2.StatusBarUtil
import app.util2.applySchedulers
import app.util2.dp2px
import account.login.AccountManager
import com.google.gson.Gson
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.WallpaperChannelBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.dpcommlib.views.toolbar.CommonSimpleToolBar
import io.reactivex.functions.Consumer

class ChannelActivity : BaseActivity() {

    private var adapter: WallpaperChannelAdapter? = null

    /**
     * Reads the list from the wallpaper config on every call instead of caching it.
     */
    private fun getChannels(): List<WallpaperChannelBean> {
        return ConfigManager.getWallpaperConfig(this).getAllChannel()
    }

    private fun setupViews() {
        findViewById<CommonSimpleToolBar>(R.id.wallpaperGroupSettingToolbar).setTitle(R.string.title_wallpaper_group_setting)

        // let returns Unit, so inside run the activity has to be named explicitly with
        // this@ChannelActivity.
        getChannels().let { channels ->
            adapter = WallpaperChannelAdapter(this@ChannelActivity).apply {
                items.addAll(channels)
            }
        }.run {
            findViewById<RecyclerView>(R.id.wallpaperGroupSettingListView).layoutManager = LinearLayoutManager(this@ChannelActivity)
            findViewById<RecyclerView>(R.id.wallpaperGroupSettingListView).adapter = adapter
            findViewById<RecyclerView>(R.id.wallpaperGroupSettingListView).addItemDecoration(ChannelSpacingDecoration(6.dp2px()))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The stored list, read before anything is saved, is the baseline for spotting what the
        // user changed.
        val original = getChannels()
        adapter?.items?.let { currentChannels ->
            val changeChannels = arrayListOf<WallpaperChannelBean>()
            currentChannels.forEach { current ->
                val originItem = original.find { it.key == current.key }
                // Example: stored A shown and B hidden, current A hidden and B hidden, so only A
                // is collected; an item whose key is absent from storage always counts as changed.
                if (originItem == null || current.isShow != originItem.isShow) {
                    changeChannels.add(current)
                }
            }

            if (changeChannels.isEmpty()) {
                // Returns from onBackPressed itself, since let is inline, so nothing is saved,
                // posted or uploaded.
                return
            }

            val newAllLocalSettingChannels = ConfigManager.getWallpaperConfig(this).saveChangeChannel(changeChannels)
            EventBus.post(ChannelNoOpCallback())
            if (AccountManager.isLoggedIn()) {
                // The upload carries the whole list returned by saveChangeChannel, not just the
                // changed items.
                val model = CloudUploadData(AppConfig.appId, Gson().toJson(newAllLocalSettingChannels))
                ApiManager.api.updateCloudConfig(model).applySchedulers()
                        .subscribe(Consumer<BaseBean<Any>> { }, Consumer<Throwable> {
                            ActionDispatcher.dispatch(ActionType.LOGIN_PUSH_USERDATA_ERROR, this)
                            it.printStackTrace()
                        })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(window, DisplayInfo.getColor(this, R.color.white))
        // Content must be set before setupViews, which looks up its views by id.
        setContentView(R.layout.activity_chanel)
        setupViews()
    }

    companion object {
        fun launch(context: Context) {
            ConfigManager.getSettingConfig(context).setHasNewGroup(false)
            val intent = Intent(context, ChannelActivity::class.java)
            context.startActivity(intent)
        }

    }
}
