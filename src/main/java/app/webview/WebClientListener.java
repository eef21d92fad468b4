/*
 * Declares the callbacks a web view host reports to: page start, progress, finish, title, errors,
 * URL loading and file chooser requests. The two boolean methods hand a decision back to the
 * caller.
 */
package app.webview;

import android.net.Uri;
import android.webkit.ValueCallback;

import org.jetbrains.annotations.Nullable;

public interface WebClientListener {
    boolean onShowFileChooser(@Nullable ValueCallback<Uri[]> filePathCallback);

    void onReceivedError(@Nullable String errorCode);

    boolean shouldOverrideUrlLoading(@Nullable String url);

    void onPageStarted(@Nullable String url);

    void onProgressChanged(int newProgress);

    void onPageFinished(@Nullable String url);

    void onTitleReceived(@Nullable String title);
}
