/*
 * Opens private SharedPreferences files by name and caches one instance per SpTable, so repeated
 * getPreferences calls for a table return the same object. Each enum constant carries the file
 * name used on disk.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences

object SpHelper {
    /**
     * Keyed by enum constant; entries are never removed.
     */
    private val cache = androidx.collection.ArrayMap<SpTable, SharedPreferences>()

    /**
     * Bypasses the cache; every call goes to Context.getSharedPreferences.
     */
    fun openPreferences(context: Context, name: String): SharedPreferences {
        return context.getSharedPreferences(
            name, Context.MODE_PRIVATE
        )
    }


    @JvmOverloads
    fun getPreferences(
        name: SpTable = SpTable.SP_TABLE_DEFAULT,
        context: Context = getApplication()
    ): SharedPreferences {
        // The context argument matters only on the first lookup per table; later calls return the
        // cached instance whatever context is passed.
        var sp = cache.get(name)
        if (sp == null) {
            sp = openPreferences(context, name.getTableName())
            cache.put(name, sp)
        }
        return sp
    }


    @Suppress("SpellCheckingInspection")
    enum class SpTable constructor(tableName: String) {
        SP_TABLE_DEFAULT("global"), SP_TABLE_COMMON("dp_comm"), SP_TABLE_LOGIN(
            "mihoyo_login"
        ),
        SP_TABLE_UPGRADE(
            "app_upgrade"
        ),
        SP_TABLE_DOWNLOAD("app_download"), SP_TABLE_LANGUAGE(
            "app_language"
        ),
        SP_TABLE_MAIN_GUIDE(
            "app_main_guide"
        ),
        SP_TABLE_CHANNEL_VOLUME("sp_table_channel_volume");

        private val tableName: String

        init {
            this.tableName = tableName
        }

        fun getTableName(): String {
            return tableName
        }
    }
}
