/*
 * Persists each tracked point to a database and feeds it into an in-memory PointQueue that a
 * worker sends through the EventEmitter. track stores and enqueues the point on a pool thread,
 * then starts emitting either directly or through a main-looper handler. The handler first reloads
 * a batch of stored points from the database. The queue's listener deletes each sent point's row
 * and posts a reload whenever the queue drains while rows remain.
 */
package app.tracker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.tracker.db.TrackPointDbManager
import emitter.EventEmitter
import app.tracker.thread.Logger
import app.tracker.thread.ThreadPools
import com.landaren.sora.tracker.entities.TrackPointInfo
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class TrackPointManager(
    context: Context,
    trackRequest: EventEmitter,
    dbName: String? = null
) {
    class EmitterConfig {
        /**
         * Number of stored points loaded from the database per reload; the default is half of
         * PointQueue.maxSize.
         */
        var batchSize: Int = PointQueue.maxSize / 2
        var background: Boolean = false
    }

    private val storage: TrackPointDbManager = TrackPointDbManager()
    /**
     * Runs on the main looper, so the database query for a reload runs on the main thread before
     * the emitter starts.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            msg.obj.let {
                if (it is EmitterConfig) {
                    val pointList = storage.query(it.batchSize)
                    queue.addAll(pointList)
                    Logger.debug("load point from db! Emitter Start !points size:${pointList.size}")
                    startEmitterTask(it.background)
                }
            }
        }
    }

    /**
     * The storage field must be declared above this one, because this apply block opens it while
     * the queue is built.
     */
    private val queue: PointQueue = PointQueue(trackRequest).apply {
        storage.open(context, dbName)
        Logger.setEnabled(true)
        this.listener = object : PointQueue.QueueListener {

            override fun onEmpty() {
                val count = storage.count()
                Logger.debug("pointQueueIsEmpty db point : $count")
                // Reloads use a default EmitterConfig, so the refill emits in non-background mode.
                if (count > 0L) {
                    val msg = Message.obtain()
                    val emitterConfig = EmitterConfig()
                    msg.obj = emitterConfig
                    handler.sendMessage(msg)
                }
            }

            override fun onPointSent(pointInfo: DbTrackPointInfo) {
                // Only sent points lose their rows, so unsent points stay stored for a later
                // reload.
                storage.delete(pointInfo.id)
            }
        }
    }

    fun track(point: TrackPointInfo, emitterConfig: EmitterConfig) {
        val dbPoint = DbTrackPointInfo().apply {
            setTrackPointInfo(point)
        }
        ThreadPools.executor.execute {
            storage.insert(dbPoint)
            queue.add(dbPoint)
            if (emitterConfig.background) {
                Logger.debug("track all point for background or foreground")
                val msg = Message.obtain()
                msg.obj = emitterConfig
                handler.sendMessage(msg)
            } else {
                startEmitterTask(false)
            }
        }
    }

    private var emitterTask: Future<*>? = null
    @Synchronized
    private fun startEmitterTask(background: Boolean) {
        Logger.debug("startEmitterTask $background")
        if (background) {
            // A background start interrupts any previous task and clears the emitting flag, which
            // forces a fresh submission below.
            emitterTask?.let {
                val result = it.cancel(true)
                Logger.debug("cancel lastTask result: $result")
                queue.setEmitting(false)
            }
        }
        // While the queue reports emitting, no second task is submitted.
        if (!queue.isEmitting()) {
            val emitterCallable = Callable {
                queue.emit(background)
            }
            emitterTask = ThreadPools.emitterExecutor.submit(FutureTask(emitterCallable))
        }
    }
}
