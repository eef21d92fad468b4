/*
 * RxJava observer base that prints error stack traces and logs a fixed debug message on
 * completion, leaving values to subclasses that override onNext.
 */
package app.image.glide;

import app.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public abstract class LogObserver<T> extends io.reactivex.observers.DisposableObserver<T> {
    @Override
    public void onError(@NotNull Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        Logger.INSTANCE.d("操作完成");
    }

    @Override
    public void onNext(T value) {
        // Values are ignored unless a subclass handles them.
    }
}
