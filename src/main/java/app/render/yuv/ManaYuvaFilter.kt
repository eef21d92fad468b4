/*
 * Renders planar YUV video frames with OpenGL ES 2.0. Each plane is uploaded as a single-channel
 * luminance texture, and a shader combines the planes. Callers first set the layout through
 * updatePlaneLayout or updatePlaneLayout1 and the pixel data through setYuvaBuffers or
 * setYuvBuffers, plus any color space, background color and flags; these setters only store state
 * in fields. onInit builds the shader program and creates seven textures. Each onSurfaceChanged
 * call then uploads every plane, binds attributes and uniforms by their shader names, and draws
 * one full-screen quad. Units 0 to 3 hold Y, U, V and alpha, and units 4 to 6 a second Y, U and V
 * set.
 */
package app.render.yuv

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.util.Log
import app.core.media.res.ShaderResources
import app.gl.base.FilterProcessor
import app.gl.shader.util.GlUtils
import app.gl.shader.ShaderLoader
import app.gl.shader.ShaderAttribute
import app.gl.shader.ShaderProgram
import app.gl.shader.ShaderUniform
import java.nio.ByteBuffer
import javax.microedition.khronos.opengles.GL10

class ManaYuvaFilter(val context: Context) : FilterProcessor() {

    companion object {
        const val TAG = "ManaYuvaFilter"

        const val COLORSPACE_NONE = 0
        const val COLORSPACE_BT601 = 1
        const val COLORSPACE_BT709 = 2
        const val COLORSPACE_BT2020 = 3

        /**
         * Each matrix is passed whole to the mColorConversion uniform; setColorSpace chooses one,
         * with BT601 as the fallback.
         */
        val BT601_MATRIX = floatArrayOf(
            1.164f, 1.164f, 1.164f, 0.0f,
            -0.392f, 2.017f, 1.596f, -0.813f,
            0.0f
        )

        val BT709_MATRIX = floatArrayOf(
            1.164f, 1.164f, 1.164f, 0.0f,
            -0.213f, 2.112f, 1.793f, -0.533f,
            0.0f
        )

        val BT2020_MATRIX = floatArrayOf(
            1.168f, 1.168f, 1.168f, 0.0f,
            -0.188f, 2.148f, 1.683f, -0.652f,
            0.0f
        )
    }

    /**
     * Shader sources are loaded when the object is constructed, so the Context must be usable
     * then; they are compiled only in onInit.
     */
    private val vertexShader =
        ShaderLoader.load(context, ShaderResources.criware_vertex)

    private val fragmentShader =
        ShaderLoader.load(context, ShaderResources.criware_fragment)

    /**
     * The corners of a full-screen quad in clip space, ordered top-left, top-right, bottom-left,
     * bottom-right, so a four-vertex triangle strip covers the viewport as two triangles.
     */
    private val positions = floatArrayOf(
        -1f, 1f, 0f,
        1f, 1f, 0f,
        -1f, -1f, 0f,
        1f, -1f, 0f
    )

    /**
     * Texture coordinates for the Y, U, V and alpha planes, in the same vertex order as positions.
     * They start with a horizontal scale of 1 and are replaced by updatePlaneLayout.
     */
    private val planeTexCoords = arrayOf(
        createTexCoords(1f),
        createTexCoords(1f),
        createTexCoords(1f),
        createTexCoords(1f)
    )

    // Second Y/U/V plane set, sampled from texture units 4..6
    private val planeTexCoords1 = arrayOf(
        createTexCoords(1f),
        createTexCoords(1f),
        createTexCoords(1f)
    )

    /**
     * planeSizes holds the visible width of each plane in pixels, planeStrides the row length used
     * as texture width, and planeHeights the row count. All start at zero, so the first layout
     * call with a non-zero size always counts as a change.
     */
    private val planeTextures = IntArray(4)
    private val planeSizes = IntArray(4)
    private val planeStrides = IntArray(4)
    private var planeHeights = IntArray(4)

    private val planeTextures1 = IntArray(3)
    private val planeSizes1 = IntArray(3)
    private val planeStrides1 = IntArray(3)
    private var planeHeights1 = IntArray(3)

    private var colorSpace = COLORSPACE_NONE
    private var alphaEnabled = false
    private var effectEnabled = false
    private var gammaEnabled = true

