/*
 * Ties an RxJava Disposable to a lifecycle by handing it to an observer kept in
 * LifeCycleObserverManager. Each overload looks the observer up by the owner's toString(). On a
 * miss it creates and registers one, so later calls for the same key reuse it, and then it adds
 * the disposable. The result is the same disposable when bound and null when nothing was bound.
 */
package com.landaren.sora.commlib.util;

import android.content.Context;

import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver;
import com.landaren.sora.commlib.utils.StopLifeCycleObserver;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

public final class LifeCycleExtKt {

/**
 * 对Disposable的绑定，根据context的activity绑定到destroy中去
 *
 * 对内部什么都不做，根据参数来过滤处理，context不是activity时返回null
 */
@org.jetbrains.annotations.Nullable
public static final Disposable bindToLifecycle(@org.jetbrains.annotations.NotNull Disposable disposable,  @org.jetbrains.annotations.Nullable Context context) {
    Intrinsics.checkNotNullParameter(disposable, "<this>");
    DestroyLifeCycleObserver destroyLifeCycleObserver;
    // Only a context that is itself an AppCompatActivity binds; a wrapper around one, or an
    // Application, returns null without binding.
    if (context != null && context instanceof androidx.appcompat.app.AppCompatActivity) {
        androidx.appcompat.app.AppCompatActivity baseActivity = (context instanceof androidx.appcompat.app.AppCompatActivity) ? (androidx.appcompat.app.AppCompatActivity) context : null;
        // Because lookup is keyed on toString(), two owners with equal strings share one observer.
        destroyLifeCycleObserver = LifeCycleObserverManager.INSTANCE.getDestroyObserver(baseActivity.toString());
        if (destroyLifeCycleObserver == null) {
            destroyLifeCycleObserver = new DestroyLifeCycleObserver(baseActivity);
            LifeCycleObserverManager.INSTANCE.addDestroyObserver(destroyLifeCycleObserver);
        }
        destroyLifeCycleObserver.addDisposable(disposable);
        return disposable;
    }

    return null;
}


/**
 * 给了可空，在调用时候只需要一句话就完成外部释放内部监听
 *
 * 这个绑定规则是通过owner的销毁而销毁
 *
 */
@org.jetbrains.annotations.Nullable
public static final Disposable bindToLifecycle(@org.jetbrains.annotations.NotNull Disposable disposable,@org.jetbrains.annotations.Nullable androidx.lifecycle.LifecycleOwner lifeOwner) {
    Intrinsics.checkNotNullParameter(disposable, "<this>");
    // A null owner is not bound, and the null return tells the caller so.
    if (lifeOwner == null) {
        return null;
    }

    DestroyLifeCycleObserver destroyLifeCycleObserver = LifeCycleObserverManager.INSTANCE.getDestroyObserver(lifeOwner.toString());
    if (destroyLifeCycleObserver == null) {
        // Built from the owner itself; the Context overload passes the activity, which is a
        // LifecycleOwner.
        destroyLifeCycleObserver = new DestroyLifeCycleObserver(lifeOwner);
        LifeCycleObserverManager.INSTANCE.addDestroyObserver(destroyLifeCycleObserver);
    }
    destroyLifeCycleObserver.addDisposable(disposable);
    return disposable;
}

/**
 * 给了可空，在调用时候只需要一句话就完成外部释放内部监听
 *
 * 这个绑定规则是通过owner在stop时销毁而销毁
 *
 */
@org.jetbrains.annotations.Nullable
public static final Disposable bindToStopLifecycle(@org.jetbrains.annotations.NotNull Disposable disposable,@org.jetbrains.annotations.Nullable androidx.lifecycle.LifecycleOwner lifeOwner) {
    Intrinsics.checkNotNullParameter(disposable, "<this>");
    if (lifeOwner == null) {
        return null;
    }

    // Stop observers come from a separate lookup, so the same owner may hold both a stop and a
    // destroy observer.
    StopLifeCycleObserver stopLifeCycleObserver = LifeCycleObserverManager.INSTANCE.getStopObserver(lifeOwner.toString());
    if (stopLifeCycleObserver == null) {
        stopLifeCycleObserver = new StopLifeCycleObserver(lifeOwner);
        LifeCycleObserverManager.INSTANCE.addStopObserver(stopLifeCycleObserver);
    }
    stopLifeCycleObserver.addDisposable(disposable);
    return disposable;
}
}
