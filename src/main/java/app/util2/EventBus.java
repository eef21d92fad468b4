/*
 * Provides one process-wide event channel: post pushes Marker events into a shared serialized
 * PublishSubject, and observeType, toObservable and observeAll hand out views of that one stream
 * filtered by class. A subscriber sees only events posted after it subscribes.
 */
package app.util2;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class EventBus {
    public static final EventBus INSTANCE = new EventBus();

    @NotNull
    public static final Subject<Object> bus;

    @NotNull
    public final Subject<Object> getBus() {
        return bus;
    }

    static {
        // toSerialized lets post be called from several threads at once without breaking the Rx
        // rule that onNext calls must not overlap.
        Subject<Object> t = PublishSubject.create().toSerialized();
        Intrinsics.checkNotNullExpressionValue(t, "PublishSubject.create<Any>().toSerialized()");
        bus = t;
    }

    @NotNull
    public final <T> Observable<T> observeAll() {
        // ofType(Object.class) lets every event through, and the cast to T is unchecked.
        return (Observable<T>) observeType(Object.class);
    }

    @kotlin.Deprecated(message = "use inline fun instead")
    @NotNull
    public final <T> Observable<T> observeType(@NotNull Class<T> eventType) {
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        Observable<T> t = bus.ofType(eventType);
        Intrinsics.checkNotNullExpressionValue(t, "mBus.ofType(eventType)");
        return t;
    }

    @NotNull
    public static <T> Observable<T> toObservable(@NotNull Class<T> eventType) {
        return INSTANCE.observeType(eventType);
    }

    public static void post(@NotNull Marker event) {
        Intrinsics.checkNotNullParameter(event, "event");
        bus.onNext(event);
    }
}
