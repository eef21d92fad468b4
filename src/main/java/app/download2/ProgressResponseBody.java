/*
 * Wraps another response body, passing on its type and length, and counts bytes as its source is
 * read. Each change of whole percent posts onProgress to the listener through a main-looper
 * handler. Reporting needs trackProgress to be on and a known, positive content length.
 */
package app.download2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Response body that reports, on the main thread, how much of itself has been read, in percent.
 */
public final class ProgressResponseBody extends ResponseBody {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final ResponseBody responseBody;
    private final DownloadListener2 downloadListener;
    /**
     * Volatile so that a setTrackProgress call from another thread is seen by the reading thread.
     */
    private volatile boolean trackProgress;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(@org.jetbrains.annotations.NotNull ResponseBody responseBody,
                                @org.jetbrains.annotations.NotNull DownloadListener2 downloadListener,
                                boolean trackProgress) {
        this.responseBody = responseBody;
        this.downloadListener = downloadListener;
        this.trackProgress = trackProgress;
    }

    public void setTrackProgress(boolean trackProgress) {
        this.trackProgress = trackProgress;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wrapped once and cached, so every caller reads through the same counting source and the
        // running total stays whole.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                long totalRead = 0L;
                // Starting at -1 makes the first read report, even when it is at 0 percent.
                int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // The end-of-stream -1 is not added to the total.
                    if (read != -1) {
                        totalRead += read;
                    }
                    long length = contentLength();
                    if (trackProgress && length > 0) {
                        // For example, 512 of 2048 bytes gives 25. Integer division rounds down,
                        // so 100 appears only once the last byte is read.
                        final int progress = (int) (totalRead * 100 / length);
                        // Only whole-percent changes are reported.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            // progress is a final local, so the posted callback carries the value
                            // from this read.
                            MAIN_HANDLER.post(() -> downloadListener.onProgress(progress));
                        }
                    }
                    return read;
                }
            });
        }
        return bufferedSource;
    }
}
