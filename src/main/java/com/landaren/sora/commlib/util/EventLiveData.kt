package com.landaren.sora.commlib.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * LiveData for one-shot events: an observer gets only the values set after it subscribed, so a
 * value already held is not replayed to a new or re-attached observer.
 */
class EventLiveData<T> : MutableLiveData<T>() {

    private var version = 0

    private var clearedVersion = -1

    private val wrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    /**
     * Drops the held value (set to null) before new observers attach.
     */
    fun clear() {
        clearedVersion = version + 1
        value = null
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) super.removeObserver(wrapper) else {
            wrappers.values.removeAll { it === observer }
            super.removeObserver(observer)
        }
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val start = version
        val wrapper = Observer<T> { if (version > start && version != clearedVersion) observer.onChanged(it) }
        wrappers[observer] = wrapper
        return wrapper
    }
}
