/*
 * Uploads a Bitmap taken from the shared bypass store into a GL texture and draws it through the
 * shared MatrixDisplayFilter, either into a framebuffer taken from glMap or into whatever target
 * is current. onInit creates the texture, so it must run before onSurfaceChanged. onSurfaceChanged
 * re-uploads only when a different Bitmap arrives, then sets matrix, scale type, resolution and
 * flip before running the filter. onRelease deletes the texture.
 */
package app.render.image

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.widget.ImageView.ScaleType
import app.gl.base.BaseProcessor
import app.gl.filter.MatrixDisplayFilter
import app.gl.shader.util.GlUtils
import javax.microedition.khronos.opengles.GL10

class ImageScene : BaseProcessor() {

    companion object {
        const val TAG = "ImageRenderScene"

        /** 帧缓冲绑定 */
        const val PASS_FRAMEBUFFER_BIND: String = "pass_framebuffer_bind"

        /** 图像Bitmap Bitmap */
        const val PASS_BITMAP: String = "pass_bitmap"

        /** 填充类型 ScaleType */
        const val PASS_SCALE_TYPE: String = "pass_scale_type"
    }

    /** 当前纹理ID */
    private var textureId = 0
    /**
     * Last uploaded Bitmap; comparing against it skips a repeated texImage2D when the same Bitmap
     * is passed again.
     */
    private var currentBitmap: Bitmap? = null

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        textureId = GlUtils.createTexture()
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)

        val matrixFilter = sharedContext().processor(MatrixDisplayFilter::class.java)
        val bitmap = sharedContext().bypass.getBitmap(PASS_BITMAP)
        val formatMatrix = sharedContext().bypass.getFloats("key_matrix_mvp")
        // The scale type is stored as an ordinal index into ScaleType.values(), and CENTER_CROP is
        // used when the key is absent.
        val scaleType = ScaleType.values()[(sharedContext().bypass.getInt(PASS_SCALE_TYPE)
            ?: ScaleType.CENTER_CROP.ordinal)]
        val framebuffer = sharedContext().glMap.getValue(PASS_FRAMEBUFFER_BIND)

        if (bitmap != null && bitmap != currentBitmap) {
            currentBitmap = bitmap
            // Binds the texture on unit 0, uploads mip level 0, then unbinds so later GL calls
            // cannot alter it.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        }

        if (formatMatrix != null) {
            matrixFilter.setMvpMatrix(formatMatrix)
        }
        matrixFilter.setScaleType(scaleType)
        if (formatMatrix != null) {
            matrixFilter.setMvpMatrix(formatMatrix)
        }
        if (bitmap != null) {
            // The bitmap's pixel size lets the filter fit it into width × height according to the
            // scale type.
            matrixFilter.setResolution(bitmap.width, bitmap.height)
        }
        // GLUtils puts bitmap row 0 at texture coordinate t = 0, so the image needs a vertical
        // flip to appear upright.
        matrixFilter.setFlipped(true)

        if (framebuffer != null) {
            framebuffer.bind()
            matrixFilter.textureUnit = textureId
            matrixFilter.onSurfaceChanged(gl, width, height)
            framebuffer.unbind()
        } else {
            matrixFilter.textureUnit = textureId
            matrixFilter.onSurfaceChanged(gl, width, height)
        }

        // Runs after either branch, so the next processor starts from the restored framebuffer.
        GlUtils.restoreFrameBuffer()
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        GlUtils.deleteTexture(textureId)
    }
}
