/*
 * Ties an RxJava Disposable to an owner's lifecycle by handing it to a destroy or stop observer
 * kept in ObserverRegistry. Observers are found by the owner's toString, so repeated calls for the
 * same owner add to one observer instead of registering another. On success each method returns
 * the disposable it was given. When no usable owner is supplied, it logs an error and returns
 * null.
 */
package app.lifecycle;

import android.content.Context;
import android.util.Log;

import com.landaren.dpcommlib.architecture.DestroyLifeCycleObserver;
import com.landaren.dpcommlib.architecture.StopLifeCycleObserver;

import androidx.lifecycle.LifecycleOwner;

import app.log.Logger;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * 描述 RxJava和LifeCycle相结合的一些方法
 * </p>
 */

public final class RxLifeCycleKt {
    @Nullable
    public static final Disposable disposeOnDestroyByContext(@NotNull Disposable $this$disposeOnDestroyByContext, @Nullable Context context) {
        // Only a context of type AppCompatActivity is accepted; any other context, or null, is logged and yields
        // null.
        if (context != null && context instanceof androidx.appcompat.app.AppCompatActivity) {

            Logger.INSTANCE.log("disposeOnDestroyByContext() called with: lifeOwner = " + context);

            DestroyLifeCycleObserver observer = ObserverRegistry.INSTANCE.findDestroyObserver(context.toString());
            if (observer == null) {
                // The cast holds because AppCompatActivity is a LifecycleOwner.
                observer = new DestroyLifeCycleObserver((LifecycleOwner) context);
                ObserverRegistry.INSTANCE.registerDestroyObserver(observer);
            }
            observer.addDisposable($this$disposeOnDestroyByContext);
            return $this$disposeOnDestroyByContext;

        } else {
            Log.e(TAG, "null lifeOwner !!");
            return null;
        }
    }


    @Nullable
    public static final Disposable disposeOnDestroy(@NotNull Disposable $this$disposeOnDestroy, @Nullable LifecycleOwner lifeOwner) {
        if (lifeOwner == null) {
            Log.e(TAG, "null lifeOwner !!");
            return null;
        }

        Logger.INSTANCE.log("disposeOnDestroy() called with: lifeOwner = " + lifeOwner);

        // The same find-or-register step as the context variant, but for any LifecycleOwner and
        // without the activity type check.
        DestroyLifeCycleObserver observer = ObserverRegistry.INSTANCE.findDestroyObserver(lifeOwner.toString());
        if (observer == null) {
            observer = new DestroyLifeCycleObserver(lifeOwner);
            ObserverRegistry.INSTANCE.registerDestroyObserver(observer);
        }
        observer.addDisposable($this$disposeOnDestroy);
        return $this$disposeOnDestroy;
    }

    /**
     * Unlike the two destroy variants, this one does not log the call through Logger.
     */
    @Nullable
    public static final Disposable disposeOnStop(@NotNull Disposable $this$disposeOnStop, @Nullable LifecycleOwner lifeOwner) {
        if (lifeOwner == null) {
            Log.e(TAG, "null lifeOwner !!");
            return null;
        } else {
            // Stop observers are found through their own registry method, so one owner can have
            // both a stop and a destroy observer under the same toString key.
            StopLifeCycleObserver observer = ObserverRegistry.INSTANCE.findStopObserver(lifeOwner.toString());
            if (observer == null) {
                observer = new StopLifeCycleObserver(lifeOwner);
                ObserverRegistry.INSTANCE.registerStopObserver(observer);
            }
            observer.addDisposable($this$disposeOnStop);
            return $this$disposeOnStop;
        }
    }


    /**
     * Tag for the android Log error written when the owner is null.
     */
    public static final String TAG = "RxLifeCycle";
}
