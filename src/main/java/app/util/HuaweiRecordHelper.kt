/*
 * Fetches remote web configuration and keeps one flag from it in memory. Pre-release builds call
 * requestWebConfig, and other builds call requestWebConfigStatic. The AES-wrapped payload is
 * decoded into OtherWebConfigBean and scanned for the "huaweiRecord" entry. The flag starts false
 * and is not persisted, so it reads false again after a restart until a fetch succeeds. The
 * subscription is tied to the activity through disposeOnDestroy.
 */
package app.util

import android.annotation.SuppressLint
import app.api.ApiManager
import app.lifecycle.disposeOnDestroy as disposeOnDestroy2
import app.log.Logger
import app.util2.BuildApkConfig
import app.util2.applySchedulers
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.AESBean
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.wallpaperList.OtherWebConfigBean
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.functions.Consumer

object HuaweiRecordHelper {

    const val HUAWEI_RECORD_KEY = "huaweiRecord"
    private var huaweiRecordEnabled: Boolean = false

    @SuppressLint("CheckResult")
    fun requestWebConfig(activity: AppCompatActivity) {
        // Guards only building and subscribing to the request. Errors delivered later go to
        // ThrowableLogger.
        try {
            (if (BuildApkConfig.isPreRelease()) ApiManager.api.requestWebConfig()
            else ApiManager.api.requestWebConfigStatic()).applySchedulers().subscribe(
                WebConfigConsumer, ThrowableLogger
            ).disposeOnDestroy2(activity)
        } catch (e: Throwable) {
            Logger.e("Robin requestWebConfig failed", e)
        }
    }

    object WebConfigConsumer : Consumer<BaseBean<AESBean>> {
        override fun accept(t: BaseBean<AESBean>) {
            val aesBean = t.data
            val type = object : TypeToken<OtherWebConfigBean>() {}.type
            val webConfigBean = aesBean.getData<OtherWebConfigBean>(type)
            Logger.d("Robin requestWebConfig webConfigBean: $webConfigBean")
            // A payload that decodes to null leaves the flag unchanged.
            if (webConfigBean == null) return
            val otherWebList = webConfigBean.list
            if (otherWebList != null) {
                for (it in otherWebList) {
                    try {
                        if (it.key == HUAWEI_RECORD_KEY) {
                            // Only the exact string "true" enables it, and any other value
                            // disables it. If several entries share the key, the last one wins.
                            setHuaweiRecordEnabled(it.value == "true")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    object ThrowableLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            t.printStackTrace()
        }
    }

    fun setHuaweiRecordEnabled(enabled: Boolean) {
        huaweiRecordEnabled = enabled
    }

    fun isHuaweiRecordEnabled(): Boolean {
        return huaweiRecordEnabled
    }
}
