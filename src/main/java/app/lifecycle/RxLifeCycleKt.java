package app.lifecycle;

import android.content.Context;
import android.util.Log;

import com.landaren.dpcommlib.architecture.DestroyLifeCycleObserver;
import com.landaren.dpcommlib.architecture.StopLifeCycleObserver;

import d.q.y;

import app.log.Logger;

import f.a.u0.c_2;

import m.c.a.d_2;
import m.c.a.e_2;

/**
 * <p>
 * 描述 RxJava和LifeCycle相结合的一些方法
 * </p>
 */

public final class RxLifeCycleKt {
    @e_2
    public static final c_2 disposeOnDestroyByContext(@d_2 c_2 $this$disposeOnDestroyByContext, @e_2 Context context) {
        // Only a context of type e_2 is accepted; any other context, or null, is logged and yields
        // null.
        if (context != null && context instanceof d.c.b.e_2) {

            Logger.INSTANCE.log("disposeOnDestroyByContext() called with: lifeOwner = " + context);

            // Observers are looked up by the owner's toString(), so one observer serves every
            // disposable tied to the same owner.
            DestroyLifeCycleObserver observer = ObserverRegistry.INSTANCE.findDestroyObserver(context.toString());
            // The first call for an owner creates and registers the observer; later calls reuse
            // it.
            if (observer == null) {
                observer = new DestroyLifeCycleObserver((y) context);
                ObserverRegistry.INSTANCE.registerDestroyObserver(observer);
            }
            observer.addDisposable($this$disposeOnDestroyByContext);
            return $this$disposeOnDestroyByContext;

        } else {
            Log.e(TAG, "null lifeOwner !!");
            return null;
        }
    }


    @e_2
    public static final c_2 disposeOnDestroy(@d_2 c_2 $this$disposeOnDestroy, @e_2 y lifeOwner) {
        // A null owner is logged and returns null instead of the disposable, so callers must
        // handle a null result.
        if (lifeOwner == null) {
            Log.e(TAG, "null lifeOwner !!");
            return null;
        }

        Logger.INSTANCE.log("disposeOnDestroy() called with: lifeOwner = " + lifeOwner);

        // Same keying as above: one destroy observer per owner string, created on first use.
        DestroyLifeCycleObserver observer = ObserverRegistry.INSTANCE.findDestroyObserver(lifeOwner.toString());
        if (observer == null) {
            observer = new DestroyLifeCycleObserver(lifeOwner);
            ObserverRegistry.INSTANCE.registerDestroyObserver(observer);
        }
        observer.addDisposable($this$disposeOnDestroy);
        return $this$disposeOnDestroy;
    }

    @e_2
    public static final c_2 disposeOnStop(@d_2 c_2 $this$disposeOnStop, @e_2 y lifeOwner) {
        if (lifeOwner == null) {
            Log.e(TAG, "null lifeOwner !!");
            return null;
        } else {
            // Stop observers are kept separately from destroy observers, so the same owner can
            // have one of each.
            StopLifeCycleObserver observer = ObserverRegistry.INSTANCE.findStopObserver(lifeOwner.toString());
            if (observer == null) {
                observer = new StopLifeCycleObserver(lifeOwner);
                ObserverRegistry.INSTANCE.registerStopObserver(observer);
            }
            observer.addDisposable($this$disposeOnStop);
            return $this$disposeOnStop;
        }
    }


    public static final String TAG = "RxLifeCycle";
}
