package com.landaren.sora.commlib.util

import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver
import com.landaren.sora.commlib.utils.StopLifeCycleObserver

/**
 * Keeps one destroy observer and one stop observer per owner, found by the owner's toString().
 * A newly added observer is told to report back here; when it reports back (its owner has been
 * destroyed or stopped and its disposables cleared) it is dropped, so the next binding makes a
 * new one.
 */
object LifeCycleObserverManager : LifeCycleObserverRegistry {

    private val destroyObservers = HashMap<String, DestroyLifeCycleObserver>()

    private val stopObservers = HashMap<String, StopLifeCycleObserver>()

    fun getDestroyObserver(owner: String): DestroyLifeCycleObserver? = destroyObservers[owner]

    fun getStopObserver(owner: String): StopLifeCycleObserver? = stopObservers[owner]

    override fun addDestroyObserver(destroyLifeCycleObserver: DestroyLifeCycleObserver) {
        val key = destroyLifeCycleObserver.describeOwner()
        if (destroyObservers[key] === destroyLifeCycleObserver) {
            destroyObservers.remove(key)
            return
        }
        destroyLifeCycleObserver.listener = this
        destroyObservers[key] = destroyLifeCycleObserver
    }

    override fun addStopObserver(stopLifeCycleObserver: StopLifeCycleObserver) {
        val key = stopLifeCycleObserver.describeOwner()
        if (stopObservers[key] === stopLifeCycleObserver) {
            stopObservers.remove(key)
            return
        }
        stopLifeCycleObserver.listener = this
        stopObservers[key] = stopLifeCycleObserver
    }
}
