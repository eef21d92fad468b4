package app.gl.shader

import android.opengl.GLES20
import app.gl.render.GlRenderUtils
import java.nio.FloatBuffer

/**
 * One active vertex attribute of a [ShaderProgram]. The data set here is pointed at when enabled.
 */
class ShaderAttribute(val name: String, val location: Int) {

    private var data: FloatBuffer? = null
    private var size = 0

    /**
     * [size] is the number of floats per vertex, e.g. 3 for x,y,z and 2 for u,v.
     */
    fun setData(values: FloatArray, size: Int) {
        this.data = GlRenderUtils.INSTANCE.toFloatBuffer(values)
        this.size = size
    }

    fun enable() {
        // Without data the attribute is left disabled and nothing is sent.
        val data = data ?: return
        // Rewinding makes GL read from the first vertex on every enable.
        data.position(0)
        // Stride 0 means the floats are tightly packed, size per vertex.
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, data)
        GLES20.glEnableVertexAttribArray(location)
    }
}
