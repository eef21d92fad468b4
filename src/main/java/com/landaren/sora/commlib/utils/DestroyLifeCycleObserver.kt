/*
 * Collects Rx disposables for one lifecycle owner and disposes them all on ON_DESTROY. It
 * registers with the owner's lifecycle on construction, then, after clearing, reports itself to
 * the listener if one is set.
 */
package com.landaren.sora.commlib.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.sora.commlib.util.LifeCycleObserverRegistry
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 页面销毁监听Observer
 */
class DestroyLifeCycleObserver(lifeOwner: LifecycleOwner) : LifecycleObserver {

    val owner: LifecycleOwner = lifeOwner

    private val disposables: CompositeDisposable = CompositeDisposable()

    var listener:LifeCycleObserverRegistry? = null

    init {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Describe Owner
     */
    fun describeOwner(): String {
        return owner.toString()
    }

    /**
     * 添加Disposable
     */
    fun addDisposable(disposable: Disposable) {

        // Already-disposed items are never stored.
        if (disposable.isDisposed) {
            return
        }

        disposables.add(disposable)
    }

    @Suppress("UNUSED")
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

        // clear() disposes every held item and leaves the composite usable for later adds.
        disposables.clear()

        // The listener is told only after disposal has finished.
        listener?.addDestroyObserver(this)
    }

}
