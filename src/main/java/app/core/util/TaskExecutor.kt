package app.core.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * Runs a task on the given executor and its follow-up on the main thread.
 */
class TaskExecutor private constructor() {

    companion object {
        /**
         * One shared instance, created on first use.
         */
        val instance: TaskExecutor by lazy { TaskExecutor() }
    }

    fun run(task: () -> Unit, executor: Executor, afterTask: (() -> Unit)? = null): Disposable {
        // With afterTask null, task still runs and nothing follows.
        return run(task, executor) { _: Unit -> afterTask?.invoke() }
    }

    /**
     * afterTask receives what task returned; an error in task is printed and skips afterTask.
     */
    fun <T : Any> run(task: () -> T, executor: Executor, afterTask: (T) -> Unit): Disposable {
        // T is non-null because RxJava 2 rejects null values. Disposing the result before task
        // finishes stops afterTask from running.
        return Observable.fromCallable(task)
            .subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ afterTask(it) }, { it.printStackTrace() })
    }
}
