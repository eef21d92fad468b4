/*
 * Fetches the wallpaper script configuration from the API and makes sure each script it names is
 * downloaded before this startup step succeeds. fetchWallpaperScript picks an endpoint, maps the
 * response through ScriptConfigMapper on the io scheduler and delivers on the main thread. An
 * absent config, or one whose scripts are all downloaded already, succeeds at once; otherwise
 * downloadScripts starts one download per script against a CountDownLatch sized to the script
 * count. ScriptDownloadCallback counts the latch down per finished script, while a single-thread
 * executor waits on it, then saves the config and succeeds, or fails if releaseLatch aborted it.
 */
package app.startup.task

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.api.ApiManager
import app.log.Logger
import app.lifecycle.disposeOnDestroyByContext
import app.util.OptionalValue
import app.util2.BuildApkConfig
import app.util2.getApplication
import app.wallpaper.download.WallpaperDownloadManager
import com.landaren.desktopportal.bean.WallpaperScriptConfig
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.WallpaperConfig
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class ScriptCheckTask : InitTask() {
    /**
     * Checked before downloading and written by saveScriptConfig only after every script's latch
     * count has been released normally.
     */
    var wallpaperConfig: WallpaperConfig = ConfigManager.getWallpaperConfig(
        getApplication()
    )

    /**
     * Runs only the one blocking latch wait, so the main thread is never held; the job shuts the
     * executor down when it ends.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Both endpoints feed the same mapper, so the rest of the task does not depend on which one
     * BuildApkConfig.isPreview selects.
     */
    private fun fetchWallpaperScript(context: Context): Observable<OptionalValue<WallpaperScriptConfig>> {
        return if (BuildApkConfig.isPreview) {
            ApiManager.api.requestFsm()
        } else {
            ApiManager.api.requestFsmStatic()
        }
            .map(ScriptConfigMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun doAction(context: Context) {
        val disposable = fetchWallpaperScript(context)
            .subscribe({ optional ->
                if (!optional.isPresent) {
                    //没有数据，直接成功
                    success()
                } else {
                    val config = optional.get()
                    // When the config already counts as fully downloaded, no download starts and
                    // the config is not saved again.
                    if (wallpaperConfig.isAllScriptDownload(config)) {
                        success()
                    } else {
                        downloadScripts(context, config)
                    }
                }
            }, {
                Logger.e("fetchWallpaperScript() onError: cannot get,${it.stackTraceToString()}}")
                // Any error from the request or the mapper ends the step with code 0 and an empty
                // message.
                failure(0, "")
            })
        disposable.disposeOnDestroyByContext(context)

    }

    override fun getTaskName(): String {
        return "ScriptCheckTask"
    }

    private fun downloadScripts(context: Context, config: WallpaperScriptConfig) {
        // A non-null scenes list is used as is; otherwise the single scipt becomes a one-item
        // list. For example, three scenes give a latch of 3, null scenes a latch of 1, and an
        // empty scenes list a latch of 0, so the worker saves and succeeds immediately.
        val scripts = config.scenes ?: listOf(config.scipt)
        val latch = CountDownLatch(scripts.size)
        // Separates an early release from normal completion, since both leave the latch at zero.
        val aborted = AtomicBoolean(false)
        // The single-thread executor waits off the main thread until every script callback counts
        // down, then saves the config and reports success, or reports failure if released early.
        executor.submit {
            try {
                latch.await(); //等待所有脚本下载完成
            } catch (e: Exception) {

            }
            // releaseLatch sets aborted before counting down, so a worker woken by that release
            // reads true here.
            if (aborted.get()) {
                failure(0, "")
            } else {
                wallpaperConfig.saveScriptConfig(config)
                success()
            }
            executor.shutdown()
        }
        // Without a live LifecycleOwner no download starts, so the latch is released and the
        // waiting worker reports failure; the same happens if the lifecycle is destroyed first.
        if (context is LifecycleOwner && context.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            // Destroying the owner mid-download releases the latch, turning the step into a
            // failure.
            context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    releaseLatch(latch, aborted)
                }
            })
            // Each script gets its own observer before its download starts, and every observer
            // shares the one latch.
            for (script in scripts) {
                val resultLiveData =
                    WallpaperDownloadManager.observeDownloadResult(script)
                resultLiveData.observe(context, ScriptDownloadCallback<Any?>(script, context, latch))
                WallpaperDownloadManager.download(script)
            }
        } else {
            releaseLatch(latch, aborted)
        }
    }

    /**
     * Acts only while downloads are outstanding, so a destroy after every script has finished does
     * not flag an abort. With a count of 2, it sets aborted and counts down twice to 0.
     */
    private fun releaseLatch(latch: CountDownLatch, aborted: AtomicBoolean) {
        if (latch.count > 0) {
            aborted.set(true)
            while (latch.count > 0) latch.countDown()
        }
    }


}
