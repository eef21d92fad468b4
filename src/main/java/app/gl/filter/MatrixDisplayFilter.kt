/*
 * Draws one texture on a four-vertex triangle strip whose size is set to fit or fill the surface.
 * Callers set the scale type, texture resolution, flipping and an MVP matrix, but none of these
 * reach the GPU until onSurfaceChanged runs. onInit builds the shader program. onSurfaceChanged
 * recomputes the quad from the stored resolution and the new surface size, binds vertex data and
 * uniforms by their shader names, and issues the draw. onRelease frees the program, so onInit must
 * run before any onSurfaceChanged.
 */
package app.gl.filter

import android.content.Context
import android.opengl.GLES20
import android.opengl.Matrix
import android.util.Log
import android.widget.ImageView
import com.landaren.desktopportal.R
import app.gl.RendererException
import app.gl.base.FilterProcessor
import app.gl.shader.ShaderLoader
import app.gl.shader.ShaderAttribute
import app.gl.shader.ShaderProgram
import app.gl.shader.ShaderUniform
import app.gl.shader.util.GlUtils
import javax.microedition.khronos.opengles.GL10

class MatrixDisplayFilter(val context: Context) : FilterProcessor() {
    companion object {
        const val TAG = "MatrixDisplayFilter"
    }

    lateinit var program: ShaderProgram
    lateinit var attributes: Array<ShaderAttribute>
    lateinit var uniforms: Array<ShaderUniform>
    var textureUnit = 0

    private val vertexShader =
        ShaderLoader.load(context, R.raw.or_matrixdisplay_vertex)
    private val fragmentShader =
        ShaderLoader.load(context, R.raw.or_matrixdisplay_frag)

    /**
     * Texture size in pixels. It gives the texture aspect ratio in updateMatrix and is also
     * uploaded as the resolution uniform.
     */
    private var resolution = floatArrayOf(1024.0f, 1024.0f)
    private var scaleType =  ImageView.ScaleType.FIT_CENTER
    /**
     * Quad corners in the order top-left, top-right, bottom-left, bottom-right, which the triangle
     * strip needs. updateMatrix replaces this array.
     */
    private var positionCoords = createVertices(1f, 1f)
    private var texCoords = createTexCoords(false)
    /**
     * Starts as identity. setMvpMatrix stores the caller's array by reference, not a copy, so its
     * contents at the next onSurfaceChanged are what get uploaded.
     */
    private var mvpMatrix = FloatArray(16).apply { Matrix.setIdentityM(this, 0) }

    // Scales the quad so that the texture keeps its aspect ratio on the display.
    private fun updateMatrix(
        texWidth: Int, texHeight: Int,
        displayWidth: Int, displayHeight: Int,
        scaleType: ImageView.ScaleType
    ) {
        // For a 1920x1080 surface the ratio is 1.78, so the X scale starts at 1.78 and the Y scale
        // at 1. A portrait 1080x1920 surface gives X 1 and Y 1.78.
        val displayRatio = displayWidth * 1.0f / displayHeight
        var vertexScaleX = when {
            displayWidth > displayHeight -> displayRatio
            else -> 1.0f
        }

        var vertexScaleY = when {
            displayWidth > displayHeight -> 1.0f
            else -> 1.0f / displayRatio
        }

        val textureRatio = texWidth * 1.0f / texHeight
        // Only FIT_CENTER and CENTER_CROP change the scales. FIT_XY keeps the values derived from
        // the surface alone.
        when (scaleType) {
            ImageView.ScaleType.FIT_CENTER -> {
                // When the texture is wider than the surface, X is kept and Y shrinks; otherwise Y
                // is kept and X is set from it. Example: a 1920x1080 surface and a 1024x1024
                // texture: 1.78 is not below 1, so X becomes 1 × 1 = 1.
                if (displayRatio < textureRatio) {
                    vertexScaleY = vertexScaleX / textureRatio
                } else {
                    vertexScaleX = vertexScaleY * textureRatio
                }
            }

            ImageView.ScaleType.CENTER_CROP -> {
                // This is the reverse of the FIT_CENTER test, so the texture covers the surface
                // and overflows on one side. Same example: 1.78 > 1, so Y becomes 1.78 / 1 = 1.78,
                // equal to X.
                if (displayRatio > textureRatio) {
                    vertexScaleY = vertexScaleX / textureRatio
                } else {
                    vertexScaleX = vertexScaleY * textureRatio
                }
            }

            else -> {}
        }
        positionCoords = createVertices(vertexScaleX, vertexScaleY)
    }

