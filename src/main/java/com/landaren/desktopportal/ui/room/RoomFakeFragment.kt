/*
 * Drives the download and install button of a LumiChannelFragment without any layout of its own.
 * bindView wires everything: it finds the button views, picks a scene from the wallpaper config,
 * gets the fragment-scoped WallpaperDownloadViewModel, and starts a WallpaperDataSource whose
 * onUpdate callback selects the first wallpaper returned. The view model then pushes progress,
 * download state and install events back. statusObserver turns the download state into a
 * DownloadButtonState for updateDownloadButton to draw, and installObserver passes the selected
 * wallpaper to installListener. Every view and helper is a lateinit set in bindView, so bindView
 * must run after the parent's view exists and before anything else here is used.
 */
package com.landaren.desktopportal.ui.room

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import app.image.glide.isHasVideoUpdate
import app.image.glide.isRunCurrent
import app.log.Logger
import app.util2.getApplication
import app.util2.onClick2
import app.wallpaper.channel.lumi.LumiChannelFragment
import app.wallpaper.download.DownloadButtonState
import app.wallpaper.download.DownloadState
import app.wallpaper.download.WallpaperDownloadManager2
import app.wallpaper.download.WallpaperDownloadViewModel
import app.wallpaper.ui.createViewModelFactory
import com.landaren.desktopportal.R
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.bean.WallpaperDownloadResult
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.desktopportal.config.WallpaperDataSource
import com.google.android.material.progressindicator.LinearProgressIndicator
import java.lang.ref.WeakReference

/**
 * 桌面 房间 下载按钮的控制
 * 没有UI
 */
