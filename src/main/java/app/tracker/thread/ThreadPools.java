/*
 * Creates process-wide executors once, when the class loads: a CPU-sized pool for database inserts
 * and three single-thread executors for queries, emitting and requests. The getters return these
 * same static instances to every caller.
 */
package app.tracker.thread;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPools {

    @NonNull
    public static final ThreadPools INSTANCE = new ThreadPools();

    public static final int cpuCount = Runtime.getRuntime().availableProcessors();

    public static final int corePoolSize = cpuCount + 1;

    /**
     * With 4 CPUs, the core size is 5 and the max size is 9.
     */
    public static final int maxPoolSize = (cpuCount * 2) + 1;

    public static final long keepAliveSeconds = 10;

    @NonNull
    public static final ThreadPoolExecutor executor;

    public static final ExecutorService queryExecutor;

    public static final ExecutorService emitterExecutor;

    public static final ExecutorService requestExecutor;

    static {
        // Because this deque is unbounded, new tasks wait in the queue once corePoolSize threads
        // are busy, so the pool does not grow toward maxPoolSize.
        BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, (r) -> {
            return new Thread(r, "track_db_insert_" + System.currentTimeMillis());
        });
        // Lets even core threads exit after 10 idle seconds, so an idle tracker holds no insert
        // threads.
        executor.allowCoreThreadTimeOut(true);

        // Each single-thread executor runs its tasks one at a time, in submission order.
        queryExecutor = Executors.newFixedThreadPool(1, (r) -> {
            return new Thread(r, "track_db_query_thread");
        });

        emitterExecutor = Executors.newFixedThreadPool(1, (r) -> {
            return new Thread(r, "track_circle_emiter_thread");
        });

        requestExecutor = Executors.newFixedThreadPool(1, (r) -> {
            return new Thread(r, "track_request_thread");
        });
    }

    @NonNull
    public final ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public final ExecutorService getQueryExecutor() {
        return queryExecutor;
    }

    public final ExecutorService getEmitterExecutor() {
        return emitterExecutor;
    }

    public final ExecutorService getRequestExecutor() {
        return requestExecutor;
    }
}
