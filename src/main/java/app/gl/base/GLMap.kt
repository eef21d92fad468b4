/*
 * A string-keyed store backed by ConcurrentHashMap. Its public methods hold only FrameBuffer
 * values. It also carries a timestamp field. The secondary constructor copies another map's
 * entries.
 */
package app.gl.base

import app.gl.RendererException
import app.gl.shader.core.FrameBuffer
import java.util.concurrent.ConcurrentHashMap

class GLMap() {

    companion object {
        const val TAG = "GLMap"
    }

    //此map 请使用  [putAny] 和[getAny] 存取
    private val store = ConcurrentHashMap<String, Any>()

    var timestamp: Long = 0L

    /**
     * Copies the entries only; timestamp is not copied and starts at 0.
     */
    constructor(bypassData: GLMap) : this() {
        store.putAll(bypassData.store)
    }


    /**
     * 可以任意放变量，但是获取变量要注意类型
     */
    private fun <T : Any> putAny(key: String, value: T?) {

        // A null value removes the key, since ConcurrentHashMap does not accept null values.
        if (value == null) {
            store.remove(key)
            return
        }
        try {
            store.remove(key)
        } catch (e: Exception) {

            throw RendererException("putAny with key $key error", e)
        }
        store.put(key, value)
    }

    /**
     * 使用传进来的变量类型，和保存时候一致
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> getAny(key: String): T? {

        return try {
            // Under erasure this cast is unchecked and does not throw here; setValue is the only
            // writer, so stored values are FrameBuffers.
            store[key] as T?
        } catch (e: Exception) {
            throw RendererException("getAny with key $key error", e)
        }
    }

    fun getValue(key: String): FrameBuffer? {
        return getAny<FrameBuffer?>(key)
    }

    fun clear() {
        store.clear()
    }

    fun setValue(key: String, value: FrameBuffer?) {
        putAny(key, value)
    }


}
