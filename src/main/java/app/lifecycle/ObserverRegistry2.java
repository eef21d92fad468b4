package app.lifecycle;

import com.landaren.dpcommlib.architecture.DestroyLifeCycleObserver;
import com.landaren.dpcommlib.architecture.StopLifeCycleObserver;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 描述 用来注册LifeCycleObserver的主要方法
 * </p>
 */
public interface ObserverRegistry2 {

    //注册Destroy相关事件的Observer
    void addDestroyObserver(@NotNull DestroyLifeCycleObserver observer);
    //注册Stop相关事件的Observer
    void addStopObserver(@NotNull StopLifeCycleObserver observer);
}
