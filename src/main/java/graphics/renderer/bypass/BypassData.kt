/*
 * Holds typed values under string keys in a ConcurrentHashMap, with typed put and get wrappers
 * over one generic pair of helpers. A null value removes the key, since the map cannot store
 * nulls, and reads return null for absent keys. putAll merges another instance over this one and
 * bumps a version counter that plain puts and clear leave alone.
 */
package graphics.renderer.bypass

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import app.gl.RendererException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class BypassData {
    companion object {
        const val TAG = "BypassData";
    }

    private var version: Long = 0L;
    private val values = ConcurrentHashMap<String, Any>()

    constructor() {

    }

    /**
     * Copies the source's entries but starts its own version at 0.
     */
    constructor(bypassData: BypassData) {
        values.putAll(bypassData.values)
    }

    private fun <T: Any> putValue(key: String, value: T?) {
        if(value == null) {
            values.remove(key)
            return
        }
        try {
            values.remove(key)
        } catch (e: Exception) {
            throw RendererException("putAny with key ${key} error", e)
        }
        values.put(key, value)
    }

    private fun <T: Any> getValue(key: String): T? {
        try {
            // T is erased, so this cast is unchecked; a stored value of another type surfaces as a
            // ClassCastException in the typed getter that receives it, not in this catch.
            return values[key] as T?
        } catch (e: Exception) {
            throw RendererException("getAny with key ${key} error", e)
        }
    }

    fun putBitmap(key: String, value: Bitmap?) {
        putValue<Bitmap>(key, value)
    }
    
    fun getBitmap(key: String): Bitmap? {
        return getValue(key)
    }

    fun clear() {
        values.clear()
    }

    fun putAll(bypassData: BypassData) {
        try {
            // Keys in the source overwrite the same keys here and keys present only here are kept,
            // so a key missing from the source is not removed from this map.
            values.putAll(bypassData.values)
        } catch (e: Exception) {
            throw RendererException("put all exception!", e)
        }
        version++
    }

    fun putSurfaceTexture(key: String, value: SurfaceTexture?) {
        putValue(key, value)
    }

    fun putBoolean(key: String, value: Boolean?) {
        putValue(key, value)
    }

    fun putFloat(key: String, value: Float?) {
        putValue(key, value)
    }

    fun putInt(key: String, value: Int?) {
        putValue(key, value)
    }

    fun putLong(key: String, value: Long?) {
        putValue(key, value)
    }

    fun putString(key: String, value: String?) {
        putValue(key, value)
    }

    fun putByteBuffer(key: String, value: ByteBuffer?) {
        putValue(key, value)
    }

    fun putBytes(key: String, value: ByteArray?) {
        putValue(key, value)
    }

    fun putFloats(key: String, value: FloatArray?) {
        putValue(key, value)
    }

    fun putInts(key: String, value: IntArray?) {
        putValue(key, value)
    }

    fun getBoolean(key: String): Boolean? {
        return getValue(key)
    }

    fun getBytes(key: String): ByteArray? {
        return getValue(key)
    }

    fun getByteBuffer(key: String): ByteBuffer? {
        return getValue(key)
    }

    fun getFloat(key: String): Float? {
        return getValue(key)
    }

    fun getFloats(key: String): FloatArray? {
        return getValue(key)
    }

    fun getInt(key: String): Int? {
        return getValue(key)
    }

    fun getInts(key: String): IntArray? {
        return getValue(key)
    }

    fun getLong(key: String): Long? {
        return getValue(key)
    }

    fun getString(key: String): String? {
        return getValue(key)
    }

    fun getSurfaceTexture(key: String): SurfaceTexture? {
        return getValue(key)
    }


}
