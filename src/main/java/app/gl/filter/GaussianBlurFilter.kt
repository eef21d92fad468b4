/*
 * Blurs an input texture in two passes that use one shader program. The first pass blurs
 * horizontally into an offscreen frame buffer sized to the stored resolution. The second pass
 * reads that buffer's texture and blurs vertically into whichever frame buffer was bound before.
 * The weights are a normalized Gaussian kernel, of which only the centre and one half are kept,
 * and they are recomputed only when the radius changes. onInit must run before onSurfaceChanged,
 * because it builds the program and the temporary buffer, and the blur itself is drawn in
 * onSurfaceChanged.
 */
package app.gl.filter

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import com.landaren.desktopportal.R
import app.gl.RendererException
import app.gl.base.FilterProcessor
import app.gl.shader.ShaderLoader
import app.gl.shader.core.FrameBuffer
import app.gl.shader.util.GlUtils
import app.gl.shader.ShaderAttribute
import app.gl.shader.ShaderProgram
import app.gl.shader.ShaderUniform
import javax.microedition.khronos.opengles.GL10
import kotlin.math.pow

class GaussianBlurFilter(context: Context) : FilterProcessor() {
    companion object {
        const val TAG3 = "GaussianBlurFilter"
    }

    private lateinit var program: ShaderProgram
    private lateinit var attributes: Array<ShaderAttribute>
    private lateinit var uniforms: Array<ShaderUniform>

    private val vertexShader =
        ShaderLoader.load(context, R.raw.or_gaussianblur_vertex)
    private val fragmentShader =
        ShaderLoader.load(context, R.raw.or_gaussianblur_frag)

    /**
     * Read once in onInit to size tmpFrameBuffer and again on every draw to derive the offsets, so
     * changing it after onInit alters the offsets but not the buffer size.
     */
    private var resolution: FloatArray = floatArrayOf(1024f, 1024f)
    private var radius: Int = 25
    /**
     * Distance between taps in pixels; for example, 2 / 1024 gives a texture-coordinate step of
     * about 0.00195.
     */
    private var blurScale: Int = 2
    private var inputTexture = 0
    private lateinit var tmpFrameBuffer: FrameBuffer
    /**
     * Holds radius + 1 values, where index 0 is the centre and index k is distance k, because the
     * kernel is symmetric; for radius 25 the full 51 values are cut to indices 25..50.
     */
    private var weights =
        computeWeights(radius).copyOfRange(radius, radius * 2 + 1)

    /**
     * Full clip-space quad, drawn as a triangle strip in this vertex order.
     */
    private val vertexCoords = floatArrayOf(
        -1.0f, 1.0f, 0.0f,  // 左上角
        1.0f, 1.0f, 0.0f,   // 右上角.
        -1.0f, -1.0f, 0.0f, // 左下角
        1.0f, -1.0f, 0.0f  // 右下角
    )

    /**
     * Matched vertex by vertex to vertexCoords, so the top edge samples v = 1.
     */
    private val texCoords = floatArrayOf(
        0.0f, 1.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    )

