/*
 * Holds caller-supplied key/value attributes in a concurrent map. Both keys and values are trimmed
 * and cut to fixed lengths, and puts are refused once the count limit is passed.
 */
package meta.attributes

import crash.report.LoggerHolder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class CustomDataStore {
    companion object {
        const val MAX_ATTRIBUTES = 64 //最大自定义 key 个数
        const val MAX_KEY_LENGTH = 32 //最大自定义 key 长度
        const val MAX_VALUE_LENGTH = 256 //最大自定义 value 长度
        const val TAG = "CallerCustomData"
    }

    private val attributes = ConcurrentHashMap<String, String>()

    /*缩短string，去掉前后空格*/
    private fun truncate(source: String?, maxLength: Int): String {
        return source?.trim()?.run {
            if (length > maxLength) substring(0, maxLength) else this
        } ?: ""
    }

    /**
     * An unmodifiable view rather than a copy, so later puts show through it.
     */
    fun getAttributes(): Map<String, String> {
        return Collections.unmodifiableMap(attributes)
    }

    fun putAttribute(key: String?, value: String?) {
        key ?: run {
            LoggerHolder.getInstance().d(TAG, "MetaKeeper custom key must not be null")
            return
        }
        // The check is strictly greater, so puts still succeed at 64 entries and the map can reach
        // 65. Once it is past the limit, even existing keys can't be updated.
        if(attributes.size > MAX_ATTRIBUTES){//已经超过了key的最大值
            LoggerHolder.getInstance().d(TAG, "MetaKeeper number of custom key '$key' out of limit($MAX_ATTRIBUTES).")
            return
        }
        // Keys are cut after trimming, so two keys that share their first 32 characters land on
        // the same entry. A null value is stored as an empty string.
        attributes[truncate(key, MAX_KEY_LENGTH)] = truncate(value, MAX_VALUE_LENGTH)
    }

}
