package app.gl.shader

import android.opengl.GLES11Ext
import android.opengl.GLES20

/**
 * One active uniform of a [ShaderProgram]. Values are kept by the setters and sent to GL by
 * [upload], in the form the uniform's GLSL type needs.
 */
class ShaderUniform(val name: String, val location: Int, val type: Int, val size: Int) {

    private var floats: FloatArray? = null
    private var count = 0
    private var intValue: Int? = null
    private var textureId = 0
    /**
     * -1 means no texture. Any unit of 0 or more makes upload send only the texture.
     */
    private var textureUnit = -1

    /**
     * [count] is the number of array elements to send, e.g. the number of weights of a float array.
     */
    fun setFloats(values: FloatArray, count: Int = values.size / components()) {
        floats = values
        this.count = count
    }

    fun setFloat(value: Float) {
        setFloats(floatArrayOf(value), 1)
    }

    fun setMatrix(matrix: FloatArray) {
        // One element of whichever matrix size the uniform declares.
        setFloats(matrix, 1)
    }

    fun setInt(value: Int) {
        intValue = value
    }

    fun setBoolean(value: Boolean) {
        setInt(if (value) 1 else 0)
    }

    /**
     * The texture is bound to GL_TEXTURE0 + [unit] and the sampler is set to that unit.
     */
    fun setTexture(textureId: Int, unit: Int) {
        this.textureId = textureId
        this.textureUnit = unit
    }

    private fun components(): Int = when (type) {
        GLES20.GL_FLOAT_VEC2 -> 2
        GLES20.GL_FLOAT_VEC3 -> 3
        GLES20.GL_FLOAT_VEC4, GLES20.GL_FLOAT_MAT2 -> 4
        GLES20.GL_FLOAT_MAT3 -> 9
        GLES20.GL_FLOAT_MAT4 -> 16
        else -> 1
    }

    fun upload() {
        // Texture wins over int, and int over floats; only one kind is sent per upload.
        if (textureUnit >= 0) {
            // External OES samplers need the external texture target; all others bind as 2D.
            val target = if (type == GLES11Ext.GL_SAMPLER_EXTERNAL_OES) GLES11Ext.GL_TEXTURE_EXTERNAL_OES
            else GLES20.GL_TEXTURE_2D
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit)
            GLES20.glBindTexture(target, textureId)
            GLES20.glUniform1i(location, textureUnit)
            return
        }
        intValue?.let {
            GLES20.glUniform1i(location, it)
            return
        }
        val values = floats ?: return
        // Never more elements than declared, nor fewer than one. Example: 10 weights on a float[8]
        // send 8.
        val count = minOf(count, size).coerceAtLeast(1)
        when (type) {
            GLES20.GL_FLOAT_VEC2 -> GLES20.glUniform2fv(location, count, values, 0)
            GLES20.GL_FLOAT_VEC3 -> GLES20.glUniform3fv(location, count, values, 0)
            GLES20.GL_FLOAT_VEC4 -> GLES20.glUniform4fv(location, count, values, 0)
            GLES20.GL_FLOAT_MAT2 -> GLES20.glUniformMatrix2fv(location, count, false, values, 0)
            GLES20.GL_FLOAT_MAT3 -> GLES20.glUniformMatrix3fv(location, count, false, values, 0)
            GLES20.GL_FLOAT_MAT4 -> GLES20.glUniformMatrix4fv(location, count, false, values, 0)
            // Int and bool set through floats send only the first value, truncated.
            GLES20.GL_INT, GLES20.GL_BOOL -> GLES20.glUniform1i(location, values[0].toInt())
            else -> GLES20.glUniform1fv(location, count, values, 0)
        }
    }
}
