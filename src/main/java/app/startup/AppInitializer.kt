package app.startup

import android.content.Context
import app.log.Logger
import app.startup.task.ParamsInitTask
import app.startup.task.TaskChain

/**
 * Runs the process-wide startup tasks once per process, from Application.onCreate. The tasks that
 * need the splash activity (agreement dialog, checks with progress) run in SplashActivity's chain.
 */
class AppInitializer private constructor() {

    private var initialized = false

    fun init(context: Context) {
        if (initialized) return
        // Set before the chain runs, so a second call, even while tasks are still running, returns
        // at once.
        initialized = true
        // Only completion and failure are logged; the other two callbacks ignore their arguments.
        TaskChain(context,
            { Logger.debug("AppInitializer: tasks done") },
            { code -> Logger.debug("AppInitializer: task failed, code = $code") },
            { _, _ -> },
            {}
        ).addTask(ParamsInitTask())
            .runTask(0)
    }

    companion object {
        /**
         * Created eagerly, so there is one instance per process.
         */
        private val instance = AppInitializer()

        @JvmStatic
        fun getInstance(): AppInitializer = instance
    }
}
