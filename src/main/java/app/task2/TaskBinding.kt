package app.task2

import android.content.Context

/**
 * Starts this task for the context through Task's entry point; onSuccess gets its result. Returns
 * the task, so the next one can be chained after it with bind.
 */
fun <T> Task<T>.bind(context: Context, onSuccess: ((T) -> Unit)? = null): Task<T> {
    // Starts at once; the returned task is this same instance.
    Task.invoke(context, this, Task.defaultErrorHandler, onSuccess)
    return this
}

/**
 * Runs next, with this task's context, once this task finishes; onSuccess gets next's result.
 * Returns next, so the chain can go on.
 */
fun <R> Task<*>.bind(next: Task<R>, onSuccess: ((R) -> Unit)? = null): Task<R> {
    next.contextRef = contextRef
    next.onSuccess = onSuccess
    next.onError = Task.defaultErrorHandler
    // Marks next as not yet run before it is linked.
    next.executed = false
    // A task has one follower, so binding again replaces the earlier next task.
    nextTask = next
    return next
}
