/*
 * Handles incoming push messages. Each message is stored with a timestamp, and its channel list
 * marks wallpaper groups as new. Unless the preference and notification check ends handling early,
 * a notification is then built and shown. Title and content may be plain text or JSON maps keyed
 * by locale, and JSON fields resolve to the entry matching the selected language and country. The
 * tags bound at init are the app id and a version string.
 */
package e.g.a.push

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.debug.PointInfo
import app.debug.PointInfoStore
import app.image.glide.JsonUtilsKt.isJson
import app.log.Logger
import app.util2.AppConfig
import app.util2.getApplication
import app.util2.isNotificationEnabled
import app.util2.LanguageManager
import app.util2.NotificationHelper
import app.util2.SpHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.R
import com.landaren.desktopportal.config.ConfigManager
import com.landaren.pushcore.PushBean
import push.PushCallback
import push.PushManager

class PushHandler : PushCallback {
    @JvmField
    var notifyHelper: PointInfoStore? = PointInfoStore()

    /**
     * Runs in the constructor, so the point store is set up with the application before any
     * message arrives.
     */
    init {
        notifyHelper?.init(getApplication())
    }

    override fun onInit(context: Context) {
        PushManager.getProvider()?.bindTags(
            context, listOf(AppConfig.appId, "2.2.1.73")
        )
    }

    override fun onMessage(bean: PushBean) {
        // Saved before any filtering, so messages later dropped for blank text or settings are
        // still recorded.
        notifyHelper?.savePoint(PointInfo(null, Gson().toJson(bean), System.currentTimeMillis()))
        var schema = bean.app_path ?: "desktopportalapp://home"
        // Covers an app_path that is present but empty, which the elvis default does not.
        if (TextUtils.isEmpty(schema)) schema = "desktopportalapp://home"
        val context = getApplication()
        //push消息内推荐的提醒列表信息
        val channels = bean.channels ?: emptyList()
        val settingConfig = ConfigManager.getSettingConfig(context)
        if (channels.isNotEmpty()) {
            //有推荐提醒列表，则默认是“有新壁纸”的
            settingConfig.setGroupHasNewWallpaper(true)
        }
        // getSettingConfig is fetched again for each channel instead of reusing settingConfig.
        for (it in channels) {
            //设置每一个有新壁纸的分组
            ConfigManager.getSettingConfig(context).saveGroupNewWallpaper(it.channel)
        }

        if (!SpHelper.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON)
                .getBoolean("is_push_open_key", false)
            && context.isNotificationEnabled()
        ) {
            return
        }
        Logger.log("title -> " + bean.title + " content -> " + bean.content + " pageSchema -> " + schema)

        val title = bean.title
        // A blank title or blank content ends handling with no notification, though the group
        // flags are already saved.
        if (title.isNullOrBlank()) return
        var titleResult = bean.title ?: ""
        var description = ""
        val content = bean.content
        if (content.isNullOrBlank()) return
        var contentResult = bean.content ?: ""

        // If either field is JSON, each JSON field is parsed as a map keyed by locale; a plain
        // field is kept as it is. Malformed JSON makes Gson throw here.
        if (isJson(titleResult) || isJson(contentResult)) {
            val lanCode = LanguageManager.getLocale(LanguageManager.getSelectedLanguage(context), context)
            val currentLanguage = LanguageManager.toNewLanguageCode(lanCode)
            val currentLanguageCountry = LanguageManager.toCountryCode(lanCode)
            val titles: HashMap<String, String> = if (!isJson(titleResult)) hashMapOf() else Gson().fromJson(
                bean.title,
                object : TypeToken<HashMap<String?, String?>?>() {}.type
            )
            // A JSON title is cleared first, so with no matching key the notification title is
            // empty.
            if (isJson(titleResult)) titleResult = ""
            for (entry in titles.entries) {
                // Both codes must appear in the key, ignoring case. With language "en" and country
                // "US", keys "en-US" and "EN_us" match but "en-GB" does not. If several keys
                // match, the last one in HashMap order wins.
                if (entry.key.contains(currentLanguage, true) && entry.key.contains(
                        currentLanguageCountry,
                        true
                    )
                ) {
                    titleResult = entry.value
                }
            }

            val contents: HashMap<String, String> = if (!isJson(contentResult)) hashMapOf() else Gson().fromJson(
                bean.content,
                object : TypeToken<HashMap<String?, String?>?>() {}.type
            )
            for (entry in contents.entries) {
                if (entry.key.contains(currentLanguage, true)
                    && entry.key.contains(currentLanguageCountry, true)
                ) {
                    description = entry.value
                }
            }
            // With no matching key, JSON content also ends up empty.
            if (isJson(contentResult)) contentResult = description
        }
        // The large icon is the launcher icon, decoded again for each message.
        val largeIconBitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        (NotificationHelper.show(
            context,
            R.drawable.notifition_icon, largeIconBitmap, titleResult, contentResult,
            schema
        ))
    }


}
