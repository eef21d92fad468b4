/*
 * Subscribes an Observable on the schedulers set by applySchedulers and forwards its items, errors
 * and completion to Kotlin lambdas, returning the Disposable.
 */
package app.api

import app.net.error.ErrorConsumer
import app.util2.applySchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

fun <T : Any> Observable<T>.request(onNext: (T) -> Unit): Disposable =
    request(onNext, null) {}

fun <T : Any> Observable<T>.request(
    onNext: (T) -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onComplete: () -> Unit = {}
): Disposable =
    this.applySchedulers()
        .subscribe(
            Consumer<T> { onNext(it) },
            if (onError == null) ErrorConsumer() else Consumer<Throwable> { onError(it) },
            Action { onComplete.invoke() })
