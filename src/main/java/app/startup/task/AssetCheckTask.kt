/*
 * Seeds local data from files bundled in the APK as a startup step, then calls success() once the
 * copying is done. doAction() starts copyAssetsToLocal(). That method may first replace the group
 * data from the decrypted asset. It then reads local resources and, once per version name, hands
 * the default wallpaper to processWallpaper(). processWallpaper() starts a progress ticker and
 * either copies resources or finishes directly. Both paths run the same finishing block, which
 * ends in the callback from doAction(). That callback clears the version flag, stops the ticker
 * through the shared progressDisposable and reports success.
 */
package app.startup.task

import android.content.Context
import app.image.glide.buildWallpaper
import app.image.glide.getDefaultMp4
import app.video.binding.FileIo
import app.desktop.dialog.LoadingType.CheckingType
import app.log.Logger
import app.util2.getApplication
import app.util2.DeviceUtils
import app.util2.DesCipher
import app.util2.SpEditor
import app.util2.SpHelper
import app.util.VersionUtils
import com.landaren.desktopportal.bean.WallpaperBean
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.desktopportal.config.ResourceConfig
import com.landaren.desktopportal.config.WallpaperConfig
import com.landaren.dpcommlib.utils.Ccc
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * When isForceDelete is true, resources are copied again even if VersionUtils.agreeVersion is
 * already set.
 */
class AssetCheckTask(val isForceDelete: Boolean) : InitTask() {

    /**
     * Set in processWallpaper() and disposed and cleared in the completion callback of doAction(),
     * which stops further progress events.
     */
    private var progressDisposable: Disposable? = null
    private val maxProgress = 100
    private val progressLimit = (maxProgress * 0.7).toInt()
    private val fullProgress = maxProgress

    // 当前进度
    private var progress = 0

    override fun getTaskName(): String {
        return "AssetCheckTask"
    }

    /**
     * 复制Assets目录下的文件到data目录下
     */
    private fun copyAssetsToLocal(context: Context, callback: () -> Unit) {
        val isAppFirst = VersionUtils.checkAppFirstRun()
        val isGroupDataJsonExists = File("${context.filesDir}" + File.separator
                + "group_config_data" + File.separator
                + "group_all_data.json").exists()
        Logger.info("copyAsset2Local isAppFirst:$isAppFirst isGroupDataJsonExists:$isGroupDataJsonExists")
        // Group data is replaced from the APK on the first run of the app, or whenever the group
        // JSON file under filesDir/group_config_data is missing, for example after it was deleted.
        if (isAppFirst || !isGroupDataJsonExists) {
            Logger.info("copyAsset2Local() called with: context = $context, isAppFirst,replaceResourceGroup")
            replaceGroupDataFromApk(context)
        }
        // Runs after the optional replacement step, so it reads group data that has already been
        // refreshed from the APK.
        ResourceConfig.readLocalData(context)

        val wallpaperConfig = ConfigManager.getWallpaperConfig(context)
        // 如果第一次启动App，就需要将默认壁纸拷贝到data目录下
        // 第一次的标识 ：保存在本地沙盒的"comm_app_first_copy_assets" + instance.appVersion
        val isFirstCopyAssets = SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
            .getBoolean("comm_app_first_copy_assets" + DeviceUtils.loadVersionName(getApplication()), true)
        // The flag defaults to true, so a missing key counts as not yet copied. The key includes
        // the version name, so every new version name copies the default wallpaper again.
        // doAction() writes false only after the callback runs.
        if (isFirstCopyAssets) {
            // The default bean passed here may be null. processWallpaper() then skips building the
            // wallpaper and passes "undefined" as the id.
            context.getDefaultMp4(wallpaperConfig) { defaultWallpaper ->
                processWallpaper(wallpaperConfig, callback, defaultWallpaper)
            }
        } else {
            Logger.debug("copyAsset2Local,非第一次启动,并且不需要下载")
            callback()
        }
    }

