package app.modules.common.task

import android.content.Context
import app.task2.Task

/**
 * Runs this task on the main thread with the given context; onSuccess receives its result.
 * Returns the task, so a next task can be bound after it.
 */
fun <T> Task<T>.bind(context: Context, onSuccess: ((T) -> Unit)? = null): Task<T> {
    Task.invoke(context, this, onSuccess = onSuccess)
    return this
}

/**
 * Chains next to run, with this task's context, once this task finishes; onSuccess receives the
 * result of next. Returns next, so chains can go on.
 */
fun <T, R> Task<T>.bind(next: Task<R>, onSuccess: ((R) -> Unit)? = null): Task<R> {
    // next takes this task's context and the default error handler, replacing whatever it had.
    next.contextRef = contextRef
    next.onSuccess = onSuccess
    next.onError = Task.defaultErrorHandler
    next.executed = false
    // Only one next task is kept; binding again replaces the earlier one.
    nextTask = next
    return next
}
