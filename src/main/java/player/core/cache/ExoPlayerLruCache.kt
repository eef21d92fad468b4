/*
 * Keeps at most maxSize player executors, releasing each one when it is evicted, replaced or
 * removed; values must be ExoPlayerExecutor instances.
 */
package player.core.cache

import android.util.LruCache
import app.log.Logger
import com.landaren.videowallpaper.exector.exo.ExoPlayerExecutor

class ExoPlayerLruCache<K, V>(maxSize: Int) : LruCache<K, V>(maxSize){

    override fun entryRemoved(evicted: Boolean, key: K, oldValue: V, newValue: V?) {
        Logger.info("entryRemoved>>key:$key")
        (oldValue as ExoPlayerExecutor).release()
    }
}
