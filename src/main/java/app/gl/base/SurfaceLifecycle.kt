package app.gl.base

/**
 * The renderer side that loads the processors drawn on its surface.
 */
interface SurfaceLifecycle {
    /**
     * A builder whose load() replaces the scenes and filters drawn from the next frame on.
     */
    fun factory(): ProcessorCreator.Builder
}
