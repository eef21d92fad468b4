package com.landaren.sora.download.core.task

abstract class Task : Runnable {

    @Volatile
    var isFinished = false

    /**
     * Thread currently running this task, null when not running.
     */
    var currentThread: Thread? = null

    /**
     * A task counts as canceled once its running thread has been interrupted.
     */
    val isCanceled: Boolean
        get() = currentThread != null && currentThread!!.isInterrupted

    abstract fun execute()

    abstract fun cancel()

    override fun run() {
        // Recorded before the cancel check so interrupting this thread during execute() makes
        // isCanceled true.
        currentThread = Thread.currentThread()
        try {
            if (!isCanceled) {
                execute()
            }
        } finally {
            currentThread = null
            // Set before notify so a waiter that wakes, or one that arrives later, sees the flag and
            // leaves its loop.
            isFinished = true
            synchronized(this) { (this as Object).notifyAll() }
        }
    }

    /**
     * Blocks the caller until [run] has completed.
     */
    fun waitUntilFinished() {
        while (!isFinished) {
            try {
                // Interrupts are swallowed and the loop re-checks isFinished, so waiting cannot be
                // cut short by an interrupt.
                synchronized(this) { if (!isFinished) (this as Object).wait() }
            } catch (ignored: InterruptedException) {
            }
        }
    }
}
