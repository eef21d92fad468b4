/*
 * Keeps Rx subscriptions for a LifecycleOwner and disposes them when the owner stops. The observer
 * registers itself at construction and stores live disposables in a plain list.
 */
package com.landaren.dpcommlib.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.lifecycle.ObserverRegistry2
import io.reactivex.disposables.Disposable

/**
 * description : 全类型生命周期观察,用于在Stop时释放订阅资源
 */
class StopLifeCycleObserver(val lifeOwner: LifecycleOwner) : LifecycleObserver {
    private val disposables = ArrayList<Disposable>()
    var listener: ObserverRegistry2? = null
    val ownerDescription: String
        get() = lifeOwner.toString()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    fun addDisposable(disposable: Disposable) {
        if (disposable.isDisposed)
            return

        disposables.add(disposable)
    }

    /**
     * Despite its name, this runs on ON_STOP. It disposes each entry that is still live, then
     * passes this observer to the listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        disposables.forEach { if (!it.isDisposed) it.dispose() }
        listener?.addStopObserver(this)
    }
}
