/*
 * OkHttp interceptor that replaces each response body with a ProgressResponseBody bound to the
 * listener, copying the current trackProgress flag into it. Only the most recently wrapped body is
 * kept in progressBody, so an instance shared by several calls holds the latest one.
 */
package app.download2;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

/**
 * <p>Description  : 下载拦截器.</p>
 */

public final class DownloadInterceptor2 implements Interceptor {

    public DownloadListener2 downloadListener;
    public ProgressResponseBody progressBody;
    /**
     * Read when a response is intercepted, so a change affects only responses intercepted
     * afterwards.
     */
    public boolean trackProgress;


    public DownloadInterceptor2(@org.jetbrains.annotations.NotNull DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    public final void setTrackProgress(boolean trackProgress) {
        this.trackProgress = trackProgress;
    }

    public final boolean isTrackProgress() {
        return this.trackProgress;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public Response intercept(@org.jetbrains.annotations.NotNull Interceptor.Chain chain) throws java.io.IOException {
        Response originalResponse = chain.proceed(chain.request());
        // Responses with no body, or with no listener, pass through unchanged.
        if (originalResponse.body() != null && this.downloadListener != null) {
            ResponseBody responseBody = originalResponse.body();
            DownloadListener2 listener = this.downloadListener;
            this.progressBody = new ProgressResponseBody(responseBody, listener, false);
            ProgressResponseBody body = this.progressBody;
            if (body != null) {
                body.setTrackProgress(this.trackProgress);
            }

            // Rebuilding keeps the original status and headers and swaps only the body.
            originalResponse = originalResponse.newBuilder().body(this.progressBody).build();
        }

        return originalResponse;
    }
}
