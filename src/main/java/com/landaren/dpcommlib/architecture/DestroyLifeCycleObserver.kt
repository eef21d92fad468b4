/*
 * Collects Rx subscriptions for a LifecycleOwner and releases them when that owner is destroyed.
 * The observer registers itself on the owner's lifecycle at construction, gathers live disposables
 * through addDisposable, and on ON_DESTROY clears them and then passes itself to the optional
 * listener.
 */
package com.landaren.dpcommlib.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.lifecycle.ObserverRegistry2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * description : 全类型生命周期观察,用于在Destroy时释放订阅资源
 */
class DestroyLifeCycleObserver(val lifeOwner: LifecycleOwner) : LifecycleObserver {
    private val disposables = CompositeDisposable()
    var listener: ObserverRegistry2? = null
    val ownerDescription: String
        get() = lifeOwner.toString()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    fun addDisposable(disposable: Disposable) {
        // A subscription that is already disposed is dropped here and never stored.
        if (disposable.isDisposed)
            return

        disposables.add(disposable)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.clear()
        listener?.addDestroyObserver(this)
    }
}