    /**
     * Until setBackColor runs, the background is opaque white with a hue of 1.
     */
    private var backAlpha = 1f
    private var backHue = 1f
    private var backRed = 1f
    private var backGreen = 1f
    private var backBlue = 1f

    private var colorMatrix = BT601_MATRIX
    /**
     * Empty placeholders until setYuvaBuffers runs. Contents are read only during
     * onSurfaceChanged, and each buffer must then hold at least stride × height bytes of its
     * plane.
     */
    private var planeBuffers = arrayOf(
        ByteBuffer.allocate(0),
        ByteBuffer.allocate(0),
        ByteBuffer.allocate(0),
        ByteBuffer.allocate(0)
    )

    private var planeBuffers1 = arrayOf(
        ByteBuffer.allocate(0),
        ByteBuffer.allocate(0),
        ByteBuffer.allocate(0)
    )

    /**
     * These are assigned in onInit; calling onSurfaceChanged or onRelease before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var program: ShaderProgram
    private lateinit var attributes: Array<ShaderAttribute>
    private lateinit var uniforms: Array<ShaderUniform>

    /**
     * Builds UVs for the four quad corners. The scale limits how far across each texture row is
     * sampled, while the vertical extent always spans the full height.
     */
    private fun createTexCoords(scale: Float): FloatArray =
        floatArrayOf(
            0f, 0f,
            scale, 0f,
            0f, 1f,
            scale, 1f
        )

    fun setAlphaEnabled(enabled: Boolean) {
        alphaEnabled = enabled
    }

    fun setEffectEnabled(enabled: Boolean) {
        effectEnabled = enabled
    }

    /**
     * Splits an ARGB int into 0..1 components for the clear color and uniforms, and maps the hue
     * from 0..360 to 0..1. For 0xFF008000: alpha is 1, green is 128/255 ≈ 0.502, red and blue are
     * 0, and hue is 120/360 ≈ 0.333.
     */
    fun setBackColor(color: Int) {
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        val hsv = FloatArray(3)
        Color.RGBToHSV(red, green, blue, hsv)

        backHue = hsv[0] / 360f
        backAlpha = alpha / 255f
        backRed = red / 255f
        backGreen = green / 255f
        backBlue = blue / 255f
    }

    fun setGammaEnabled(enabled: Boolean) {
        gammaEnabled = enabled
    }

    /**
     * Any value other than BT709 or BT2020, including NONE or an unknown int, selects the BT601
     * matrix. The new matrix reaches the shader only at the next onSurfaceChanged.
     */
    fun setColorSpace(space: Int) {
        colorSpace = space

        colorMatrix = when (space) {
            COLORSPACE_BT709 -> BT709_MATRIX
            COLORSPACE_BT2020 -> BT2020_MATRIX
            else -> BT601_MATRIX
        }
    }

    /**
     * Works like updatePlaneLayout for the second three-plane set. strides must hold exactly three
     * entries: more makes copyInto throw, and fewer makes the scale loop index past its end.
     */
    fun updatePlaneLayout1(
        width: Int,
        height: Int,
        strides: IntArray
    ) {
        // Width, height and strides are compared. The early return leaves the old heights and
        // texture coordinates in place.
        val changed =
            width != planeSizes1[0] ||
                height != planeHeights1[0] ||
                !strides.contentEquals(planeStrides1)

        if (!changed) {
            return
        }

        strides.copyInto(planeStrides1)

        planeSizes1[0] = width
        // Chroma planes are half width and half height, rounded up, so an odd width of 1921 gives
        // 961 and the last column is still covered.
        planeSizes1[1] = (width + 1) / 2
        planeSizes1[2] = planeSizes1[1]

        planeHeights1[0] = height
        planeHeights1[1] = (height + 1) / 2
        planeHeights1[2] = planeHeights1[1]

        for (index in 0 until 3) {
            val scale =
                planeSizes1[index].toFloat() / strides[index]
            planeTexCoords1[index] = createTexCoords(scale)
        }
    }

