/*
 * Draws frames that a producer decodes into an external OES texture through a SurfaceTexture.
 * onInit creates that texture and SurfaceTexture and posts them as EVENT_SURFACE_CREATE so a
 * producer can attach. Each onSurfaceChanged latches the newest frame and has Codec2RgbFilter
 * convert it into an offscreen framebuffer sized to the video. MatrixDisplayFilter then draws that
 * framebuffer's texture into the glMap framebuffer or the current target. A non-null
 * PASS_REQUEST_SURFACE value rebuilds the SurfaceTexture and is then cleared. onRelease deletes
 * the texture, posts EVENT_SURFACE_DESTROY and frees the framebuffer.
 */
package app.render.surface

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.widget.ImageView.ScaleType
import app.gl.base.BaseProcessor
import app.gl.filter.Codec2RgbFilter
import app.gl.filter.MatrixDisplayFilter
import app.gl.shader.core.FrameBuffer
import app.gl.shader.util.GlUtils
import javax.microedition.khronos.opengles.GL10

class SurfaceScene : BaseProcessor() {

    companion object {
        const val TAG = "ExoRenderScene"

        /** 帧缓冲绑定 */
        const val PASS_FRAMEBUFFER_BIND: String = "pass_framebuffer_bind"

        /** 视频尺寸 Int[宽,高] */
        const val PASS_VIDEO_SIZE: String = "pass_video_size"

        /** 填充类型 ImageView.ScaleType */
        const val PASS_SCALE_TYPE: String = "pass_scale_type"

        /** 请求重建Surface */
        const val PASS_REQUEST_SURFACE: String = "pass_request_surface"


        /** 创建Surface事件 */
        const val EVENT_SURFACE_CREATE: String = "event_surface_create"

        /** 销毁Surface事件 */
        const val EVENT_SURFACE_DESTROY: String = "event_surface_destroy"
    }

    /** 解码到的纹理 */
    private lateinit var surfaceTexture: SurfaceTexture
    /**
     * OES texture name that backs surfaceTexture; it is replaced on every rebuild.
     */
    private var textureId = 0

    /** 额外的解码FBO */
    private lateinit var extraCodecFramebuffer: FrameBuffer

    /**
     * Creates GL objects, so it must run on the GL thread with the context current;
     * EVENT_SURFACE_CREATE listeners receive the new SurfaceTexture.
     */
    private fun createSurfaceTexture() {
        textureId = GlUtils.createOesTexture()
        surfaceTexture = SurfaceTexture(textureId)
        sharedContext().event.post2(EVENT_SURFACE_CREATE, surfaceTexture)
    }

    /**
     * Deletes the OES texture first, then posts the old SurfaceTexture as EVENT_SURFACE_DESTROY.
     */
    private fun releaseSurfaceTexture() {
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
        sharedContext().event.post2(EVENT_SURFACE_DESTROY, surfaceTexture)
    }

    override fun onInit(gl: GL10) {
        super.onInit(gl)

        createSurfaceTexture()
        // Starts at 1024×1024 until PASS_VIDEO_SIZE supplies the real size.
        extraCodecFramebuffer = GlUtils.createFrameBuffer(1024, 1024)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)

        // ---> 处理Surface重建 <---
        if (sharedContext().bypass.getInt(PASS_REQUEST_SURFACE) != null) {
            // Any non-null int triggers the rebuild; it is cleared below, so one request causes
            // exactly one rebuild.
            releaseSurfaceTexture()
            createSurfaceTexture()
            sharedContext().bypass.putInt(PASS_REQUEST_SURFACE, null)
        }

        // ---> 初始化通用参数 <---
        val matrixFilter = sharedContext().processor(MatrixDisplayFilter::class.java)
        val codecFilter = sharedContext().processor(Codec2RgbFilter::class.java)
        val formatMatrix = sharedContext().bypass.getFloats("key_matrix_mvp")
        val videoSize = sharedContext().bypass.getInts(PASS_VIDEO_SIZE)
        val scaleType = ScaleType.values()[(sharedContext().bypass.getInt(PASS_SCALE_TYPE)
            ?: ScaleType.CENTER_CROP.ordinal)]
        val framebuffer = sharedContext().glMap.getValue(PASS_FRAMEBUFFER_BIND)

        // ---> 初始化编码尺寸 <---
        if (videoSize != null) {
            // Reallocates only when the size changes: a 1920×1080 video replaces the 1024×1024
            // buffer once, and later frames of the same size reuse it.
            if (extraCodecFramebuffer.width != videoSize[0] || extraCodecFramebuffer.height != videoSize[1]) {
                extraCodecFramebuffer.release()
                extraCodecFramebuffer =
                    GlUtils.createFrameBuffer(videoSize[0], videoSize[1])
            }
        }

        // ---> Surface解码 <---
        surfaceTexture.updateTexImage()
        // A timestamp of zero or less means no frame has been produced yet, so the rest is
        // skipped, including restoreFrameBuffer.
        if (surfaceTexture.timestamp <= 0) {
            return
        }

        // Codec2RgbFilter samples the OES texture and writes RGB at the offscreen buffer's own
        // size, not the screen's.
        extraCodecFramebuffer.bind()
        codecFilter.bindSurface(textureId, surfaceTexture)
        codecFilter.onSurfaceChanged(gl, extraCodecFramebuffer.width, extraCodecFramebuffer.height)
        extraCodecFramebuffer.unbind()

        // ---> 矩阵变换 <---
        if (formatMatrix != null) {
            matrixFilter.setMvpMatrix(formatMatrix)
        }
        if (videoSize != null) {
            // Resolution comes from the video size, so scaling uses the source aspect ratio rather
            // than the offscreen buffer's initial 1024×1024.
            matrixFilter.setResolution(videoSize[0], videoSize[1])
        }
        matrixFilter.setScaleType(scaleType)

        if (framebuffer != null) {
            framebuffer.bind()
            // The display filter samples the RGB texture produced above, not the OES texture.
            matrixFilter.textureUnit = extraCodecFramebuffer.textureId
            matrixFilter.onSurfaceChanged(gl, width, height)
            framebuffer.unbind()
        } else {
            matrixFilter.textureUnit = extraCodecFramebuffer.textureId
            matrixFilter.onSurfaceChanged(gl, width, height)
        }

        GlUtils.restoreFrameBuffer()
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        // Posts the destroy event before freeing the offscreen framebuffer.
        releaseSurfaceTexture()
        extraCodecFramebuffer.release()
    }
}
