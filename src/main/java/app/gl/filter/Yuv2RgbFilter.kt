/*
 * Converts a frame held in three separate Y, U and V byte planes to RGB on the GPU and draws it
 * over the whole viewport. setPlaneSize records the luma size and row strides and derives the
 * chroma sizes and texture coordinates. setPlanes stores the plane buffers, and setColorStandard
 * picks the conversion matrix. onInit creates the program and one texture per plane.
 * onSurfaceChanged then uploads all three planes, binds attributes and uniforms by shader name,
 * and draws. Setter values reach the GPU only when onSurfaceChanged runs, and onRelease deletes
 * the program and the textures.
 */
package app.gl.filter

import android.content.Context
import android.opengl.GLES20
import android.util.Log
import com.landaren.desktopportal.R
import app.gl.base.FilterProcessor
import app.gl.shader.ShaderLoader
import app.gl.shader.util.GlUtils
import app.gl.shader.ShaderAttribute
import app.gl.shader.ShaderProgram
import app.gl.shader.ShaderUniform
import java.nio.ByteBuffer
import javax.microedition.khronos.opengles.GL10

class Yuv2RgbFilter(context: Context) : FilterProcessor() {
    companion object {
        const val TAG = "Yuv2RgbFilter"
        const val PLANE_COUNT = 3
        const val PLANE_Y = 0
        const val PLANE_U = 1
        const val PLANE_V = 2

        /**
         * Each matrix holds nine values. The one chosen by setColorStandard is uploaded unchanged
         * as the mColorConversion uniform.
         */
        @JvmField
        val BT601_MATRIX = floatArrayOf(
            1.164f, 1.164f, 1.164f,
            0.0f, -0.392f, 2.017f,
            1.596f, -0.813f, 0.0f
        )

        @JvmField
        val BT709_MATRIX = floatArrayOf(
            1.164f, 1.164f, 1.164f,
            0.0f, -0.213f, 2.112f,
            1.793f, -0.533f, 0.0f
        )

        @JvmField
        val BT2020_MATRIX = floatArrayOf(
            1.168f, 1.168f, 1.168f,
            0.0f, -0.188f, 2.148f,
            1.683f, -0.652f, 0.0f
        )
    }

    lateinit var program: ShaderProgram
    lateinit var attributes: Array<ShaderAttribute>
    lateinit var uniforms: Array<ShaderUniform>

    private var colorStandard = 0
    /**
     * A fixed full-viewport quad in strip order: top-left, top-right, bottom-left, bottom-right.
     */
    private val quadVertices =
        floatArrayOf(-1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f)
    /**
     * One set of coordinates per plane. Each starts at the full texture width until setPlaneSize
     * crops it.
     */
    private val texCoords = Array(PLANE_COUNT, {
        createTexCoords(1f)
    })
    private val vertexShader =
        ShaderLoader.load(context, R.raw.or_yuv2rgb_vertex)
    private val fragmentShader =
        ShaderLoader.load(context, R.raw.or_yuv2rgb_frag)
    /**
     * Per-plane values indexed by PLANE_Y, PLANE_U and PLANE_V. Sizes and strides stay zero until
     * setPlaneSize runs.
     */
    private val textures = IntArray(PLANE_COUNT)
    private val textureWidths = IntArray(PLANE_COUNT)
    private val yuvStrides = IntArray(PLANE_COUNT)
    private val textureHeights = IntArray(PLANE_COUNT)
    /**
     * Empty buffers until setPlanes supplies real data.
     */
    private val planes = Array(PLANE_COUNT) { ByteBuffer.allocate(0) }
    private var colorMatrix = BT709_MATRIX

    // texWidthRatio crops the row padding when the stride is wider than the plane.
    private fun createTexCoords(texWidthRatio: Float): FloatArray {
        return floatArrayOf(
            0.0f, 0.0f,
            texWidthRatio, 0.0f,
            0.0f, 1.0f,
            texWidthRatio, 1.0f
        )
    }

    /**
     * 1 selects BT601 and 3 selects BT2020. 2, or any other value, selects BT709.
     */
    fun setColorStandard(colorStandard: Int) {
        this.colorStandard = colorStandard
        colorMatrix = when (colorStandard) {
            1 -> BT601_MATRIX
            3 -> BT2020_MATRIX
            2 -> BT709_MATRIX
            else -> BT709_MATRIX
        }
    }