    /**
     * Records the sizes and strides of the Y, U, V and alpha planes; the textures take the new
     * shape at the next onSurfaceChanged. strides must hold exactly four entries: more makes
     * copyInto throw, and fewer makes the scale loop index past its end.
     */
    fun updatePlaneLayout(
        width: Int,
        height: Int,
        strides: IntArray
    ) {
        val changed =
            width != planeSizes[0] ||
                height != planeHeights[0] ||
                !strides.contentEquals(planeStrides)

        if (!changed) {
            return
        }

        strides.copyInto(planeStrides)

        planeSizes[0] = width
        planeSizes[1] = (width + 1) / 2
        planeSizes[2] = planeSizes[1]
        // The alpha plane has the same full size as Y.
        planeSizes[3] = width

        planeHeights[0] = height
        planeHeights[1] = (height + 1) / 2
        planeHeights[2] = planeHeights[1]
        planeHeights[3] = height

        // Example: a Y width of 1920 and a stride of 2048 give a scale of 0.9375, so the 128
        // padding bytes at the end of each row are never sampled.
        for (index in 0 until 4) {
            val scale =
                planeSizes[index].toFloat() / strides[index]
            planeTexCoords[index] = createTexCoords(scale)
        }
    }

    /**
     * Stores references to the given buffers without reading them. They are read at the next
     * onSurfaceChanged, so they must stay filled and sized until then.
     */
    fun setYuvaBuffers(
        y: ByteBuffer,
        u: ByteBuffer,
        v: ByteBuffer,
        a: ByteBuffer
    ) {
        planeBuffers[0] = y
        planeBuffers[1] = u
        planeBuffers[2] = v
        planeBuffers[3] = a
    }

    fun setYuvBuffers(
        y: ByteBuffer,
        u: ByteBuffer,
        v: ByteBuffer
    ) {
        planeBuffers1[0] = y
        planeBuffers1[1] = u
        planeBuffers1[2] = v
    }

    /**
     * Needs a current GL context. Texture names are created once here; each later upload
     * re-specifies the same names.
     */
    override fun onInit(gl: GL10) {
        super.onInit(gl)

        program = ShaderProgram(
            vertexShader,
            fragmentShader
        )

        attributes = program.attributes
        uniforms = program.uniforms

        for (index in planeTextures.indices) {
            planeTextures[index] = GlUtils.createTexture()
        }

        for (index in planeTextures1.indices) {
            planeTextures1[index] = GlUtils.createTexture()
        }
    }

    /**
     * Performs the whole draw on every call: clear to the background color, upload the planes,
     * bind inputs and draw the quad. Because glTexImage2D re-specifies each texture every time, a
     * layout change takes effect without new texture names.
     */
    override fun onSurfaceChanged(
        gl: GL10,
        width: Int,
        height: Int
    ) {
        super.onSurfaceChanged(gl, width, height)

        GLES20.glViewport(0, 0, width, height)
        GLES20.glClearColor(
            backRed,
            backGreen,
            backBlue,
            backAlpha
        )
        // Uses the clear color set just above, so a setBackColor change shows on the next call.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)

        // The shader's color is added in full, and what lies beneath is kept in proportion to one
        // minus the source alpha.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(
            GLES20.GL_ONE,
            GLES20.GL_ONE_MINUS_SRC_ALPHA
        )

        GLES20.glEnable(GLES20.GL_DEPTH_TEST)

        program.use()