    private fun processWallpaper(wallpaperConfig: WallpaperConfig, callback: () -> Unit, defaultWallpaper: WallpaperBean?) {
        Logger.info("process() called with: config = $wallpaperConfig, callback = $callback, defaultWallpaper = $defaultWallpaper")
        // The steps run in this order. The web config is saved from the APK, then the default
        // wallpaper is built, then the script config (if any) is unzipped and its triple list
        // saved, and the callback runs last. Both branches below invoke this block.
        val finished = {
            saveWebConfigFromApk(getApplication())
            defaultWallpaper?.buildWallpaper(getApplication())
            wallpaperConfig.getScriptConfig()?.apply {
                wallpaperConfig.unzipScript(this)
                wallpaperConfig.saveTripleList(this)
            }
            callback()
        }
        Logger.info("copyApkAssets2Local: defaultWallpaper@${defaultWallpaper?.id}")

        // Start executing every 250ms，max 21 times(5 seconds)
        progressDisposable = Observable
            .interval(0, 250, TimeUnit.MILLISECONDS) // 每250毫秒调用一次,一共5秒
            .take(21) // 5秒后退订
            .subscribeOn(Schedulers.io()) // 在 io 线程执行
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程回调
            .subscribe(
                {
                    // The first tick fires at 0 ms and take(21) stops after 21 ticks, so progress
                    // goes 5, 10, … 100. The 21st tick gives 105, which is clamped to 100. If the
                    // copy finishes earlier, the ticker is disposed and progress stops at its
                    // current value, e.g. 25 after about one second.
                    progress = (progress + 5).coerceIn(0, 100)
                    onProgress(CheckingType(), progress)
                },
                {
                    // ignore
                })

        // 已有同意版本且不强制删除时，无需重新拷贝资源
        if (!VersionUtils.agreeVersion.isNullOrEmpty() && !isForceDelete) {
            // With an agreed version already recorded and no forced delete, the resource copy is
            // skipped and only the finishing steps run.
            finished.invoke()
        } else {
            // The copy completes asynchronously, and the finishing block runs only from its
            // completion callback.
            wallpaperConfig.copyResToLocal(defaultWallpaper?.id ?: "undefined", wallpaperConfig.isWallpaperPadMode()) {
                finished.invoke()
            }
        }
    }

    /**
     * Reads the whole "resource/getResource" asset and DES-decrypts it with the bytes of Ccc.cdf()
     * as the key. The result is turned into a String with the default charset.
     * replaceGroupDataFromApk() decodes the same asset but passes the JSON to a different config
     * method.
     */
    private fun saveWebConfigFromApk(application: Context) {
        //解密getResource,json对象
        val assetManger = application.assets
        val inputStream = assetManger.open("resource/getResource")
        val srcData = FileIo.getFileContent(inputStream)
        val resultJson = String(DesCipher.decrypt(srcData, Ccc.cdf().toByteArray()))

        val wallpaperConfig = ConfigManager.getWallpaperConfig(application)
        wallpaperConfig.saveWebConfigFormApkRes(resultJson)
    }

    private fun replaceGroupDataFromApk(application: Context) {
        //解密getResource,json对象
        val assetManger = application.assets
        val inputStream = assetManger.open("resource/getResource")
        val srcData = FileIo.getFileContent(inputStream)
        val resultJson = String(DesCipher.decrypt(srcData, Ccc.cdf().toByteArray()))

        val wallpaperConfig = ConfigManager.getWallpaperConfig(application)
        wallpaperConfig.replaceGroupDataFormApkRes(resultJson)
    }

    override fun doAction(context: Context) {
        copyAssetsToLocal(context) {
            // Writing false under the key that includes the version name makes later launches of
            // that version skip the default-wallpaper copy.
            SpEditor.putBoolean(
                SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON),
                "comm_app_first_copy_assets" + DeviceUtils.loadVersionName(getApplication()),
                false
            )

            // The ticker is disposed here so no further progress events arrive after success.
            progressDisposable?.dispose()
            progressDisposable = null
            success()
        }
    }
}
