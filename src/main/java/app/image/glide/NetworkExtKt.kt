/*
 * Subscribes an observer to a network Observable, optionally merged with a local Observable, and
 * delivers results on the Android main thread or on a given scheduler. Each function wraps the
 * network source in publish, so one upstream subscription is shared inside the selector.
 */
package app.image.glide

import app.log.Logger
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 只请求网络数据
 */
fun <T> Observer<T>.onlyNetwork(
    networkDataRequest: Observable<T>
) {
    networkDataRequest.publish {
        Logger.info("两个请求开始")
        it
    }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this)

}

/**
 * 网络请求与本地请求组合
 */
fun <T> Observer<T>.lazyNetwork(
    networkDataRequest: Observable<T>,
    localDataRequest: Observable<T>
) {
    // Because publish shares the network stream, using it both as a merge input and as the
    // takeUntil trigger subscribes to the network request only once.
    networkDataRequest
        .publish {
            Logger.info("两个请求开始")
            Observable
                .merge(
                    it,
                    localDataRequest.subscribeOn(Schedulers.io()).takeUntil(it)
                )
        }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this)
}

/**
 * 只请求网络数据，在指定的调度器上观察
 */
fun <T> Observer<T>.onlyNetwork(
    networkDataRequest: Observable<T>, observeOn: Scheduler,
) {
    networkDataRequest.publish {
        Logger.info("两个请求开始")
        it
    }
        .observeOn(observeOn)
        .subscribe(this)

}