        for (index in 0 until 4) {
            GLES20.glActiveTexture(
                GLES20.GL_TEXTURE0 + index
            )
            GLES20.glBindTexture(
                GLES20.GL_TEXTURE_2D,
                planeTextures[index]
            )
            // An alignment of 1 lets rows of any stride, including odd ones, be read without
            // assuming padding to four bytes.
            GLES20.glPixelStorei(
                GLES20.GL_UNPACK_ALIGNMENT,
                1
            )
            // The texture width is the stride, not the visible width; the scaled texture
            // coordinates trim the padding.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_LUMINANCE,
                planeStrides[index],
                planeHeights[index],
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                planeBuffers[index]
            )
        }

        GlUtils.checkGlError()

        // The second set uses units 4 to 6, so both sets stay bound together without replacing
        // units 0 to 3.
        for (index in 0 until 3) {
            GLES20.glActiveTexture(
                GLES20.GL_TEXTURE4 + index
            )
            GLES20.glBindTexture(
                GLES20.GL_TEXTURE_2D,
                planeTextures1[index]
            )
            GLES20.glPixelStorei(
                GLES20.GL_UNPACK_ALIGNMENT,
                1
            )
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_LUMINANCE,
                planeStrides1[index],
                planeHeights1[index],
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                planeBuffers1[index]
            )
        }

        GlUtils.checkGlError()

        // Attributes are matched by name. Unlisted names are logged and get no data here, but they
        // are still enabled below.
        for (attribute in attributes) {
            val processed = when (attribute.name) {
                "in_pos" -> {
                    attribute.setData(positions, 3)
                    true
                }

                "in_tc_y" -> {
                    attribute.setData(planeTexCoords[0], 2)
                    true
                }

                "in_tc_u" -> {
                    attribute.setData(planeTexCoords[1], 2)
                    true
                }

                "in_tc_v" -> {
                    attribute.setData(planeTexCoords[2], 2)
                    true
                }

                "in_tc_a" -> {
                    attribute.setData(planeTexCoords[3], 2)
                    true
                }

                "in_tc_y1" -> {
                    attribute.setData(planeTexCoords1[0], 2)
                    true
                }

                "in_tc_u1" -> {
                    attribute.setData(planeTexCoords1[1], 2)
                    true
                }

                "in_tc_v1" -> {
                    attribute.setData(planeTexCoords1[2], 2)
                    true
                }

                else -> false
            }

            if (!processed) {
                Log.w(
                    TAG,
                    "initProgram: cannot process attribute${attribute.name}"
                )
            }
        }

        for (uniform in uniforms) {
            val processed = when (uniform.name) {
                "is_not_movie_value" -> {
                    uniform.setBoolean(false)
                    true
                }

                "y_tex" -> {
                    // These unit numbers must match the glActiveTexture units used during the
                    // uploads above.
                    uniform.setTexture(planeTextures[0], 0)
                    true
                }

                "u_tex" -> {
                    uniform.setTexture(planeTextures[1], 1)
                    true
                }

                "v_tex" -> {
                    uniform.setTexture(planeTextures[2], 2)
                    true
                }

                "a_tex" -> {
                    uniform.setTexture(planeTextures[3], 3)
                    true
                }

                "y1_tex" -> {
                    uniform.setTexture(planeTextures1[0], 4)
                    true
                }

                "u1_tex" -> {
                    uniform.setTexture(planeTextures1[1], 5)
                    true
                }

                "v1_tex" -> {
                    uniform.setTexture(planeTextures1[2], 6)
                    true
                }

                "is_effect_enable" -> {
                    uniform.setBoolean(effectEnabled)
                    true
                }

                "is_alpha_enable" -> {
                    uniform.setBoolean(alphaEnabled)
                    true
                }

                "is_gama_enable" -> {
                    uniform.setBoolean(gammaEnabled)
                    true
                }

                "backcolor_h" -> {
                    uniform.setFloat(backHue)
                    true
                }

                "back_rgb_r" -> {
                    uniform.setFloat(backRed)
                    true
                }

                "back_rgb_g" -> {
                    uniform.setFloat(backGreen)
                    true
                }

                "back_rgb_b" -> {
                    uniform.setFloat(backBlue)
                    true
                }

                "mColorConversion" -> {
                    uniform.setMatrix(colorMatrix)
                    true
                }

                else -> false
            }

            if (!processed) {
                Log.w(
                    TAG,
                    "initProgram: cannot process uniform${uniform.name}"
                )
            }
        }

        // Enabling and uploading happen only after every value is set, so the draw uses this
        // call's state.
        for (attribute in attributes) {
            attribute.enable()
        }

        for (uniform in uniforms) {
            uniform.upload()
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // Four vertices in a triangle strip form two triangles that cover the viewport.
        GLES20.glDrawArrays(
            GLES20.GL_TRIANGLE_STRIP,
            0,
            4
        )

        // Blending and depth testing are turned off again so later processors on the same context
        // do not inherit them.
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
    }

    /**
     * Frees the program and all seven textures. onInit must have run first, and the GL context
     * must be current.
     */
    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        program.release()
        GLES20.glDeleteTextures(
            planeTextures.size,
            planeTextures,
            0
        )
        GLES20.glDeleteTextures(
            planeTextures1.size,
            planeTextures1,
            0
        )
    }

}
