/*
 * Saves a background color picked for a wallpaper off the main thread and, when that wallpaper is
 * the running one, reapplies it and broadcasts a refresh. bind must be called first. It sets the
 * weak context and config, opens a Flowable whose emitter is kept in colorProcessor, and feeds
 * each selectedColor change, paired with the current wallpaper, into it. colorSaver consumes these
 * pairs on an io thread.
 */
package app.ui.transition

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.image.glide.isRunCurrent
import app.image.glide.selectThisWallpaper
import app.lifecycle.disposeOnDestroyByContext as disposeOnDestroyByContext2
import app.list.color.WallpaperColorViewModel
import app.log.Logger
import app.player.receiver.WallpaperBroadcastsKt.send
import com.landaren.desktopportal.bean.WallpaperBackgroundColorsBean
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.videowallpaper.beans.WallpaperActionData
import io.reactivex.BackpressureStrategy
import io.reactivex.Emitter
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * 描述:色板功能
 *
 * 负责在选色后保存颜色,同时更新壁纸数据,并通知动态壁纸刷新显示
 */
class WallpaperColorManager {
    /**
     * This is assigned only when the Flowable's create lambda runs on an io thread. Until then,
     * the safe call in the observer drops the color.
     */
    var colorProcessor: Emitter<
            Pair<WallpaperBean, WallpaperBackgroundColorsBean>
            >? = null
    var contextRef: WeakReference<Context>? = null
    var wallpaperConfig: WallpaperConfig? = null
    fun bind(context: AppCompatActivity, viewModel: WallpaperColorViewModel) {
        contextRef = WeakReference(context)
        wallpaperConfig = ConfigManager.getWallpaperConfig(context.applicationContext)
        Flowable.create<Pair<WallpaperBean, WallpaperBackgroundColorsBean>>({
            colorProcessor = it
        }, BackpressureStrategy.LATEST)
            .rebatchRequests(1)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(colorSaver)
            .disposeOnDestroyByContext2(
                context
            )

        viewModel.selectedColor.observe(context) { color ->
            val wallpaper = viewModel.wallpaper.value
            if (wallpaper != null) {
                Logger.d("getSelectColor() observe called with: color = $color,wallpaper = ${wallpaper.id}")
                colorProcessor?.onNext(wallpaper to color)
            }
        }
    }


    /**
     * This reads contextRef and wallpaperConfig as each pair arrives. If the activity has already
     * been collected, the pair is ignored.
     */
    private val colorSaver: Consumer<Pair<WallpaperBean, WallpaperBackgroundColorsBean>> by lazy {
        Consumer {
            val weakContext = contextRef?.get()
            if (weakContext != null) {
                val wallpaper = it.first
                val color = it.second
                Logger.d("colorSaver() called with: $color, wallpaper = ${wallpaper.id}")
                //1.save color to config
                wallpaperConfig?.saveColorSelect(wallpaper, color)

                //2.壁纸正在运行时同步更新
                if (wallpaper.isRunCurrent(weakContext)) {
                    //不用判断是否变化,都当做变化去通知壁纸那边刷新新颜色
                    wallpaper.selectThisWallpaper(weakContext, true, notify = false)
                    // The refresh broadcast is sent here, after selectThisWallpaper has run with
                    // notify = false.
                    send(WallpaperActionData(null, false), weakContext)
                }
            }
        }
    }
}
