/*
 * Keeps per-event lists of callbacks and delivers posted events to them. subscribe and unsubscribe
 * change the map under its own lock. drain reads each key and value from the shared context's
 * event data and snapshots that key's callbacks. It then runs each callback on its Handler, or
 * directly on the calling thread, and finally clears the posted events.
 */
package app.event

import android.os.Handler
import android.util.Log
import app.gl.RendererException
import app.gl.base.SharedContext
import javax.microedition.khronos.opengles.GL10

class EventBus {

    data class Wrapper(
        val event: String,
        val handler: Handler?,
        val callback: (Any) -> Unit
    )

    companion object {
        const val TAG = "EventHandler"
    }

    val subscribers = HashMap<String, MutableList<Wrapper>>()

    inline fun <reified T> getValueClass() : Class<T> { return T::class.java }


    /**
     * Wraps any exception from the callback, including a failed cast of the value to the
     * callback's type, in a RendererException naming the event.
     */
    private fun <T> invokeCallback(event:String,value:T, callback:(T) -> Unit) {
        try {
            callback(value);
        } catch (e: Exception) {
            throw RendererException("callback with error Value! at $event", e)
        }
    }
    fun <T> subscribe(event: String, handler: Handler? = null, callback: (T) -> Unit) {
        synchronized(subscribers) {
            subscribers.getOrPut(event, { mutableListOf() })
                .add(Wrapper(event, handler, callback as (Any) -> Unit))
        }
    }

    // Removes the entries registered with this callback for the event.
    fun <T> unsubscribe(event: String, callback: (T) -> Unit) {
        synchronized(subscribers) {
            subscribers.getOrPut(event, { mutableListOf() })
                .removeAll { it.callback == callback && it.event == event }
        }
    }

    fun drain(gl: GL10, sharedContext: SharedContext) {
        sharedContext.event.data.forEach {
            Log.d(TAG, "handle() called it $it")
            val key = it.key
            val value = it.value

            // Copying the list under the lock lets callbacks subscribe or unsubscribe during
            // delivery without changing the list being walked.
            val subscribers = synchronized(this.subscribers) { this.subscribers[key]?.toList() } ?: emptyList<Wrapper>()

            subscribers.forEach { (_, handler ,_callback) ->
                handler?.post {
                    invokeCallback(key, value!!, _callback)
                }
                if (handler == null) {
                    invokeCallback(key , value!!, _callback)
                }
            }

        }

        // Clearing after delivery means each posted value reaches subscribers in one drain only.
        sharedContext.event.clear()

    }

}
