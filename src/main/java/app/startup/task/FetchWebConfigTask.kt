/*
 * Loads the web configuration and saves it into the wallpaper config. The preview build uses one
 * endpoint and other builds use a static one. The payload is turned into an OtherWebConfigBean
 * before it is stored. The task calls success() whether the request succeeds or fails. The
 * subscription is disposed when the activity is destroyed, so the context must be an
 * AppCompatActivity.
 */
package app.startup.task

import android.content.Context
import app.api.ApiManager
import app.lifecycle.disposeOnDestroy
import app.util2.AppConfig
import app.util2.applySchedulers
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean
import com.landaren.desktopportal.config.ConfigManager

class FetchWebConfigTask : InitTask() {

    override fun doAction(context: Context) {
        (if (AppConfig.instance.isPreview()) {
                ApiManager.getService().requestWebConfig()
            } else {
                ApiManager.getService().requestWebConfigStatic()
            }).applySchedulers().subscribe(
            {
                // it.data is read through getData with an explicit TypeToken. The cast is
                // nullable, so a payload that yields null is passed to saveWebConfig as null.
                val aesBean = it.data
                val bean = aesBean.getData(object : TypeToken<OtherWebConfigBean>() {}.type)
                    as OtherWebConfigBean?
                ConfigManager.getWallpaperConfig(context).saveWebConfig(bean)
                success()
            },
            {
                // A failed request is only logged. The step still completes, so startup continues
                // without new web config.
                it.printStackTrace()
                success()
            }
        ).disposeOnDestroy(context as androidx.appcompat.app.AppCompatActivity)
    }

    override fun getTaskName(): String {
        return "FetchWebConfigTask"
    }
}
