package app.util2;

import f.a.Observable;
import f.a.f1.PublishSubject;
import f.a.f1.Subject;

import i.b3.w.Intrinsics;

import m.c.a.NotNull;

public final class EventBus {
    public static final EventBus INSTANCE = new EventBus();

    @NotNull
    public static final Subject<Object> bus;

    @NotNull
    public final Subject<Object> getBus() {
        return bus;
    }

    static {
        // Serialized so that posts from several threads reach subscribers one at a time.
        // Subscribers only see events posted after they subscribe.
        Subject<Object> t = PublishSubject.create().toSerialized();
        Intrinsics.d(t, "PublishSubject.create<Any>().toSerialized()");
        bus = t;
    }

    @NotNull
    public final <T> Observable<T> observeAll() {
        // marker left by the compiled reified inline function
        Intrinsics.a(4, "T");
        return (Observable<T>) observeType(Object.class);
    }

    @i.Deprecated(message = "use inline fun instead")
    @NotNull
    public final <T> Observable<T> observeType(@NotNull Class<T> eventType) {
        Intrinsics.e(eventType, "eventType");
        // Only events that are instances of eventType pass, already cast to it.
        Observable<T> t = bus.ofType(eventType);
        Intrinsics.d(t, "mBus.ofType(eventType)");
        return t;
    }

    public final void post(@NotNull Marker event) {
        Intrinsics.e(event, "event");
        bus.onNext(event);
    }
}
