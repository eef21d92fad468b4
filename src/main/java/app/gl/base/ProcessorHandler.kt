/*
 * Swaps processor sets in two steps. A builder's loader posts creation of new instances to
 * ioHandler, which stores them as pending. The next handle2 releases the current filters and pipes
 * and initializes the pending ones. It then registers the filters in sharedContext.processors by
 * class and makes the pending pair current. Every call then passes the size to each current pipe.
 * Lifecycle calls are wrapped with custom invoke on and off, which FilterProcessor requires.
 */
package app.gl.base

import android.util.Log
import app.gl.RendererException
import app.gl.io.IoHandler
import javax.microedition.khronos.opengles.GL10

class ProcessorHandler(
    val creator: ProcessorCreator
) {
    companion object {
        const val TAG = "ProcessorHandler"
    }


    private var currentProcessors: Pair<List<BaseProcessor>, Set<FilterProcessor>> =
        Pair(
            listOf(),
            setOf()
        )
    /**
     * The pending pair, created but not yet initialized. When it is non-null, the next handle2
     * swaps it in and then clears it.
     */
    private var initialProcessor: Pair<
            List<BaseProcessor>,
            Set<FilterProcessor>
            >? = null

    /**
     * Must be assigned before a builder's load runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ioHandler: IoHandler

    fun createBuilder(): ProcessorCreator.Builder {
        return creator.Builder().apply {
            loader = { pipes, filters ->
                Log.d(
                    TAG,
                    "factory.loader() called with pipes:$pipes,filters:$filters"
                )
                ioHandler.post {
                    initProcessors(pipes, filters)
                }
            }
        }
    }


    /**
     * Creates all pipes, then all filters, through creator. Any failure is wrapped in
     * RendererException, and initialProcessor is left unchanged.
     */
    private fun initProcessors(
        pipes: List<Class<out BaseProcessor>>,
        filters: Set<Class<out FilterProcessor>>,
    ) {
        var process: List<BaseProcessor>

        try {
            process = pipes.map { creator.createProcessor(it) }
        } catch (e: Exception) {
            throw RendererException("create next = {$pipes} error!", e)
        }
        var filterSet: Set<FilterProcessor>
        try {
            filterSet = filters.map { creator.createProcessor(it) }.toSet()
        } catch (e: Exception) {
            throw RendererException("create next = {$filters} error!", e)
        }
        Log.d(
            TAG,
            "initialProcessor() called with: scenes = $pipes, " +
                    "filters = $filters"
        )
        initialProcessor = Pair(process, filterSet)
    }


    fun recreate2(
        gl: GL10
    ) {
        Log.d(TAG, "recreate() called with: gl = $gl")
        // With no current processors there is nothing to rebuild.
        if (currentProcessors.first.isEmpty() && currentProcessors.second.isEmpty()) {
            return
        }
        // Both branches set currentProcessors to empty, so the next handle2 releases nothing. An
        // existing pending set is kept; otherwise fresh instances of the current classes become
        // pending.
        currentProcessors = if (initialProcessor != null) {
            Log.i(TAG, "recreate: initialedProcessor != null")
            Pair(
                listOf(),
                setOf()
            )
        } else {
            initProcessors(
                currentProcessors.first.map { it::class.java },
                currentProcessors.second.map { it::class.java }.toSet()
            )
            // 新建的处理器在 handle2 中初始化并替换当前处理器
            Pair(listOf(), setOf())
        }
    }

    fun handle2(
        gl: GL10,
        sharedContext: SharedContext,
        width: Int,
        height: Int
    ) {
        val current: Pair<List<BaseProcessor>, Set<FilterProcessor>> = currentProcessors
        val initialProcessor = initialProcessor
        if (initialProcessor != null) {
            Log.d(TAG, "handle() called initialedProcessor$initialProcessor")
        }
        // Filters are handled first. The old ones are released, the new ones initialized, and the
        // shared registry rebuilt from the new filters keyed by their class.
        initialProcessor?.let { (_, eglProcessors) ->
            current.second.forEach {
                it.isCustomInvoke = true
                it.onRelease(gl)
                it.isCustomInvoke = false
            }


            eglProcessors.forEach {
                it.isCustomInvoke = true
                it.onInit(gl)
                it.isCustomInvoke = false
            }
            sharedContext.processors.clear()
            eglProcessors.forEach {
                sharedContext.processors[it::class.java] = it
            }
        }
        // Pipes are swapped only after the new filters are initialized and registered.
        initialProcessor?.let { (baseProcessors, _) ->
            current.first.forEach {
                it.setCustomInvoke(true)
                it.onRelease(gl)
                it.setCustomInvoke(false)
            }


            baseProcessors.forEach {
                it.setCustomInvoke(true)
                it.onInit(gl)
                it.setCustomInvoke(false)
            }
        }

        // Clearing the pending pair makes each load swap in exactly once.
        initialProcessor?.let {
            this.currentProcessors = it
            this.initialProcessor = null
        }

        // This runs on every call, whether or not a swap happened, and passes the current size to
        // each pipe.
        this.currentProcessors.first.forEach {
            it.setCustomInvoke(true)
            it.onSurfaceChanged(gl, width, height)
            it.setCustomInvoke(false)
        }

    }

}