internal class RoomFakeFragment(
  var installListener: (WallpaperBean) -> Unit
) : LifecycleObserver, WallpaperDataSource.Callback {

  private lateinit var parentFragment: LumiChannelFragment

  /**
   * Held weakly; every UI path reads it first and silently returns if the context has been
   * cleared.
   */
  private lateinit var contextRef: WeakReference<Context>

  private lateinit var downloadIndicator: LinearProgressIndicator
  private lateinit var downloadTv: TextView
  private lateinit var downloadBg: View
  private lateinit var wallpaperConfig: WallpaperConfig

  private lateinit var downloadViewModel: WallpaperDownloadViewModel
  private lateinit var wallpaperSource: WallpaperDataSource
  /**
   * Fallback scene; it is overwritten in bindView and reused by each refresh in onResume.
   */
  private var scene: String = "lumiRoom"

  /**
   * Calls requireContext and requireView, so this must only be called while the parent fragment
   * has a view.
   */
  fun bindView(parent: LumiChannelFragment) {
    parentFragment = parent
    val context = parent.requireContext()
    contextRef = WeakReference(context)
    parent.lifecycle.addObserver(this@RoomFakeFragment)
    downloadTv = parent.requireView().findViewById(R.id.downloadTv)
    downloadIndicator = parent.requireView().findViewById(R.id.downloadIndicator)
    downloadBg = parent.requireView().findViewById(R.id.downloadBg)
    wallpaperConfig = ConfigManager.getWallpaperConfig(parent.requireContext())
    // 取第一个非 default 的场景
    scene = wallpaperConfig.getScriptConfig()?.scenes?.find { it.scene != "default" }?.scene ?: "lumiRoom"

    // ViewModelProvider keyed on the parent fragment returns the same view model instance to
    // anything else that uses that fragment as its owner.
    val factory = createViewModelFactory(parent)
    downloadViewModel =
      ViewModelProvider(parent, factory).get(WallpaperDownloadViewModel::class.java)

    /**
     * 下载百分比的进度
     */
    downloadViewModel.downloadResult.observe(parent.viewLifecycleOwner) { result ->
      if (result !is WallpaperDownloadResult.Progress) {
        return@observe
      }
      // Button text is set only here during a download, because updateDownloadButton leaves the
      // text alone for IN_PROGRESS.
      downloadIndicator.setProgress(result.progress, true)
      downloadTv.text = contextRef.get()
        ?.getString(DownloadButtonState.IN_PROGRESS.textRes, result.progress)
    }

    /**
     * 当前视频是否下载好
     */
    downloadViewModel.downloadState.observe(parent.viewLifecycleOwner, statusObserver)
    /**
     * 观察安装事件，安装当前选中的视频
     */
    downloadViewModel.wallpaperEvent.observe(parent.viewLifecycleOwner, installObserver)

    downloadTv.onClick2 {
      downloadViewModel.onItemClick()
    }

    // The data source reports back through onUpdate on this object.
    wallpaperSource = WallpaperDataSource(contextRef.get()!!, "defaultGroup", this)
    wallpaperSource.refresh("Lumi", "0", scene)
    wallpaperSource.loadCache()
  }

  public fun showCurrentStatus() {
    updateDownloadButton(status = DownloadButtonState.CURRENT)
  }


  /**
   * Only the first wallpaper in a non-empty update is selected, and an empty list leaves the
   * current selection unchanged. The view model's downloadState and wallpaperEvent then report on
   * that id.
   */
  override fun onUpdate(list: List<WallpaperBean>, format: String, tag: String, scene: String, noMore: Boolean) {
    Logger.debug("onUpdate() called with: list = $list, format = $format, tag = $tag, scene = $scene, noMore = $noMore")
    if (list.isEmpty()) {
      return
    }
    val wallpaperBean = list.first()

    downloadViewModel.selectWallpaper(wallpaperBean.id)
  }


  /**
   * 根据下载状态更新按钮
   * 已下载 且正在使用的视频，显示 「当前」
   * 已下载 但未使用的视频，显示 「安装」
   * 未下载完 且已暂停 显示 「stop」
   * 未下载完 有更新 显示「更新」，否则显示 「新」
   * 下载中 显示进度
   */
  private val statusObserver = object : Observer<DownloadState> {
    override fun onChanged(value: DownloadState) {
      // The wallpaper is looked up again in the config by id, and a state for an id not in that
      // list is dropped.
      val context = contextRef.get() ?: return
      val wallpaperBean = wallpaperConfig.getWallpaperFromList(value.id)
      if (wallpaperBean == null) {
        Logger.warn("cannot find wallpaper at ${value.id}")
        return
      }

      val state = when (value) {
        is DownloadState.Incomplete -> {
          val isHasVideoUpdate = wallpaperBean.isHasVideoUpdate(context)
          // Pause is checked before update, so an incomplete wallpaper that is both paused and has
          // an update shows STOP, not UPDATE.
          if (WallpaperDownloadManager2.isPaused(wallpaperBean.id)) {
            DownloadButtonState.STOP
          } else {
            when {
              isHasVideoUpdate -> DownloadButtonState.UPDATE
              else -> DownloadButtonState.NEW
            }
          }
        }
        is DownloadState.Downloaded -> {
          if (wallpaperBean.isRunCurrent(context)) {
            DownloadButtonState.CURRENT
          } else {
            DownloadButtonState.INSTALL
          }
        }
        is DownloadState.Downloading -> DownloadButtonState.IN_PROGRESS
        else -> return
      }

      updateDownloadButton(state)
    }
  }

  //只是安装
  private val installObserver = object : Observer<WallpaperBean> {
    override fun onChanged(value: WallpaperBean) {
      // The emitted bean is not used; what gets installed is the view model's current selection,
      // and nothing happens if there is none.
      val selectedWallpaper = downloadViewModel.selectedWallpaper.value ?: return
      Logger.debug("installActionObserver() called with $selectedWallpaper")
      // Skips installing a wallpaper that is already running, so installListener fires only for a
      // change.
      if (selectedWallpaper.isRunCurrent(getApplication())) {
        Logger.warn("installActionObserver called : already install with$selectedWallpaper")
        return
      }
      installListener.invoke(selectedWallpaper)
    }
  }

  /**
   * - 当前：壁纸已下载 且正在使用
   * - stop：暂停下载
   * - 更新：壁纸有更新 可下载
   * - 安装：该壁纸已下载但是未被安装
   * - 下载中：显示百分比
   * - New ： 还未下载过该壁纸
   */
  private fun updateDownloadButton(status: DownloadButtonState) {
    Logger.debug("updateDownloadButton() called with: status = $status")
    val context = contextRef.get() ?: return
    downloadTv.setTextColor(ContextCompat.getColor(context, status.colorRes))
    // IN_PROGRESS text carries a percentage and is written by the progress observer instead.
    if (status != DownloadButtonState.IN_PROGRESS) {
      downloadTv.text = context.getString(status.textRes)
    }

    // The indicator is visible only for IN_PROGRESS and STOP, with different colours. Every other
    // state resets it to 0 and hides it, so the next download starts from an empty bar.
    when (status) {
      DownloadButtonState.IN_PROGRESS -> {
        downloadIndicator.setIndicatorColor(ContextCompat.getColor(context, R.color.color_ff97d7d9))
        downloadIndicator.show()
      }
      DownloadButtonState.STOP -> {
        downloadIndicator.setIndicatorColor(ContextCompat.getColor(context, R.color.color_3D424F6B))
        downloadIndicator.show()
      }
      else -> {
        downloadIndicator.setProgress(0, true)
        downloadIndicator.hide()
      }
    }

    // CURRENT gets its own background tint, and all other states share one.
    val bgColor =
      if (status == DownloadButtonState.CURRENT) R.color.color_3dffffff else R.color.color_7affffff
    downloadBg.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, bgColor))
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) private fun onCreate() {
    Logger.debug("onCreate() called")
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) private fun onDestroy() {
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) private fun onPause() {
  }

  /**
   * Runs on each resume of the parent and on the first resume after bindView adds this observer.
   * It re-requests the first page for the chosen scene so onUpdate can reselect the wallpaper.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) private fun onResume() {
    wallpaperSource.refresh("Lumi", "0", scene)
    wallpaperSource.loadMore()
  }

}
