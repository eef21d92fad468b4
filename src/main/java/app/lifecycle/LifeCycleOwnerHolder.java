/*
 * Holds an activity through a weak reference so the activity can still be garbage collected.
 * getLifeOwner and getLifecycleOwner read the same reference and return null before setLifeOwner
 * is called or after the activity is collected. The page status lookup returns null unless a
 * subclass overrides it.
 */
package app.lifecycle;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 描述 获取LifeOwner对象的主要方法
 * </p>
 */
public abstract class LifeCycleOwnerHolder implements PageStatusProvider {
    public WeakReference<androidx.appcompat.app.AppCompatActivity> ownerRef = new WeakReference<>(null);

    @org.jetbrains.annotations.Nullable
    public final androidx.appcompat.app.AppCompatActivity getLifeOwner() {
        return ownerRef.get();
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public <T extends ViewStatus> T getPageStatus(@org.jetbrains.annotations.NotNull kotlin.reflect.KClass<T> statusClass) {
        return null;
    }

    public final void setLifeOwner(@org.jetbrains.annotations.NotNull androidx.appcompat.app.AppCompatActivity lifecycleOwner) {
        ownerRef = new WeakReference<>(lifecycleOwner);
    }

    @org.jetbrains.annotations.Nullable
    public final androidx.appcompat.app.AppCompatActivity getLifecycleOwner() {
        return ownerRef.get();
    }
}
