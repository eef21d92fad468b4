package app.lifecycle;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 描述 获取LifeOwner对象的主要方法
 * </p>
 */
public abstract class LifeCycleOwnerHolder implements PageStatusProvider {
    /**
     * Held weakly so the holder does not keep the owner alive; starts empty, so getters return
     * null until setLifeOwner is called.
     */
    public WeakReference<d.c.b.e_2> ownerRef = new WeakReference<>(null);

    @m.c.a.e_2
    public final d.c.b.e_2 getLifeOwner() {
        return ownerRef.get();
    }

    @Override
    @m.c.a.e_2
    public <T extends ViewStatus> T getPageStatus(@m.c.a.d_2 i.g3.d_2<T> statusClass) {
        // Default returns null for every status class; subclasses override to supply a status.
        return null;
    }

    public final void setLifeOwner(@m.c.a.d_2 d.c.b.e_2 lifecycleOwner) {
        ownerRef = new WeakReference<>(lifecycleOwner);
    }

    @m.c.a.e_2
    public final d.c.b.e_2 getLifecycleOwner() {
        return ownerRef.get();
    }
}
