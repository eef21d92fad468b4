package app.lifecycle

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import io.reactivex.disposables.Disposable

/**
 * Kotlin call form of RxLifeCycleKt: the disposable is disposed when the owner is destroyed.
 */
fun Disposable.disposeOnDestroy(lifeOwner: LifecycleOwner?): Disposable? =
    RxLifeCycleKt.disposeOnDestroy(this, lifeOwner)

/**
 * Context form of disposeOnDestroy; both only forward to RxLifeCycleKt and return its result.
 */
fun Disposable.disposeOnDestroyByContext(context: Context?): Disposable? =
    RxLifeCycleKt.disposeOnDestroyByContext(this, context)
