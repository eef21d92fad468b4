/*
 * Blurs a texture on the GPU in separable passes at reduced resolution. process first runs the
 * input through a ScaleFilter, then draws through the blur program into each pass framebuffer in
 * turn, each pass sampling the texture the previous one wrote, and returns the last pass texture.
 * initialize must run first to build the program and weights, and resize must run before any pass
 * buffers exist. release frees both and zeroes the stored size so the next resize rebuilds.
 */
package gpu.filter

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import app.log.Logger
import app.gl.render.GlRenderUtils
import app.core.media.res.ShaderResources
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import javax.microedition.khronos.opengles.GL10

@Deprecated("replace with hoyorender")
class GaussianBlurFilter : ImageFilter {
    /**
     * Interleaved x,y,z,u,v floats for a four-vertex full-screen quad, held in a direct
     * native-order buffer so GL can read it.
     */
    val vertexBuffer: FloatBuffer
    var program = 0
    var initialized = false
    /**
     * Set in initialize and uploaded by drawPass as the weight uniform array, so passes must not
     * be drawn before initialize.
     */
    lateinit var mWeights: FloatArray
    private var vertexShader: String
    private var fragmentShader: String

    private var copyFilter: ScaleFilter
    val matrix = FloatArray(16)

    private var width = 0
    private var height = 0
    private var radius = 10
    /**
     * Pass buffers are the resize dimensions divided by this, e.g. 1080x1920 gives 135x240.
     */
    private var downScale = 8.0f
    /**
     * Step in texels along x for even passes and along y for pass 1; drawPass divides it by the
     * pass width or height.
     */
    private var offsetX = 1f
    private var offsetY = 1f

    inner class PassBuffer {
        var texture = 0
        var framebuffer = 0

        // 处理时使用的宽高
        var width = 0
        var height = 0
    }

    /**
     * Frees any existing pass buffers, then allocates passCount fresh framebuffer and texture
     * pairs, all of the given size.
     */
    private fun createBuffers(width: Int, height: Int) {
        for (b in buffers) {
            GLES20.glDeleteFramebuffers(1, intArrayOf(b.framebuffer), 0)
            GlRenderUtils.INSTANCE.deleteTexture2(b.texture)
        }
        buffers.clear()
        for (i in 0 until passCount) {
            val framebuffer = GlRenderUtils.INSTANCE.createFramebuffer()
            val texture = GlRenderUtils.INSTANCE.loadTexture2(width, height)
            GlRenderUtils.INSTANCE.bindFramebufferTexture(
                framebuffer, texture
            )
            val b = PassBuffer()
            b.framebuffer = framebuffer
            b.texture = texture
            b.width = width
            b.height = height
            buffers.add(b)
        }
    }

    private var buffers: MutableList<PassBuffer> = ArrayList()
    /**
     * With two passes, pass 0 blurs horizontally and pass 1 vertically.
     */
    private var passCount = 2
    /**
     * Returns -1 without a program; if resize has not built buffers yet, it returns the
     * ScaleFilter output unblurred.
     */
    override fun process(gl: GL10?, texId: Int, vararg inputTex: Int): Int {
        if (program == 0) return -1
        // This clear uses the previously set colour; the colour set next applies to later clears,
        // including each pass's own clear.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        // 背景色
        GLES20.glClearColor(1f, 1f, 0f, 1f)

        // 保存绑定的FrameBuffer
        val fbos = IntArray(1)
        // Saved because every drawPass ends with framebuffer 0 bound, which would otherwise leak
        // to the caller.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, fbos, 0)
        val bindFB = fbos[0]
        var tex = copyFilter.process(gl, texId)
        for ((index, b) in buffers.withIndex()) {
            drawPass(index, tex, b.width, b.height, b.framebuffer, texId)
            // The next pass samples what this pass just wrote.
            tex = b.texture
        }
        // 恢复fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bindFB)
        return tex
    }

