/*
 * Wraps an observer so it skips values already present when it was wrapped, and logs its
 * exceptions instead of rethrowing them.
 */
package com.soldetec.business.livedatabus

import androidx.lifecycle.EventLiveData
import androidx.lifecycle.Observer

/**
 * 事件观察者
 */
class EventObserver<T : Any?>(
    private val livedata: EventLiveData<T>,
    private val observer: Observer<in T>
) : Observer<T> {

    private var version = livedata.version

    override fun onChanged(t: T) {
        // Nothing is delivered until the live data's version passes this snapshot.
        if (version >= livedata.version) {
            return
        }
        try {
            observer.onChanged(t)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
