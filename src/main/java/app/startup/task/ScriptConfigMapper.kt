/*
 * Converts the API response into an optional script config for ScriptCheckTask. It asks the
 * response data for a WallpaperScriptBean via a Gson TypeToken and, when one comes back, adapts it
 * with ResourceAdapter and wraps the result in OptionalValue.of.
 */
package app.startup.task

import app.util.OptionalValue
import com.google.gson.reflect.TypeToken
import com.landaren.desktopportal.bean.AESBean
import com.landaren.desktopportal.bean.BaseBean
import com.landaren.desktopportal.bean.WallpaperScriptConfig
import com.landaren.desktopportal.bean.wallpaperList.WallpaperScriptBean
import com.landaren.desktopportal.config.ResourceAdapter
import io.reactivex.functions.Function

internal object ScriptConfigMapper :
    Function<BaseBean<AESBean>, OptionalValue<WallpaperScriptConfig>> {
    override fun apply(it: BaseBean<AESBean>): OptionalValue<WallpaperScriptConfig> {
        val entity =
            it.data.getData(object :
                TypeToken<WallpaperScriptBean>() {}.type) as WallpaperScriptBean?
        if (entity != null) {
            return OptionalValue.of(
                ResourceAdapter.adapterSingleNetworkRequestToWallpaperScript(
                    entity
                )
            )
        }
        // A null bean yields an empty value, which ScriptCheckTask treats as nothing to download
        // and succeeds.
        return OptionalValue.empty()
    }
}
