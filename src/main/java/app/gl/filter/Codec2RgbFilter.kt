/*
 * Draws a SurfaceTexture's external texture as a full-screen quad through a shader program.
 * bindSurface must supply the texture before onSurfaceChanged. onInit builds the program and
 * attaches the vertex and texture coordinates. onSurfaceChanged then latches the newest frame,
 * sets its transform matrix and texture, and draws. onRelease frees the program.
 */
package app.gl.filter

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.util.Log
import com.landaren.desktopportal.R
import app.gl.base.FilterProcessor
import app.gl.shader.ShaderAttribute
import app.gl.shader.ShaderLoader
import app.gl.shader.ShaderProgram
import app.gl.shader.ShaderUniform
import javax.microedition.khronos.opengles.GL10

class Codec2RgbFilter(context: Context) : FilterProcessor() {
    companion object {
        const val TAG2 = "Codec2RGBFilter"
    }

    private val vertexShaderSource: String =
        ShaderLoader.load(context, R.raw.or_codec2rgb_vertex)
    private val fragmentShaderSource: String =
        ShaderLoader.load(context, R.raw.or_codec2rgb_frag)

    private lateinit var surfaceTexture: SurfaceTexture
    private var textureId = 0

    private lateinit var program: ShaderProgram

    private lateinit var attributes: Array<ShaderAttribute>
    private lateinit var uniforms: Array<ShaderUniform>

    /**
     * Four x,y,z vertices in triangle-strip order (top-left, top-right, bottom-left, bottom-right)
     * covering clip space from -1 to 1.
     */
    private val vertexCoords = floatArrayOf(
        -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f,
        -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f
    )
    /**
     * One u,v pair per vertex in the same order, so v=1 sits at the top edge and v=0 at the
     * bottom.
     */
    private val texCoords = floatArrayOf(
        0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f
    )

    /**
     * 4x4 matrix filled by SurfaceTexture.getTransformMatrix for each latched frame.
     */
    private val transformMatrix = FloatArray(16)


    private fun initProgram() {
        program = ShaderProgram(vertexShaderSource, fragmentShaderSource)
        attributes = program.attributes
        uniforms = program.uniforms
        // Attributes with names other than these two get no data and are only logged.
        attributes.forEach { attr ->
            when (attr.name) {
                "a_Position" -> {
                    attr.setData(vertexCoords,3)
                }
                "a_TexCoord" -> {
                    attr.setData(texCoords,2)
                }
                else -> {
                    Log.w(TAG2, "initProgram: cannot process " + attr.name)
                }
            }
        }
    }

    private fun releaseProgram() {
        program.release()
    }

    fun bindSurface(textureId: Int, surfaceTexture : SurfaceTexture) {
        this.surfaceTexture = surfaceTexture
        this.textureId = textureId
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        initProgram();
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        GLES20.glViewport(0, 0, width, height)
        // updateTexImage needs this thread's GL context to be current and takes the latest frame,
        // so the matrix read after it matches that frame.
        surfaceTexture.updateTexImage();

        val timeStamp = surfaceTexture.timestamp

        surfaceTexture.getTransformMatrix(transformMatrix)

        program.use();

        for (uniform in uniforms) {
            when (uniform.name) {
                "u_TransformMatrix" -> {
                    uniform.setMatrix(transformMatrix)
                }
                "u_Texture" -> {
                    uniform.setTexture(textureId, 0)
                }
                else -> {
                    Log.d(TAG2, "draw() called with: uniform = ${uniform.name}")
                }
            }
        }

        attributes.forEach { attr ->
            attr.enable()
        }
        uniforms.forEach { uniform ->
            uniform.upload()
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Four vertices drawn as a strip give two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        releaseProgram();
    }

}
