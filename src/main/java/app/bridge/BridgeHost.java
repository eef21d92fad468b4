/*
 * Lets a host supply its web view bridge, context, lifecycle owner and page name to bridge
 * handlers; each getter is declared non-null.
 */
package app.bridge;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.webview.WebViewBridge;

import org.jetbrains.annotations.NotNull;

/**
 * 状态提供者
 * 需要实现此接口
 * 实现之后，要传入handler
 */
public interface BridgeHost {

    @NotNull
    WebViewBridge getRouter();


    @NotNull
    Context getContext();

    @NotNull
    LifecycleOwner getLifecycleOwner();


    @NotNull
    String getPageName();
}
