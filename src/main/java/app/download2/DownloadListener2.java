/*
 * Download callbacks: start, integer progress, and then either the saved file path or an error
 * message for the URL.
 */
package app.download2;

import org.jetbrains.annotations.NotNull;

/**
 * <p>Description  : 下载状态信息.</p>
 */

public interface DownloadListener2 {

    void onStart();

    void onProgress(int progress);

    void onComplete(@NotNull String url, @NotNull String filePath);

    void onError(@NotNull String url, @NotNull String message);
}
