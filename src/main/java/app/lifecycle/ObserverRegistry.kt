/*
 * Tracks destroy and stop lifecycle observers in two maps keyed by each observer's
 * ownerDescription, so other code can find them by that key. Registering one replaces any earlier
 * observer under the same key, then sets its listener to observerRemover. Through that listener,
 * the observer's key is removed from the matching map.
 */
package app.lifecycle

import com.landaren.dpcommlib.architecture.DestroyLifeCycleObserver
import com.landaren.dpcommlib.architecture.StopLifeCycleObserver

object ObserverRegistry {

    private val destroyObservers = HashMap<String, DestroyLifeCycleObserver>()
    private val stopObservers = HashMap<String, StopLifeCycleObserver>()

    // Handed to each registered observer, which calls back to drop itself from the registry
    val observerRemover = object : ObserverRegistry2 {

        // This removes whatever entry is stored under the observer's ownerDescription, even when a
        // different observer holds that key.
        override fun addDestroyObserver(observer: DestroyLifeCycleObserver) {
            destroyObservers.remove(observer.ownerDescription)
        }

        override fun addStopObserver(observer: StopLifeCycleObserver) {
            stopObservers.remove(observer.ownerDescription)
        }
    }

    fun registerDestroyObserver(destroyObserver: DestroyLifeCycleObserver) {
        destroyObservers.put(destroyObserver.ownerDescription, destroyObserver)
        destroyObserver.listener = observerRemover
    }

    fun registerStopObserver(stopObserver: StopLifeCycleObserver) {
        stopObservers.put(stopObserver.ownerDescription, stopObserver)
        stopObserver.listener = observerRemover
    }

    fun findDestroyObserver(key: String): DestroyLifeCycleObserver? {
        return destroyObservers.get(key)
    }

    fun findStopObserver(key: String): StopLifeCycleObserver? {
        return stopObservers.get(key)
    }
}
