/*
 * Runs tasks on the main thread through one shared Handler. invoke stores a weak context and the
 * callbacks, clears executed and posts the task. run calls doTask once, and the subclass must then
 * call finish with a result. finish logs the elapsed time, fires onSuccess, drops both callbacks
 * and posts any chained nextTask. Exceptions from doTask go to onError, which by default only
 * logs.
 */
package app.task2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.log.Logger
import java.lang.ref.WeakReference

/**
 * 任务
 */
abstract class Task<T> : Runnable{
    companion object {

        val MAIN_HANDLER = Handler(Looper.getMainLooper())

        //默认的错误，只打印错误信息
        val defaultErrorHandler: (Throwable) -> Unit = { e ->
            Logger.log("Task:onTask error,called with: e = ${e.stackTraceToString()}")
        }

        //外部只维护一个执行入口
        operator fun <T> invoke(
            context: Context,
            task: Task<T>,
            onError: ((Throwable) -> Unit)? = defaultErrorHandler,
            onSuccess: ((T) -> Unit)? = null
        ) {
            // Held weakly so that a queued task does not keep the caller's context alive; context
            // returns null once it has been collected.
            task.contextRef = WeakReference(context)
            task.onSuccess = onSuccess
            task.onError = onError
            task.executed = false
            MAIN_HANDLER.post(task);
        }


    }

   var onSuccess: ((T) -> Unit)? = null
   var onError: ((Throwable) -> Unit)? = null

    //获取调用方的context
    var contextRef: WeakReference<Context>? = null
    val context: Context?
        get() = contextRef?.get()

    //防止多次执行
    var executed = false

    //任务执行时长，为测量
    private var startTime:Long = 0;

    //必须显示唤醒
    fun finish(result:T){
        val endTime = SystemClock.elapsedRealtime();
        Logger.log("Task${this::class.java.simpleName},finish() called with: cost ${endTime - startTime}ms, result = $result")
        onSuccess?.invoke(result)
        // Clearing the callbacks means a second finish call logs but does not fire onSuccess
        // again.
        onSuccess = null
        onError = null
        nextTask?.let {
            // The next task is posted rather than run inline, and it keeps whatever context and
            // callbacks were already set on it.
            MAIN_HANDLER.post(it);
        }
        nextTask =null;
    }

    var nextTask:Task<*>? = null;

    //在主线程执行
    override fun run() {
        if (executed) return
        Logger.log("Task${this::class.java.simpleName},onTask() called");
        startTime = SystemClock.elapsedRealtime();
        try {

            doTask()

        }  catch (e: Exception) {
            e.printStackTrace()
            onError?.invoke(e)
        }
        executed = true  // 执行结束后标记为已执行
    }

    abstract fun doTask()
}
