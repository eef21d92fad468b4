/*
 * Holds events posted since the last clear, one value per key, so posting the same key again
 * replaces its earlier value until clear() empties the map.
 */
package app.event

import android.util.Log
import app.gl.RendererException

class EventData {

    companion object {
        const val TAG = "EventData"
    }

    val data = HashMap<String,Any>()

    fun clear() {
        data.clear()
    }

    fun <T : Any> post2(key:String, value: T) {
         Log.d(TAG, "post() called with: key = $key, value = $value")
        try {
            data.remove(key)
        } catch (e: Exception) {
            throw RendererException("post with key $key error,Event Conflict!", e)
        }
        data[key] = value
    }
}
