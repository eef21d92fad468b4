/*
 * Runs InitTasks in the order they were added and relays their outcomes to the caller's callbacks.
 * runTask posts each task's start onto the main looper, and tasks continue the chain by calling
 * back into it; progress, hide and failure callbacks are also posted to the main thread.
 */
package app.startup.task

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.desktop.dialog.LoadingType

class TaskChain(
    private val context: Context,
    private val onSuccess: () -> Unit,
    private val onFailure: (code: Int) -> Unit,
    private val onProgressShow: (Type: LoadingType,Int) -> Unit,
    private val onProgressHide: () -> Unit
) {
    private val handler = Handler(Looper.getMainLooper())
    private val tasks = mutableListOf<InitTask>()

    fun addTask(task: InitTask): TaskChain {
        tasks.add(task)
        return this
    }

    /**
     * Only hides the progress indicator; onSuccess is not called from here.
     */
    fun invokeSuccess() {
        handler.post {
            onProgressHide.invoke()
        }
    }

    fun runTask(index: Int) {
        // A chain with no tasks returns without calling onSuccess or onFailure.
        if (tasks.isEmpty()) {
            return
        }
        if (index >= tasks.size) {
            // Runs on the caller's thread, unlike the other callbacks, which are posted.
            onSuccess.invoke()
        } else {
            handler.post {
                tasks.getOrNull(index)?.start(index, this, context)
            }

        }
    }

    fun showProgress(Type: LoadingType,progress: Int) {
        handler.post {
            onProgressShow.invoke(Type,progress)
        }
    }

    fun reportFailure(code: Int) {
        handler.post {
            onFailure.invoke(code)
        }
    }
}
