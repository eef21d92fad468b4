/*
 * Tracks Rx disposables for one lifecycle owner and disposes them when the owner reaches ON_STOP.
 * It registers with the owner's lifecycle at construction, keeps items in a plain list, and after
 * disposing reports itself to the listener if one is set.
 */
package com.landaren.sora.commlib.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.landaren.sora.commlib.util.LifeCycleObserverRegistry
import io.reactivex.disposables.Disposable
import java.util.ArrayList

/**
 * 页面停止监听Observer
 */
class StopLifeCycleObserver(lifeOwner: LifecycleOwner) : LifecycleObserver {

    private val owner: LifecycleOwner = lifeOwner

    private val disposables= ArrayList<Disposable>()

    var listener: LifeCycleObserverRegistry? = null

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

    /**
     * Runs on ON_STOP; the list is never emptied, so later stops revisit the same items and the
     * isDisposed check skips those already disposed.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onDestroy() {

        disposables.forEach {

            if (!it.isDisposed) {
                it.dispose()
            }

        }

        listener?.addStopObserver(this)
    }
}
