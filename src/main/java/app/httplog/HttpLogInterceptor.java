/*
 * Times each OkHttp call, builds a WolfHttpLogInfo through HttpLogInfoFactory and hands valid
 * entries to StorageManager2.saveAsync. intercept stores the start time in a thread-local before
 * proceeding, and logRequest reads and clears it on the same thread, so these two steps must run
 * in that order. The FeatureStore methods attach, setEnabled and close only set the open flag that
 * intercept checks once the response returns.
 */
package app.httplog;

import android.content.Context;

import com.landaren.wolf.base.entities.WolfHttpLogInfo;

import app.core.api.FeatureStore;
import app.core.api.WolfLogger;
import app.monitor.StorageManager2;
import app.wolf.sdk.network.log.factory.HttpLogInfoFactory;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * OkHttp interceptor that saves each call to StorageManager2, for its listeners, but only while open
 * is true. Logging is off until attach or setEnabled turns it on.
 */
final public class HttpLogInterceptor implements FeatureStore, Interceptor {
    public boolean open = false;
    /**
     * Start time of the latest call on any thread; unlike startNanosLocal it is shared, so under
     * concurrent calls it holds whichever call started last.
     */
    public long startNanos = System.nanoTime();
    private final ThreadLocal<Long> startNanosLocal = new ThreadLocal<>();

    public HttpLogInterceptor(boolean open) {
        this.open = open;
    }

    public HttpLogInterceptor() {
        this(false);
    }

    @Override
    @NotNull
    public FeatureInfo getInfo() {
        return FeatureStore.BuiltinFeatures.getNet();
    }

    @Override
    public void attach(@NotNull Context context) {
        this.setEnabled(true);
    }

    @Override
    public void setEnabled(boolean open) {
        this.open = open;
    }

    @Override
    public void close() {
        this.setEnabled(false);
    }

    @Override
    @NotNull
    public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The start time is kept per thread, so concurrent requests through one instance
        // do not overwrite each other's start value.
        final long callStartNanos = System.nanoTime();
        startNanos = callStartNanos;
        startNanosLocal.set(callStartNanos);

        Response response;

        try {
            response = chain.proceed(request);
            // Checked only after proceeding, so the call goes through either way; when logging is
            // off, the thread-local value stays until the next call on this thread overwrites it.
            if (!this.isOpen()) {
                return response;
            }
            this.logRequest(request, response);
            this.logNetworkDetail(request, response);
        } catch (Exception e) {
            // Failures from the call are saved even while open is false, because no open check
            // comes first; the exception is then rethrown so OkHttp's caller still sees it.
            StorageManager2.INSTANCE.saveAsync(HttpLogInfoFactory.fromError(request, e));
            throw e;
        }

        return response;
    }

    private final void logRequest(
        Request request,
        Response response
    ) {
        try {
            // Unboxes the value intercept stored on this thread, and remove clears it once it has
            // been read.
            final long callStartNanos = startNanosLocal.get();
            startNanosLocal.remove();
            WolfLogger.debug("startNs:" + callStartNanos);
            final WolfHttpLogInfo logInfo = HttpLogInfoFactory.fromResponse(request, response, callStartNanos);
            // Entries the factory marks invalid are dropped without saving.
            if (logInfo.isvalid()) {
                String debugTagged = "logInfo time:" + logInfo.time + " path:" + logInfo.path;
                WolfLogger.debug(debugTagged);
                StorageManager2.INSTANCE.saveAsync(logInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            WolfLogger.debugTagged("wolf-monitor", "WolfHttpLogInterceptor error : " + Unit.INSTANCE);

        }

    }

    private final void logNetworkDetail(Request request, Response response) {
        String path = request.url().toString();
        try {
            final long start = System.nanoTime();
        } catch (Exception e) {
            e.printStackTrace();
            WolfLogger.debug("WolfHttpLogInterceptor error : " + Unit.INSTANCE);
        }
    }

    @Override
    public boolean isOpen() {
        return this.open;
    }

    // Kotlin default-arguments constructor; bit 0 of mask selects the default for open
    public HttpLogInterceptor(boolean open, int mask, DefaultConstructorMarker marker) {
        // Example: mask 1 gives open false whatever is passed, while mask 0 keeps the passed
        // value.
        this.open = (mask & 1) != 0 ? false : open;
    }
}
