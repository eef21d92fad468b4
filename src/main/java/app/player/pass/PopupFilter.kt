/*
 * Draws a full-screen quad that mixes two textures with a shader loaded from resources, with the
 * size, a factor and a radius passed as uniforms. The setters only store values. Nothing reaches
 * the GPU until onSurfaceChanged binds the program, assigns attributes and uniforms by name,
 * uploads them and draws. onInit must run first because it builds the program, and onRelease frees
 * it.
 */
package app.player.pass

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import androidx.annotation.FloatRange
import app.core.media.res.ShaderResources
import app.gl.base.FilterProcessor
import app.gl.shader.ShaderLoader
import app.gl.shader.util.GlUtils
import app.gl.shader.ShaderAttribute
import app.gl.shader.ShaderProgram
import app.gl.shader.ShaderUniform
import app.util2.dp2px
import javax.microedition.khronos.opengles.GL10

class PopupFilter(context: Context) : FilterProcessor() {
    companion object {
        private const val TAG = "PopupFilter"
    }

    /**
     * Both shader sources are loaded when the object is built, before any GL context is needed.
     */
    private val vertexShader: String = ShaderLoader.load(context, ShaderResources.filter_popup_vertex)

    private val fragmentShader: String = ShaderLoader.load(context, ShaderResources.filter_popup_fragment)

    /**
     * These are unset until onInit runs createProgram, so onSurfaceChanged before onInit throws.
     */
    private lateinit var program: ShaderProgram
    private lateinit var attributes: Array<out ShaderAttribute>
    private lateinit var uniforms: Array<out ShaderUniform>

    private var textureId2: Int = 0
    private var textureId: Int = 0
    private var factor: Float = 0.0f
    private var radius = 16.dp2px().toFloat()

    /**
     * Read three floats per vertex, these 12 values are four corners: top-left, top-right,
     * bottom-left and bottom-right at z 0. Together they cover clip space as a triangle strip.
     */
    private val positionCoords: FloatArray = floatArrayOf(
        -1.0f, 1.0f, 0.0f, 1.0f,
        1.0f, 0.0f, -1.0f, -1.0f,
        0.0f, 1.0f, -1.0f, 0.0f
    )
    /**
     * Two floats per vertex, matching the corner order above, so (0,1) maps to the top-left.
     */
    private val texCoords: FloatArray = floatArrayOf(
        0.0f, 1.0f, 1.0f, 1.0f,
        0.0f, 0.0f, 1.0f, 0.0f
    )

    private fun createProgram() {
        program = ShaderProgram(vertexShader, fragmentShader)
        attributes = program.attributes
        uniforms = program.uniforms
    }

    private fun releaseProgram() {
        program.release()
    }

    /**
     * The range annotation is only a lint hint, and values outside 0 to 1 are stored as they are.
     */
    fun setFactor(@FloatRange(from = 0.0, to = 1.0) factor: Float){
        this.factor = factor
    }

    /**
     * The first id is bound as u_Texture2 on unit 1, and the second as u_Texture on unit 0.
     */
    fun setTextureIds(textureId2: Int,textureId: Int){
        this.textureId2 = textureId2
        this.textureId = textureId
    }

    fun setRadius(radius: Float){
        this.radius = radius
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        createProgram()
    }

    /**
     * Rendering happens here rather than in a separate draw call, into whatever framebuffer is
     * bound at the time.
     */
    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        GLES20.glViewport(0, 0, width, height)
        val resolution = floatArrayOf(width.toFloat(), height.toFloat())
        program.use()
        for (attribute: ShaderAttribute in attributes){
            // Attributes with other names get no data.
            when(attribute.name){
                "a_Position" -> {
                    attribute.setData(positionCoords, 3)
                }
                "a_TexCoord" -> {
                    attribute.setData(texCoords, 2)
                }
            }
        }
        // The resolution uniform receives the width and height as two floats, for example [1080,
        // 2340].
        for (uniform: ShaderUniform in uniforms){
            when(uniform.name){
                "u_Texture" -> {
                    uniform.setTexture(textureId, 0)
                }
                "u_Texture2" -> {
                    uniform.setTexture(textureId2,1)
                }
                "resolution" -> {
                    uniform.setFloats(resolution)
                }
                "factor" -> {
                    uniform.setFloat(factor)
                }
                "radius" -> {
                    uniform.setFloat(radius)
                }
                else -> Log.w(TAG, "draw() called with: uniform = ${uniform.name}", )
            }
        }
        for (attribute: ShaderAttribute in attributes){
            attribute.enable()
        }
        for (uniform: ShaderUniform in uniforms){
            uniform.upload()
        }
        // The target is cleared before the four-vertex strip is drawn.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.checkGlError()
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        releaseProgram()
    }
}
