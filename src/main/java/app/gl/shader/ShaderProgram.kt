package app.gl.shader

import android.opengl.GLES20
import app.gl.RendererException
import app.gl.render.GlRenderUtils

/**
 * A linked GLES 2 program built from GLSL sources, with its active attributes and uniforms read back
 * from GL so that filters can bind data by variable name.
 */
class ShaderProgram(vertexShader: String, fragmentShader: String) {

    val programId: Int = GlRenderUtils.INSTANCE.createProgram(vertexShader, fragmentShader)

    val attributes: Array<ShaderAttribute>

    val uniforms: Array<ShaderUniform>

    init {
        // Id 0 is not a program, so construction fails here rather than at draw time.
        if (programId == 0) {
            throw RendererException("failed linking program")
        }
        val count = IntArray(1)
        val size = IntArray(1)
        val type = IntArray(1)
        // Only active variables are listed; ones the compiler dropped get no entry and cannot be
        // bound by name.
        GLES20.glGetProgramiv(programId, GLES20.GL_ACTIVE_ATTRIBUTES, count, 0)
        attributes = Array(count[0]) { index ->
            val name = GLES20.glGetActiveAttrib(programId, index, size, 0, type, 0)
            ShaderAttribute(name, GLES20.glGetAttribLocation(programId, name))
        }
        GLES20.glGetProgramiv(programId, GLES20.GL_ACTIVE_UNIFORMS, count, 0)
        uniforms = Array(count[0]) { index ->
            val name = GLES20.glGetActiveUniform(programId, index, size, 0, type, 0)
            // For arrays, size is the declared element count, which caps what upload sends.
            ShaderUniform(name, GLES20.glGetUniformLocation(programId, name), type[0], size[0])
        }
    }

    fun use() {
        GLES20.glUseProgram(programId)
    }

    fun release() {
        // The attributes and uniforms read above must not be used after this.
        GLES20.glDeleteProgram(programId)
    }
}