    /**
     * texOrigin is only logged.
     */
    private fun drawPass(
        index: Int, texSample: Int, width: Int, height: Int, frameBuffer: Int, texOrigin: Int
    ) {
        Logger.log(
            "render() called with: index = " + index + ", texSample = " + texSample + ", width = " + width + ", height = " + height + ", frameBuffer = " + frameBuffer + ", texOrigin = " + texOrigin
        )
        if (program == 0) return

        /// 准备渲染
        // 正式渲染用的是有filter的shader,用的vbo/fbo等都需要单独生成
        GLES20.glUseProgram(program)
        // Viewport matches the downscaled pass buffer so the quad fills the whole target.
        GLES20.glViewport(0, 0, width, height)
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        // note bind的是目标渲染结果的framebuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        val positionHandle = GLES20.glGetAttribLocation(program, "a_Position")
        val coordHandle = GLES20.glGetAttribLocation(program, "a_TexCoord")
        // step 3.2 vertex coordinates and texture coordinates
        vertexBuffer.position(0)
        GLES20.glVertexAttribPointer(
            positionHandle, 3, GLES20.GL_FLOAT, false, (3 + 2) * 4, vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(positionHandle)
        // Texture coordinates start after the three position floats; the stride of 20 bytes covers
        // all five floats per vertex.
        vertexBuffer.position(3)
        GLES20.glVertexAttribPointer(
            coordHandle, 2, GLES20.GL_FLOAT, false, (3 + 2) * 4, vertexBuffer
        )
        GLES20.glEnableVertexAttribArray(coordHandle)

        val vert = GLES20.glGetUniformLocation(program, "weight")
        GLES20.glUniform1fv(vert, mWeights.size, mWeights, 0)

        val radiusParam = GLES20.glGetUniformLocation(program, "radius")
        // Same radius that sized the kernel in initialize.
        GLES20.glUniform1i(radiusParam, radius)

        GlRenderUtils.INSTANCE.checkGLError()


        // step 3.3 sample bound texture id
        var offX = 0f
        var offy = 1f
        // Even index gives (offsetX, 0), index 1 gives (0, offsetY), and any other odd index
        // samples diagonally with (1, 1).
        if (index % 2 == 0) {
            offX = offsetX
            offy = 0f
        } else if (index == 1) {
            offy = offsetY
        } else {
            offX = 1f
        }

        val wLocation = GLES20.glGetUniformLocation(program, "texelWidthOffsetLocation")
        val hLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset")
        // Converts texel steps to texture-coordinate units, e.g. 1/135 for a 135-pixel-wide pass.
        GLES20.glUniform1f(wLocation, offX / width)
        GLES20.glUniform1f(hLocation, offy / height)
        GlRenderUtils.INSTANCE.checkGLError()
        // 绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texSample)
        val texHandle = GLES20.glGetUniformLocation(program, "u_Texture")
        GLES20.glUniform1i(texHandle, 0)
        GlRenderUtils.INSTANCE.checkGLError()
        // step 5.4 perform render
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)

        // step 6. done
        GLES20.glDisableVertexAttribArray(positionHandle)
        GLES20.glDisableVertexAttribArray(coordHandle)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // Leaves framebuffer 0 bound; process rebinds the caller's framebuffer afterwards.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glUseProgram(0)
        GlRenderUtils.INSTANCE.checkGLError()
    }

    constructor(context: Context) {
        vertexShader = GlRenderUtils.INSTANCE.readRawResource(
            context, ShaderResources.filter_gaussianblur_vertex
        )!!
        fragmentShader = GlRenderUtils.INSTANCE.readRawResource(
            context, ShaderResources.filter_gaussianblur_fragment
        )!!
        copyFilter = ScaleFilter(context)
        val vertices = floatArrayOf(
            // order: x,y,z,u,v
            -1f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 1f, 1f, -1f, -1f, 0f, 0f, 0f, 1f, -1f, 0f, 1f, 0f
        )

        // 20 floats times 4 bytes gives an 80-byte buffer.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(vertices)
        vertexBuffer.position(0)
    }

    override fun initialize(gl: GL10?) {
        if (initialized) return
        val kernel =
            GlRenderUtils.INSTANCE.createGaussianKernel(radius)
        // Keeps the kernel entries from index radius to the end.
        mWeights = kernel.copyOfRange(radius, kernel.size)
        val prg = GlRenderUtils.INSTANCE.createProgram(vertexShader, fragmentShader)
        // On failure program stays 0 and initialized stays false, so process returns -1 and a
        // later initialize retries; copyFilter is still initialized.
        if (prg == 0) {
            RuntimeException("failed creating program ${GaussianBlurFilter::class.java.simpleName}").printStackTrace()
        } else {
            program = prg
            initialized = true
        }
        Matrix.setIdentityM(matrix, 0)
        copyFilter.initialize(gl)
    }

    override fun resize(gl: GL10?, width: Int, height: Int) {
        // Zero sizes are ignored and existing buffers are kept.
        if (width == 0 || height == 0) return
        // Buffers are rebuilt only when the size changes, while copyFilter is resized on every
        // call at full size.
        if (width != this.width || height != this.height) {
            // 调整缓冲区
            createBuffers((width / downScale).toInt(), (height / downScale).toInt())
            this.width = width
            this.height = height
        }
        copyFilter.resize(gl, width, height)
    }


    override fun setFactor(factor: FloatArray) {
        super.setFactor(factor)
    }
    override fun release(gl: GL10?) {
        if (initialized) {
            initialized = false
            GLES20.glDeleteProgram(program)
            program = 0
        }
        for (b in buffers) {
            GlRenderUtils.INSTANCE.deleteFramebuffer(b.framebuffer)
            GlRenderUtils.INSTANCE.deleteTexture2(b.texture)
        }
        buffers.clear()
        // Zeroing the size forces the next resize to rebuild buffers even for unchanged
        // dimensions.
        width = 0
        height = 0
        copyFilter.release(gl)
    }
}
