package app.gl.base

import javax.microedition.khronos.opengles.GL10

/**
 * One step of the renderer: built on the GL thread, drawn on every frame, released with its context.
 */
interface Processor {
    /**
     * Runs on the GL thread with the context current.
     */
    fun onInit(gl: GL10)

    fun onSurfaceChanged(gl: GL10, width: Int, height: Int)

    fun onRelease(gl: GL10)
}