    private fun createTexCoords(flipped: Boolean): FloatArray {
        val result = floatArrayOf(
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
        )
        // Flipping changes only the V values at the odd indices, so the top vertices sample v 0
        // and the bottom ones v 1.
        if (flipped) {
            result[1] = 1.0f - result[1]
            result[3] = 1.0f - result[3]
            result[5] = 1.0f - result[5]
            result[7] = 1.0f - result[7]
        }
        return result
    }

    private fun createVertices(xPercent: Float, yPercent: Float): FloatArray {
        return floatArrayOf(
            -xPercent, yPercent, 0.0f,
            xPercent, yPercent, 0.0f,
            -xPercent, -yPercent, 0.0f,
            xPercent, -yPercent, 0.0f
        )
    }

    private fun initProgram() {
        program = ShaderProgram(vertexShader, fragmentShader)
        attributes = program.attributes
        uniforms = program.uniforms
    }

    private fun releaseProgram() {
        program.release()
    }

    /**
     * Any other scale type throws RendererException and leaves the current one in place.
     */
    fun setScaleType(scaleType: ImageView.ScaleType) {
        when (scaleType) {
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.CENTER_CROP -> {
                this.scaleType = scaleType
            }

            else -> throw RendererException("not support$scaleType")
        }
    }

    fun setResolution(width: Int, height: Int) {
        // The stored floats are compared as ints. A new size takes effect at the next
        // onSurfaceChanged.
        if (resolution[0].toInt() != width || resolution[1].toInt() != height) {
            resolution = floatArrayOf(width.toFloat(), height.toFloat())
        }
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        initProgram()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        GLES20.glViewport(0, 0, width, height)
        val resolution = resolution
        // positionCoords must be recomputed before the a_Position data is set below, or the
        // previous quad would be drawn.
        updateMatrix(
            resolution[0].toInt(),
            resolution[1].toInt(),
            width,
            height,
            scaleType
        )
        program.use()
        // Attributes and uniforms are matched by shader name. Unknown ones are logged and get no
        // data from this code.
        for (attr in attributes) {
            when (attr.name) {
                "a_Position" -> {
                    attr.setData(positionCoords, 3)
                }
                "a_TexCoord" -> {
                    attr.setData(texCoords, 2)
                }
                else -> {
                    Log.w(
                        TAG,
                        "initProgram: cannot process " + attr.name
                    )
                }
            }
        }
        for (uniform in uniforms) {
            when (uniform.name) {
                "u_Texture" -> {
                    uniform.setTexture(
                        textureUnit,
                        0
                    )
                }
                "resolution" -> {
                    uniform.setFloats(resolution)
                }
                "u_MvpMatrix" -> {
                    uniform.setFloats(mvpMatrix)
                }

                else -> {
                    Log.d(
                        TAG,
                        "draw() called with: uniform = " + uniform.name
                    )
                }
            }
        }
        // Attributes are enabled and uniforms uploaded before the draw call.
        for (attr in attributes) {
            attr.enable()
        }
        for (uniform in uniforms) {
            uniform.upload()
        }
        // Four vertices in strip order form two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GlUtils.checkGlError()
    }

    fun setMvpMatrix(matrix: FloatArray) {
        mvpMatrix = matrix
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        releaseProgram()
    }

    /**
     * Takes effect at the next onSurfaceChanged, when texCoords is bound to a_TexCoord.
     */
    fun setFlipped(flipped: Boolean) {
        texCoords = createTexCoords(flipped)
    }
}
