package app.download2;

import m.c.a.d_2;

/**
 * <p>Description  : 下载状态信息.</p>
 */

public interface DownloadListener2 {

    void onStart();

    /**
     * Progress is an int; its range is set by the caller.
     */
    void onProgress(int progress);

    void onComplete(@d_2 String url, @d_2 String filePath);

    void onError(@d_2 String url, @d_2 String message);
}
