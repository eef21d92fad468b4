/*
 * Builds a new OkHttp client and Retrofit DownloadApi for each download, with a
 * DownloadInterceptor2 that reports progress to the listener. It then streams the response body
 * into the target file on an io thread and calls onComplete or onError on the main thread. The
 * running flag is shared between cancel and the write loop. setListener must be called before
 * download, because every callback goes to that listener.
 */
package app.download2;

import app.util2.SpHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads one url to a file through DownloadApi, reporting to its DownloadListener2 on the main
 * thread. The bytes written so far are kept per url in the download preferences, so a later call
 * with resume can continue from there.
 */
public final class DownloadTask {

    private DownloadListener2 listener;
    /**
     * Volatile because cancel clears it on the caller's thread while writeFile reads it on an io
     * thread.
     */
    private volatile boolean running;
    private Disposable disposable;

    @org.jetbrains.annotations.NotNull
    public DownloadTask setListener(@org.jetbrains.annotations.NotNull DownloadListener2 listener) {
        this.listener = listener;
        return this;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Disposing stops the stream. Clearing running also ends a write loop already in progress,
     * once its current buffer has been written.
     */
    public void cancel() {
        if (disposable != null) {
            disposable.dispose();
        }
        running = false;
    }

    public void download(@org.jetbrains.annotations.NotNull String url, @org.jetbrains.annotations.NotNull String path) {
        download(url, path, false, 0L);
    }

    public void download(@org.jetbrains.annotations.NotNull final String url, @org.jetbrains.annotations.NotNull final String path,
                         final boolean resume, final long startRange) {
        // Captured once, so a later setListener does not redirect this download's callbacks.
        final DownloadListener2 listener = this.listener;
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable url is reported at once, without onStart.
        if (httpUrl == null) {
            listener.onError(url, "invalid url");
            return;
        }
        running = true;
        listener.onStart();
        DownloadInterceptor2 interceptor = new DownloadInterceptor2(listener);
        interceptor.setTrackProgress(true);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        DownloadApi api = new Retrofit.Builder()
                .baseUrl(httpUrl.resolve("/"))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(DownloadApi.class);
        // Sends a range request only when resuming from a positive offset. For example, startRange
        // 1024 sends bytes=1024-. Otherwise the whole file is fetched and written from offset 0.
        Observable<ResponseBody> call = resume && startRange > 0
                ? api.downloadFileRange("bytes=" + startRange + "-", url)
                : api.downloadFile(url);
        disposable = call
                .subscribeOn(Schedulers.io())
                .map(body -> {
                    writeFile(body, url, path, resume ? startRange : 0L);
                    return path;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    running = false;
                    listener.onComplete(url, file);
                }, error -> {
                    running = false;
                    // String.valueOf turns a null message into the text null.
                    listener.onError(url, String.valueOf(error.getMessage()));
                });
    }

    private void writeFile(ResponseBody body, String url, String path, long start) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long written = start;
        byte[] buffer = new byte[8 * 1024];
        try (InputStream input = body.byteStream(); RandomAccessFile output = new RandomAccessFile(file, "rw")) {
            // A fresh download replaces whatever was there; a resumed one writes after the saved
            // offset.
            output.setLength(start);
            output.seek(start);
            int len;
            while (running && (len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                written += len;
            }
        } finally {
            // Saved even on failure or cancel, so a later resume can continue from here. For
            // example, starting at 1024 and writing 3000 bytes stores 4024 under the url.
            SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_DOWNLOAD).edit().putLong(url, written).apply();
        }
        // A canceled download ends on the error path, not as a completion.
        if (!running) {
            throw new IOException("download canceled");
        }
    }
}