    /**
     * Attributes other than the two known names are only logged and get no data.
     */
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
                        TAG3, "initProgram: cannot process "
                                + attribute.name
                    )
                }
            }
        }
    }

    private fun releaseProgram() {
        program.release()
    }

    // 计算blur的输入参数: 权重
    private fun computeWeights(radius: Int): FloatArray {
        // Indexed by x + radius, so x runs from -radius to radius.
        val weights = FloatArray(radius * 2 + 1)
        // 这里是通过radius拿到sigma的
        val sigma = 0.6f + 0.4f * radius
        // For radius 25, sigma is 0.6 + 0.4 * 25 = 10.6; this scale cancels out in the
        // normalization below.
        val scale = 1 / (kotlin.math.sqrt((2 * Math.PI).toFloat()) * sigma)
        val factor = -1 / (2 * sigma * sigma)

        // 计算正态分布得到高斯系数的过程
        var sum = 0.0f
        for (x in -radius..radius) {
            // Computes e^(x² · factor), which is exp(-x² / (2σ²)).
            val expResult = kotlin.math.E.toFloat().pow(x.toFloat() * x.toFloat() * factor)
            // -radius ~ 0 ~ radius 计算高斯数字重量
            weights[x + radius] = scale * expResult
            // 这里是计算权重和
            sum += weights[x + radius]
        }

        // 这里进行实际的归一化
        val mul = 1.0f / sum
        for (i in -radius..radius) {
            weights[i + radius] *= mul
        }
        return weights
    }

    // 根据输入数据更新一下radius
    fun setRadius(radius: Int) {
        // Only the upper bound is checked; radius 0 gives sigma 0.6 and a single weight of 1.0.
        if (radius > 25) {
            // radius最大为25
            throw RendererException("radius max is 25! not $radius")
        }
        // Skips recomputing the kernel when the radius is unchanged.
        if (this.radius == radius) {
            return
        }
        this.radius = radius
        weights =
            computeWeights(this.radius).copyOfRange(this.radius, this.radius * 2 + 1)
    }

    // 设置分辨率
    fun setResolution(width: Int, height: Int) {
        // Compares the truncated stored floats with the requested integers.
        if (resolution[0].toInt() == width && resolution[1].toInt() == height) {
            return
        }
        resolution = floatArrayOf(width.toFloat(), height.toFloat())
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        initProgram()
        // The buffer size is fixed here, so setResolution must come before onInit to affect it.
        tmpFrameBuffer = FrameBuffer(resolution[0].toInt(), resolution[1].toInt())
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)

        // Records the frame buffer bound on entry so that the second pass draws back into it.
        val defaultFrameBuffer = intArrayOf(0)
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, defaultFrameBuffer, 0)

        var texture = inputTexture
        var horizontalOffset = blurScale / resolution[0]
        var verticalOffset = blurScale / resolution[1]

        // 下面有两步代码
        // 1. 横向模糊, 画到临时frameBuffer上
        tmpFrameBuffer.bind()
        drawPass(
            gl, texture, tmpFrameBuffer.width, tmpFrameBuffer.height, horizontalOffset, 0f
        )
        // The vertical pass reads the horizontal pass's output.
        texture = tmpFrameBuffer.textureId

        // 2. 纵向模糊, 画到原来绑定的frameBuffer上
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, defaultFrameBuffer[0])
        // Uses the surface size for the viewport, not the temporary buffer's size.
        drawPass(
            gl, texture, width, height, 0f, verticalOffset
        )
    }

    /**
     * Sets uniform values by name, then enables attributes and uploads every uniform before the
     * draw. "weights[0]" is the name GL reports for the first element of an array uniform.
     */
    fun drawPass(
        gl: GL10,
        inputTexture: Int,
        width: Int,
        height: Int,
        horizontalDelta: Float,
        verticalDelta: Float
    ) {
        GLES20.glViewport(0, 0, width, height)
        program.use()
        for (uniform in uniforms) {
            when (uniform.name) {
                "u_Texture" -> {
                    uniform.setTexture(inputTexture, 0)
                }
                "weights[0]" -> {
                    uniform.setFloats(weights, weights.size)
                }
                "radius" -> {
                    uniform.setInt(radius)
                }
                "offset" -> {
                    uniform.setFloats(floatArrayOf(horizontalDelta, verticalDelta))
                }
                else -> {
                    Log.d(TAG3, "draw() called with: uniform = " + uniform.name)
                }
            }
        }
        for (attribute in attributes) {
            attribute.enable()
        }
        for (uniform in uniforms) {
            uniform.upload()
        }
        // The quad covers the whole viewport, so clearing only resets the target before the
        // overwrite.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.checkGlError()
    }

    /**
     * The new scale is used at the next onSurfaceChanged.
     */
    fun setBlurScale(blurScale: Int) {
        if (this.blurScale == blurScale) {
            return
        }
        this.blurScale = blurScale
    }

    /**
     * After this, onInit must run again before drawing.
     */
    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        releaseProgram()
        tmpFrameBuffer.release()
    }

    /**
     * The texture name is read at the next onSurfaceChanged.
     */
    fun setInputTexture(inputTexture: Int) {
        this.inputTexture = inputTexture
    }

}
