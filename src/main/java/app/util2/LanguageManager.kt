/*
 * Chooses and applies the app's UI language. The choice is saved as a LanguageOption name in the
 * language preferences table and read back with a default that depends on the build channel. It is
 * then turned into a Locale and pushed into a Context's configuration. Extension helpers normalize
 * Locale codes, and the LanguageManager object exposes the same calls as static members.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import androidx.core.content.edit
import app.util2.SpHelper.SpTable
import java.util.Locale

const val LANGUAGE_KEY = "select_language"

fun <T : Context> T.applyLanguage(): Context = applyLocale(getLocalSelectLanguage(),this)


/**
 * On API 24 and later a new configured Context is returned, and the caller must use it. Earlier
 * versions update the resources in place and return the same context.
 */
private fun applyLocale(language: LanguageOption,  context: Context): Context {
    val resources = context.resources
    val config = resources.configuration

    config.setLocale(language.getLocal(context))

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return context.createConfigurationContext(config)
    }else{
        resources.updateConfiguration(config, resources.displayMetrics)
    }
    return context
}


var supportedLanguages = listOf(
    LanguageOption.CNS,
    LanguageOption.EN,
)


private fun getDefaultLanguage(context: Context) = if (AppChannel.getBuildTypeByAppChannel(context) ==
    BuildType.BUILD_CHINA
) LanguageOption.CNS else LanguageOption.System

/**
 * The stored name must match a LanguageOption constant, because valueOf throws for any other
 * string. The channel default is used when nothing is stored.
 */
private fun readLanguage(sp: SharedPreferences, context: Context): LanguageOption =
    sp.getString(LANGUAGE_KEY, getDefaultLanguage(context).name)?.let {
        LanguageOption.valueOf(it)
    } ?: getDefaultLanguage(context)


@SuppressLint("ApplySharedPref")
private fun saveLanguage(
    sp: SharedPreferences,
    language: LanguageOption,
) {
    // commit = true writes synchronously, so the new choice is saved before resetAppCallback runs.
    sp.edit(commit = true) {
        putString(
            LANGUAGE_KEY,
            language.name
        )
    }
}

fun LanguageOption.selectThisLanguage(
    context: Context,
    resetAppCallback: () -> Unit
) {
    saveLanguage(
        SpHelper.getPreferences( SpTable.SP_TABLE_LANGUAGE, context),
        this@selectThisLanguage
    )
    resetAppCallback()
}

fun LanguageOption.getLocal(context: Context): Locale {
    // An option that carries its own locale wins. Otherwise China builds get Simplified Chinese
    // and all others follow the device language.
    return locale ?: if (
        AppChannel.getBuildTypeByAppChannel(context) == BuildType.BUILD_CHINA) Locale.SIMPLIFIED_CHINESE
    else systemLanguage()
}

fun systemLanguage(): Locale{
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Resources.getSystem reads the device configuration rather than this app's, so a locale
        // set by applyLocale does not change the result.
        Resources.getSystem().configuration.locales[0]
    } else {
        Locale.getDefault()
    }
}

fun Context.getLocalSelectLanguage(): LanguageOption {
    return readLanguage(
        SpHelper.getPreferences( SpTable.SP_TABLE_LANGUAGE, this),
        this
    )
}

fun Context.isCNS(): Boolean {
    return getLocalSelectLanguage() == LanguageOption.CNS
}

/**
//被废弃的iw, ji, in 语言代码
iw
    希伯来语（he）
ji
    意第绪语（yi）
in
    印尼语（id）

 */
fun Locale.convertNewLanguage(): String {
    return if (language.equals("iw", true)) {
        "he"
    } else if (language.equals("ji", true)) {
        "yi"
    } else if (language.equals("in", true)) {
        "id"
    } else {
        language
    }
}

fun Locale.convertName(): String {
    // For example, Locale("in", "ID") gives "id_ID" and Locale("zh", "HK") gives "zh_TW". A locale
    // with no country ends in an underscore.
    return "${convertNewLanguage()}_${convertCountry().uppercase(Locale.getDefault())}"
}

fun Locale.convertCountry(): String {
    // Hong Kong and Taiwan, in any letter case, both map to "TW"; other country codes pass through
    // unchanged.
    return if (country.equals("tw", true) ||
        country.equals("hk", true)
    ) {
        "TW"
    } else {
        country
    }
}

/**
 * Object form of the language functions above, for callers (Java included) that call them as
 * LanguageManager members.
 */
object LanguageManager {
    @JvmStatic
    fun getSelectedLanguage(context: Context): LanguageOption = context.getLocalSelectLanguage()

    @JvmStatic
    fun getLocale(language: LanguageOption, context: Context): Locale = language.getLocal(context)

    @JvmStatic
    fun isCnsLanguage(context: Context): Boolean = context.isCNS()

    @JvmStatic
    fun applyLanguage(context: Context): Context = context.applyLanguage()

    @JvmStatic
    fun toNewLanguageCode(locale: Locale): String = locale.convertNewLanguage()

    @JvmStatic
    fun toCountryCode(locale: Locale): String = locale.convertCountry()
}
