package app.download2;

import k.f0;
import k.g0;
import k.w;

/**
 * <p>Description  : 下载拦截器.</p>
 */

public final class DownloadInterceptor2 implements w {

    public DownloadListener2 downloadListener;
    public ProgressResponseBody progressBody;
    public boolean trackProgress;


    public DownloadInterceptor2(@m.c.a.d_2 DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
    }

    public final void setTrackProgress(boolean trackProgress) {
        this.trackProgress = trackProgress;
    }

    public final boolean isTrackProgress() {
        return this.trackProgress;
    }

    @Override
    @m.c.a.d_2
    public f0 intercept(@m.c.a.d_2 w.a chain) {
        // The request goes on unchanged; only the response body may be wrapped.
        f0 originalResponse = chain.a(chain.request());
        // Wrapping needs both a body and a listener; otherwise the original response is returned
        // untouched.
        if (originalResponse.x() != null && this.downloadListener != null) {
            g0 responseBody = originalResponse.x();
            DownloadListener2 listener = this.downloadListener;
            // A new progress body per response replaces the previous one, so progressBody always
            // refers to the latest download.
            this.progressBody = new ProgressResponseBody(responseBody, listener, false);
            ProgressResponseBody body = this.progressBody;
            if (body != null) {
                // Copies the current flag; changing trackProgress later does not affect bodies
                // already created.
                body.setTrackProgress(this.trackProgress);
            }

            originalResponse = originalResponse.R().a(this.progressBody).a();
        }

        return originalResponse;
    }
}
