/*
 * Puts a web view behind one interface: callers attach a WebClientListener and JavaScript objects,
 * load or reload pages, go back, run scripts and get the host View to place in a layout.
 */
package app.webview;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface WebViewBridge {
    void setWebClientListener(@NotNull WebClientListener listener);

    void addJavascriptInterface(@NotNull Object object, @NotNull String interfaceName);

    void loadUrl(@NotNull String url);

    /**
     * The callback type matches what ValueCallbackAdapter takes, so it can be wrapped into a
     * ValueCallback<String>.
     */
    void evaluateJavascript2(@NotNull String js, @NotNull Function1<? super String, Unit> callback);

    void reload();

    void goBack();

    boolean canGoBack();

    void destroy();

    @NotNull
    View getHost();
}
