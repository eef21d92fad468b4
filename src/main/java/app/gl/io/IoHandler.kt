package app.gl.io

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Queue of work posted from any thread; it runs only when the owner calls drain, on the thread that
 * drains it.
 */
class IoHandler {
    private val tasks = ConcurrentLinkedQueue<Runnable>()

    fun post(task: Runnable) {
        tasks.add(task)
    }

    fun drain() {
        while (true) {
            // Tasks posted during a drain also run in that drain.
            val task = tasks.poll() ?: return
            task.run()
        }
    }
}
