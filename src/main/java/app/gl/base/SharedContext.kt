/*
 * Holds shared state for one GL thread: a static ThreadLocal maps each thread to its own
 * SharedContext, so only code on the thread that stored it sees it. It carries the GL resource
 * map, bypass and event data, created processors keyed by class, and the IO and exception
 * handlers.
 */
package app.gl.base

import android.util.Log
import graphics.renderer.bypass.BypassData
import app.event.EventData
import app.exception.ExceptionHandler
import app.gl.io.IoHandler

/**
 * Description: #
 * 0. 挂载各种共享资源/变量/工具
 * 0. io
 * 0. bypass 数据交换
 * 0. 存放 gl 资源
 * 0. 存放 filter
 */
class SharedContext {

    companion object {

        const val TAG = "SharedContext"

        private val threadLocal = ThreadLocal<SharedContext>();

        /**
         * 要求当前线程 必须为 gl 线程!!!!!!!!!
         */
        fun currentThreadLocal(): ThreadLocal<SharedContext> {
            return threadLocal;
        }

        /**
         * 要求当前线程 必须为 gl 线程!!!!!!!!!
         */
        fun current(): SharedContext? {
            return currentThreadLocal().get()
        }
    }

    /**
     * 当前  GL 资源管理
     */

    val glMap = GLMap()

    /**
     * 千变万化的数据
     */
    val bypass = BypassData()

    /**
     * event data exchange
     */
    val event = EventData()

    /**
     * 所有创建成功的processor
     */
    val processors = HashMap<Class<out FilterProcessor>, FilterProcessor>();

    /**
     * Looks up by exact class key with an unchecked cast, so the key must be the class the
     * processor was stored under.
     */
    fun <T : FilterProcessor> processor(clazz: Class<T>): T {
        return processors[clazz] as T;
    }

    /**
     * Reading it before assignment throws UninitializedPropertyAccessException, so getIo() needs
     * it set first.
     */
    lateinit var ioHandler: IoHandler

    fun getIo(): IoHandler {
        return ioHandler;
    }


    lateinit var exceptionHandler: ExceptionHandler


    /**
     * Resets only bypass, event and glMap; processors and both handlers are kept.
     */
    fun clear() {
        bypass.clear()
        event.clear()
        glMap.clear()
    }

    fun dump() {
        Log.d(TAG, "dump: bypass = $bypass")
        Log.d(TAG, "dump: event = $event")
        Log.d(TAG, "dump: glMap = $glMap")
    }
}
