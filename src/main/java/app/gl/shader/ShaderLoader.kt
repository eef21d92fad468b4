/*
 * Returns the text of a raw resource read through GlRenderUtils, and turns a null read into a
 * RendererException that names the resource id.
 */
package app.gl.shader

import android.content.Context
import androidx.annotation.RawRes
import app.gl.RendererException
import app.gl.render.GlRenderUtils

/**
 * Reads GLSL sources kept as raw resources.
 */
object ShaderLoader {

    fun load(context: Context, @RawRes resId: Int): String {
        return GlRenderUtils.INSTANCE.readRawResource(context, resId)
            ?: throw RendererException("cannot read shader resource $resId")
    }
}
