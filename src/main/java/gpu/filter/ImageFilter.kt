/*
 * Contract for a GL texture filter: initialize, resize to the target size, process an input
 * texture into a result texture id, then release.
 */
package gpu.filter

import javax.microedition.khronos.opengles.GL10

@Deprecated("replace with hoyorender")
interface ImageFilter {
    fun initialize(gl: GL10?)

    fun resize(gl: GL10?, width: Int, height: Int)


    /**
     * return result texture of filter operation
     */
    fun process(gl: GL10?, index: Int, vararg inputTex: Int): Int
    fun setFactor(factor: FloatArray) {}

    fun release(gl: GL10?)
}
