/*
 * Blurs an input texture by passing it through five downsampled offscreen frame buffers with one
 * Kawase shader. Each pass samples the previous pass's texture with a larger radius. A final pass
 * draws at full surface size into the frame buffer bound beforehand. The buffers are sized at
 * onInit from resolution divided by downsampleFactor, so those settings shape the buffers only
 * when set before onInit. Drawing happens in onSurfaceChanged, and onRelease frees the program and
 * the buffers.
 */
package app.gl.filter

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import com.landaren.desktopportal.R
import app.gl.base.FilterProcessor
import app.gl.shader.ShaderLoader
import app.gl.shader.core.FrameBuffer
import app.gl.shader.util.GlUtils
import app.gl.shader.ShaderAttribute
import app.gl.shader.ShaderProgram
import app.gl.shader.ShaderUniform
import javax.microedition.khronos.opengles.GL10

class KawaseBlurFilter(context: Context) : FilterProcessor() {
    companion object {
        const val TAG4 = "KawaseBlurFilter"
    }

    private lateinit var program: ShaderProgram
    private lateinit var attributes: Array<ShaderAttribute>
    private lateinit var uniforms: Array<ShaderUniform>

    private var inputTexture: Int = 0

    private val vertexShader =
        ShaderLoader.load(context, R.raw.or_kawaseblur_vertex)
    private val fragmentShader =
        ShaderLoader.load(context, R.raw.or_kawaseblur_frag)

    // render的分辨率
    private var resolution = floatArrayOf(1024.0f, 1024.0f)
    // 模糊降采样因子
    private var downsampleFactor = 15.0f
    // 每个pass使用的中间frameBuffer
    private val passFrameBuffers = mutableListOf<FrameBuffer>()

    // In OpenGL, the origin (0, 0) is located at the bottom-left corner,
    // and the positive Y-axis is pointing upwards
    private val vertexCoords = floatArrayOf(
        -1.0f, 1.0f, 0.0f,  // 左上角
        1.0f, 1.0f, 0.0f,   // 右上角.
        -1.0f, -1.0f, 0.0f, // 左下角
        1.0f, -1.0f, 0.0f  // 右下角
    )

    private val texCoords = floatArrayOf(
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    )

    /**
     * Sets uniforms by name, enables attributes, uploads uniforms, then clears the target and
     * draws the full quad.
     */
    private fun drawPass(inputTexture: Int, radius: Float, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        program.use()
        for (uniform in uniforms) {
            when (uniform.name) {
                "u_Texture" -> {
                    uniform.setTexture(inputTexture, 0)
                }
                "resolution" -> {
                    uniform.setFloats(resolution)
                }
                "radius" -> {
                    uniform.setFloat(radius)
                }
                else -> {
                    Log.d(TAG4, "draw() called with: uniform = " + uniform.name)
                }
            }
        }
        for (attribute in attributes) {
            attribute.enable()
        }
        for (uniform in uniforms) {
            uniform.upload()
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.checkGlError()
    }

    private fun createPassFrameBuffers() {
        // 创建5个passes作为中间的framebuffer
        val passFrameBuffers = mutableListOf<FrameBuffer>()
        val passWidth: Int
        val passHeight: Int

        // toInt truncates, so a factor larger than the resolution gives a width of 0.
        passWidth = (resolution[0] / downsampleFactor).toInt() // 根据resolution和降采样因子确定的width
        passHeight =
            (resolution[1] / downsampleFactor).toInt() // 根据resolution和降采样因子确定的height

        for (i in 0..4) { // five passes
            passFrameBuffers.add(FrameBuffer(passWidth, passHeight))
        }
        this.passFrameBuffers.addAll(passFrameBuffers)
    }

    private fun initProgram() {
        program = ShaderProgram(vertexShader, fragmentShader)
        attributes = program.attributes
        uniforms = program.uniforms

        for (attribute in attributes) {
            when (attribute.name) {
                "a_Position" -> {
                    attribute.setData(vertexCoords, 3)
                }
                "a_TexCoord" -> {
                    attribute.setData(texCoords, 2)
                }
                else -> {
                    Log.w(
                        TAG4, "initProgram: cannot process "
                                + attribute.name
                    )
                }
            }
        }
    }

    /**
     * Clears the list so that a later onInit starts from zero buffers.
     */
    private fun releasePassFrameBuffers() {
        for (frameBuffer in passFrameBuffers) {
            frameBuffer.release()
        }
        passFrameBuffers.clear()
    }

    private fun releaseProgram() {
        program.release()
    }

    // 设置降采样因子, 分辨率除以该因子得到中间framebuffer的尺寸。值越大，中间framebuffer越小。
    fun setDownsampleFactor(factor: Float) {
        // Takes effect only when buffers are next created in onInit.
        downsampleFactor = factor
    }

    // 设置输入纹理ID
    fun setInputTexture(inputTexture: Int) {
        this.inputTexture = inputTexture
    }

    // 设置分辨率
    fun setResolution(width: Int, height: Int) {
        if (resolution[0].toInt() == width && resolution[1].toInt() == height) {
            return
        }
        resolution = floatArrayOf(width.toFloat(), height.toFloat())
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        initProgram()
        createPassFrameBuffers()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        // 设置视口
        GLES20.glViewport(0, 0, width, height)

        // Saves the binding on entry so that the final pass returns to it.
        var defaultFrameBuffer = intArrayOf(0)
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, defaultFrameBuffer, 0)

        var texture = inputTexture

        // 每个pass的radius依次加上pass的序号, 最后一次用最终的radius画到原来绑定的frameBuffer上
        var radius = 1.5f
        for ((i, frameBuffer) in passFrameBuffers.withIndex()) {
            // i runs 0 to 4, so the radii are 1.5, 2.5, 4.5, 7.5 and 11.5, and the final pass
            // reuses 11.5.
            radius += i
            frameBuffer.bind()
            drawPass(texture, radius, frameBuffer.width, frameBuffer.height)
            frameBuffer.unbind()
            // The next pass samples this pass's result.
            texture = frameBuffer.textureId
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFrameBuffer[0])
        // Uses the surface size, so this pass scales the small buffer back up.
        drawPass(texture, radius, width, height)
    }

    /**
     * After this, onInit must run again before drawing.
     */
    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        releaseProgram()
        releasePassFrameBuffers()
    }

}
