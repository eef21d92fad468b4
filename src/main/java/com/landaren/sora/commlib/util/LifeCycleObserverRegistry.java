/*
 * Contract for registering lifecycle observers, with one add method for stop observers and one for
 * destroy observers.
 */
package com.landaren.sora.commlib.util;

import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver;
import com.landaren.sora.commlib.utils.StopLifeCycleObserver;

public interface LifeCycleObserverRegistry {
    /**
     * Add stop lifecycle observer
     */
    void addStopObserver(@org.jetbrains.annotations.NotNull StopLifeCycleObserver stopLifeCycleObserver);

    /**
     * Add destroy lifecycle observer
     */
    void addDestroyObserver(@org.jetbrains.annotations.NotNull DestroyLifeCycleObserver destroyLifeCycleObserver);
}
