/*
 * An abstract factory for processors. Its inner Builder collects pipe classes in order and filter
 * classes without duplicates, then hands both to a loader callback.
 */
package app.gl.base

import android.content.Context

abstract class ProcessorCreator(context: Context) {

    abstract fun <T : Processor> createProcessor(processorClass: Class<T>): T

    inner class Builder {
        /**
         * Its owner must set this before load; while it is null, load does nothing and returns
         * false.
         */
        var loader: ((List<Class<out BaseProcessor>>, Set<Class<out FilterProcessor>>) -> Unit)? =
            null
        private val pipes = mutableListOf<Class<out BaseProcessor>>()
        /**
         * A HashSet drops repeated filter classes and does not keep their insertion order.
         */
        private val filters = hashSetOf<Class<out FilterProcessor>>()

        fun addFilters(
            vararg filters: Class<out FilterProcessor>
        ): Builder {
            this.filters.addAll(filters)
            return this
        }

        fun addPipes(
            vararg pipes: Class<out BaseProcessor>
        ): Builder {
            this.pipes.addAll(pipes)
            return this
        }


        fun load(): Boolean {
            return loader?.let { action ->
                action(pipes, filters)
                true
            } ?: false
        }
    }
}
