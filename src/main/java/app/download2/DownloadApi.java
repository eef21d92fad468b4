/*
 * Retrofit endpoints that download by absolute URL, each returning an RxJava Observable. The two
 * GET calls are streamed, so the body is not buffered in memory.
 */
package app.download2;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import retrofit2.Response;

/**
 * <p>Description  : 下载相关Api.</p>
 */

public interface DownloadApi {

    @GET
    @Streaming
    @org.jetbrains.annotations.NotNull
    Observable<ResponseBody> downloadFile(@Url @org.jetbrains.annotations.NotNull String url);

    /**
     * The range string is sent as the Range header exactly as given, for example "bytes=1024-" to
     * resume after the first 1024 bytes.
     */
    @GET
    @Streaming
    @org.jetbrains.annotations.NotNull
    Observable<ResponseBody> downloadFileRange(@Header("Range") @org.jetbrains.annotations.NotNull String range, @Url @org.jetbrains.annotations.NotNull String url);

    @HEAD
    @org.jetbrains.annotations.NotNull
    Observable<Response<Void>> headFile(@Url @org.jetbrains.annotations.NotNull String url);

}
