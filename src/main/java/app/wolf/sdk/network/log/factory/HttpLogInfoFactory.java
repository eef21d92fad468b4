/*
 * Fills WolfHttpLogInfo records from OkHttp calls: fromRequest sets the shared request fields, and
 * fromResponse or fromError adds the outcome on top.
 */
package app.wolf.sdk.network.log.factory;

import com.landaren.wolf.base.entities.WolfHttpLogInfo;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * Builds wolf HTTP log records from OkHttp requests; bodies are not read, so the call is left as
 * it was.
 */
public final class HttpLogInfoFactory {

    private HttpLogInfoFactory() {
    }

    @NotNull
    public static WolfHttpLogInfo fromResponse(@NotNull Request request, @NotNull Response response, long startNanos) {
        WolfHttpLogInfo info = fromRequest(request);
        info.code = response.code();
        // startNanos must come from System.nanoTime when the request is sent; 1,500,000,000 ns
        // elapsed gives 1500 ms.
        info.costTime = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
        info.responseHeaders = response.headers().toString();
        return info;
    }

    @NotNull
    public static WolfHttpLogInfo fromError(@NotNull Request request, @NotNull Exception error) {
        WolfHttpLogInfo info = fromRequest(request);
        // Class name plus message, such as java.net.SocketTimeoutException: timeout; a null
        // message appears as null.
        info.errorMessage = error.getClass().getName() + ": " + error.getMessage();
        return info;
    }

    private static WolfHttpLogInfo fromRequest(Request request) {
        WolfHttpLogInfo info = new WolfHttpLogInfo();
        HttpUrl url = request.url();
        // Wall-clock time when the record is built, which for fromResponse is after the response
        // arrived.
        info.time = System.currentTimeMillis();
        info.url = url.toString();
        info.host = url.host();
        // The path stays percent-encoded and excludes the query, which only the url field keeps.
        info.path = url.encodedPath();
        info.method = request.method();
        info.requestHeaders = request.headers().toString();
        return info;
    }
}
