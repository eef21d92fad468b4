package com.landaren.sora.commlib.util;

import android.content.Context;

import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver;
import com.landaren.sora.commlib.utils.StopLifeCycleObserver;

import f.a.u0.c_2;

import i.b3.w.Intrinsics;

public final class LifeCycleExtKt {

/**
 * 对Disposable的绑定，根据context的activity绑定到destroy中去
 *
 * 对内部什么都不做，根据参数来过滤处理，context不是activity时返回null
 */
@m.c.a.Nullable
public static final c_2 bindToLifecycle(@m.c.a.NotNull c_2 disposable,  @m.c.a.Nullable Context context) {
    Intrinsics.e(disposable, "<this>");
    DestroyLifeCycleObserver destroyLifeCycleObserver;
    // Only activities are bound; any other context, including null, returns null and leaves the
    // disposable unbound.
    if (context != null && context instanceof d.c.b.e_2) {
        d.c.b.e_2 baseActivity = (context instanceof d.c.b.e_2) ? (d.c.b.e_2) context : null;
        // Observers are looked up by the owner's toString(), so owners whose toString() values
        // match share one observer.
        destroyLifeCycleObserver = LifeCycleObserverManager.INSTANCE.getDestroyObserver(baseActivity.toString());
        if (destroyLifeCycleObserver == null) {
            destroyLifeCycleObserver = new DestroyLifeCycleObserver(((d.q.y) baseActivity));
            // Registering the new observer lets later bindings on the same owner reuse it instead
            // of creating another.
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
@m.c.a.Nullable
public static final c_2 bindToLifecycle(@m.c.a.NotNull c_2 disposable,@m.c.a.Nullable d.q.y lifeOwner) {
    Intrinsics.e(disposable, "<this>");
    // A null owner returns null without binding, so the disposable must then be released by the
    // caller.
    if (lifeOwner == null) {
        return null;
    }

    DestroyLifeCycleObserver destroyLifeCycleObserver = LifeCycleObserverManager.INSTANCE.getDestroyObserver(lifeOwner.toString());
    if (destroyLifeCycleObserver == null) {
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
@m.c.a.Nullable
public static final c_2 bindToStopLifecycle(@m.c.a.NotNull c_2 disposable,@m.c.a.Nullable d.q.y lifeOwner) {
    Intrinsics.e(disposable, "<this>");
    if (lifeOwner == null) {
        return null;
    }

    // Stop observers are kept separately from destroy observers, so the same owner can have one of
    // each.
    StopLifeCycleObserver destroyLifeCycleObserver = LifeCycleObserverManager.INSTANCE.getStopObserver(lifeOwner.toString());
    if (destroyLifeCycleObserver == null) {
        destroyLifeCycleObserver = new StopLifeCycleObserver(lifeOwner);
        LifeCycleObserverManager.INSTANCE.addStopObserver(destroyLifeCycleObserver);
    }
    destroyLifeCycleObserver.addDisposable(disposable);
    return disposable;
}
}