    /**
     * yuvStrides must hold exactly three entries in Y, U, V order. A longer array makes copyInto
     * throw, and a shorter one fails when the loop reads index 2. Only the luma size is compared,
     * because the chroma sizes follow from it.
     */
    fun setPlaneSize(width: Int, height: Int, yuvStrides: IntArray) {
        // The width, the height and the strides are compared, so the plane sizes are recomputed only
        // when one of them differs.
        if (width != this.textureWidths[0] || height != this.textureHeights[0] ||
            !this.yuvStrides.contentEquals(yuvStrides)
        ) {
            yuvStrides.copyInto(this.yuvStrides)
            this.textureWidths[0] = width
            // Chroma planes are half size, rounded up. For example, width 1921 gives 961 for U and
            // V.
            this.textureWidths[2] = (width + 1) / 2
            this.textureWidths[1] = this.textureWidths[2]
            this.textureHeights[0] = height
            this.textureHeights[2] = (height + 1) / 2
            this.textureHeights[1] = this.textureHeights[2]

            for (i in 0..2) {
                // Each texture is uploaded stride wide, so the horizontal coordinate stops at
                // width / stride. For example, a Y width of 1920 with stride 2048 gives 0.9375,
                // and the padding columns are never sampled.
                this.texCoords[i] = this.createTexCoords(
                    this.textureWidths[i].toFloat() / yuvStrides[i].toFloat()
                )
            }
        }
    }

    /**
     * Buffers are kept by reference, so they must still hold the frame when the next
     * onSurfaceChanged uploads them.
     */
    fun setPlanes(planeY: ByteBuffer, planeU: ByteBuffer, planeV: ByteBuffer) {
        this.planes[0] = planeY
        this.planes[1] = planeU
        this.planes[2] = planeV
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        this.program = ShaderProgram(this.vertexShader, this.fragmentShader)
        this.attributes = this.program.attributes
        this.uniforms = this.program.uniforms

        // Texture i holds plane i for the rest of the filter's life.
        for (i in this.textures.indices) {
            this.textures[i] = GlUtils.createTexture()
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        this.program.use()
        GLES20.glViewport(0, 0, width, height)

        for (i in 0..2) {
            // Plane i goes to texture unit i.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textures[i])
            // Setting GL_UNPACK_ALIGNMENT to 1 makes rows of any stride read tightly,
            // not padded to 4 bytes.
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
            // Each byte is one luminance sample. Each plane buffer must hold stride * height bytes.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                this.yuvStrides[i], this.textureHeights[i], 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                this.planes[i]
            )
        }

        // Each plane's texture-coordinate attribute carries that plane's crop from setPlaneSize.
        for (attr in this.attributes) {
            when (attr.name) {
                "in_pos" -> attr.setData(this.quadVertices, 3)
                "in_tc_y" -> attr.setData(this.texCoords[0], 2)
                "in_tc_u" -> attr.setData(this.texCoords[1], 2)
                "in_tc_v" -> attr.setData(this.texCoords[2], 2)
                else -> Log.w(
                    "Yuv2RgbFilter",
                    "initProgram: cannot process attribute" + attr.name
                )
            }
        }

        // Plane i's texture goes with unit i, matching the glActiveTexture binding above.
        for (uniform in this.uniforms) {
            when (uniform.name) {
                "y_tex" -> uniform.setTexture(this.textures[0], 0)
                "u_tex" -> uniform.setTexture(this.textures[1], 1)
                "v_tex" -> uniform.setTexture(this.textures[2], 2)
                "mColorConversion" -> uniform.setFloats(this.colorMatrix)
                else -> Log.w(
                    "Yuv2RgbFilter",
                    "initProgram: cannot process uniform" + uniform.name
                )
            }
        }

        // Attributes are enabled and uniforms uploaded only after all their data is set, and
        // before the draw.
        for (attrib in this.attributes) {
            attrib.enable()
        }

        for (uniform in this.uniforms) {
            uniform.upload()
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        this.program.release()
        // Deletes the three textures created in onInit.
        GLES20.glDeleteTextures(this.textures.size, this.textures, 0)
    }
}
