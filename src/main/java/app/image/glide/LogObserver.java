package app.image.glide;

import app.log.Logger;

import i.b3.w.Intrinsics;

import m.c.a.NotNull;

/**
 * Base observer that prints errors and logs completion; subclasses override only the events they
 * need.
 */
public abstract class LogObserver<T> extends f.a.a1.e_2<T> {
    @Override
    public void onError(@NotNull Throwable e) {
        Intrinsics.e(e, "e");
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
        // Logs a fixed message when the stream completes.
        Logger.INSTANCE.d("操作完成");
    }

    @Override
    public void onNext(T value) {
        // Values are ignored unless a subclass handles them.
    }
}
