package app.tracker

import app.tracker.thread.Logger
import com.landaren.sora.tracker.greendao.DbTrackPointInfo
import emitter.EventEmitter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

/**
 * Points waiting to be sent, in arrival order. emit sends them in batches through the emitter
 * until the queue is empty or a batch fails; points stay in the database until sent.
 */
class PointQueue(private val emitter: EventEmitter) {

    companion object {
        /**
         * This is the queue capacity; each batch takes half of it, 50 points.
         */
        const val maxSize = 100

        private const val SEND_TIMEOUT_SECONDS = 60L
    }

    interface QueueListener {
        fun onEmpty()
        fun onPointSent(pointInfo: DbTrackPointInfo)
    }

    var listener: QueueListener? = null

    /**
     * Bounded, so offer drops a point when full instead of blocking.
     */
    private val queue = LinkedBlockingDeque<DbTrackPointInfo>(maxSize)

    /**
     * Volatile, so isEmitting on another thread sees the latest value set by emit.
     */
    @Volatile
    private var emitting = false

    fun isEmitting(): Boolean = emitting

    fun setEmitting(emitting: Boolean) {
        this.emitting = emitting
    }

    /**
     * A point already queued is not added twice; when the queue is full the point waits in the
     * database for a later load.
     */
    @Synchronized
    fun add(point: DbTrackPointInfo) {
        // Points without an id are never treated as duplicates. The scan is linear over at most
        // 100 points.
        if (queue.none { it.id != null && it.id == point.id }) {
            // offer returns false when the queue is full, and the point then stays out of the
            // queue.
            queue.offer(point)
        }
    }

    fun addAll(points: List<DbTrackPointInfo>) {
        points.forEach { add(it) }
    }

    fun emit(background: Boolean) {
        // Cleared in finally, so a throw from send or a listener still resets it.
        emitting = true
        try {
            while (!Thread.currentThread().isInterrupted) {
                // Drained under the same lock as add, so a duplicate check never runs halfway
                // through the removal.
                val batch = synchronized(this) {
                    val list = arrayListOf<DbTrackPointInfo>()
                    queue.drainTo(list, maxSize / 2)
                    list
                }
                if (batch.isEmpty()) {
                    listener?.onEmpty()
                    break
                }
                Logger.debug("emit ${batch.size} points, background: $background")
                // A failed batch is not put back in the queue.
                if (!send(batch)) {
                    Logger.error("emit failed, points stay in db")
                    break
                }
                // onPointSent is called only after the whole batch has succeeded.
                batch.forEach { listener?.onPointSent(it) }
            }
        } finally {
            emitting = false
        }
    }

    private fun send(batch: List<DbTrackPointInfo>): Boolean {
        val latch = CountDownLatch(1)
        // Written on the callback thread; countDown before await returns makes the write visible
        // here.
        var success = false
        emitter.emit(batch.mapNotNull { it.trackPointInfo }, object : EventEmitter.SendCallback {
            override fun onSuccess() {
                success = true
                latch.countDown()
            }

            override fun onFailure() {
                latch.countDown()
            }
        })
        return try {
            // A timeout after 60 s counts as failure, even if the send completes later.
            latch.await(SEND_TIMEOUT_SECONDS, TimeUnit.SECONDS) && success
        } catch (e: InterruptedException) {
            // An interrupt counts as a failed send.
            false
        }
    }
}
