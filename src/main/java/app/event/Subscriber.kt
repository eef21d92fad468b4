/*
 * Declares registering and removing typed callbacks per event name, optionally with a Handler.
 */
package app.event

import android.os.Handler

interface Subscriber {
    fun <T> subscribe(event: String, handler: Handler? = null, callback: (T) -> Unit)
    fun <T> unsubscribe(event: String, callback: (T) -> Unit)
}
