/*
 * Converts one YUV frame to RGB offscreen, then draws the result to the screen or to a bound
 * framebuffer. All inputs come from sharedContext().bypass under the companion keys and
 * "key_matrix_mvp", and both filters are fetched from the shared context. Whatever fills these
 * entries must do so before onSurfaceChanged runs. Yuv2RgbFilter renders into
 * extraCodecFramebuffer, and MatrixDisplayFilter then draws that framebuffer's texture using the
 * MVP matrix, video size and scale type.
 */
package app.render.yuv

import android.widget.ImageView
import app.gl.base.BaseProcessor
import app.gl.filter.MatrixDisplayFilter
import app.gl.filter.Yuv2RgbFilter
import app.gl.shader.util.GlUtils
import app.gl.shader.core.FrameBuffer
import javax.microedition.khronos.opengles.GL10

class YuvaPass : BaseProcessor() {

    /**
     * Offscreen target: 1024×1024 from onInit until a video size arrives, then reallocated to
     * match that size.
     */
    private lateinit var extraCodecFramebuffer : FrameBuffer

    override fun onInit(gl: GL10) {
        super.onInit(gl)
        extraCodecFramebuffer = GlUtils.createFrameBuffer(1024, 1024)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        val yuv2rgb = sharedContext().processor(Yuv2RgbFilter::class.java)
        val matrixDisplayFilter = sharedContext().processor(MatrixDisplayFilter::class.java)
        val matrix = sharedContext().bypass.getFloats("key_matrix_mvp")
        val size = sharedContext().bypass.getInts(PASS_VIDEO_SIZE)
        // A missing value falls back to CENTER_CROP. The stored int is used as an index into
        // ScaleType.values(), so an out-of-range value throws ArrayIndexOutOfBoundsException.
        val scaleTypeMode = sharedContext().bypass.getInt(PASS_SCALE_TYPE)?.toInt() ?: ImageView.ScaleType.CENTER_CROP.ordinal
        val scaleType = ImageView.ScaleType.values()[scaleTypeMode]
        //out framebuffer
        val outFramebuffer = sharedContext().glMap.getValue(PASS_FRAMEBUFFER_BIND)
        //yuv2rgb input
        val colorSpace = sharedContext().bypass.getInt(PASS_YUV2RGB_COLORSPACE)
        val resolution = sharedContext().bypass.getInts(PASS_YUV2RGB_RESOLUTION)
        val strides = sharedContext().bypass.getInts(PASS_YUV2RGB_STRIDES)
        val bufferY = sharedContext().bypass.getByteBuffer(PASS_YUV2RGB_BUFFER_Y)
        val bufferU = sharedContext().bypass.getByteBuffer(PASS_YUV2RGB_BUFFER_U)
        val bufferV = sharedContext().bypass.getByteBuffer(PASS_YUV2RGB_BUFFER_V)
        // The framebuffer is reallocated only when the video size differs, so frames of the same
        // size reuse it; the old one is released first.
        if (size != null && !(extraCodecFramebuffer.width == size[0] && extraCodecFramebuffer.height == size[1])) {
            extraCodecFramebuffer.release()
            extraCodecFramebuffer = GlUtils.createFrameBuffer(size[0], size[1])
        }
        if (colorSpace != null) {
            yuv2rgb.setColorStandard(colorSpace.toInt())
        }
        var hasStrides = false
        if (resolution != null && strides != null) {
            yuv2rgb.setPlaneSize(resolution[0], resolution[1], strides)
            hasStrides = true
        }
        var hasBuffers = false
        if (bufferY != null && bufferU != null && bufferV != null) {
            yuv2rgb.setPlanes(bufferY, bufferU, bufferV)
            hasBuffers = true
        }
        // Drawing needs both the layout and all three planes; partial input leaves the frame
        // undrawn without any error.
        if (hasStrides && hasBuffers) {
            extraCodecFramebuffer.bind()
            // Converts at the framebuffer's own size rather than the surface size, so the RGB
            // image keeps the video resolution.
            yuv2rgb.onSurfaceChanged(gl, extraCodecFramebuffer.width, extraCodecFramebuffer.height)
            extraCodecFramebuffer.unbind()
            if (matrix != null) {
                matrixDisplayFilter.setMvpMatrix(matrix)
            }
            if (size != null) {
                matrixDisplayFilter.setResolution(size[0], size[1])
            }
            matrixDisplayFilter.setScaleType(scaleType)
            // With outFramebuffer present, the displayed image goes into it; otherwise it goes to
            // whatever target is currently bound.
            if (outFramebuffer != null) {
                outFramebuffer.bind()
                matrixDisplayFilter.textureUnit = extraCodecFramebuffer.textureId
                matrixDisplayFilter.onSurfaceChanged(gl, width, height)
                outFramebuffer.unbind()
            }else{
                matrixDisplayFilter.textureUnit = extraCodecFramebuffer.textureId
                matrixDisplayFilter.onSurfaceChanged(gl, width, height)
            }
            GlUtils.checkGlError()
        }
    }

    /**
     * onInit must have run first, since the framebuffer is lateinit.
     */
    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        extraCodecFramebuffer.release()
    }

    companion object {
        const val PASS_FRAMEBUFFER_BIND: String = "pass_framebuffer_bind"
        const val PASS_VIDEO_SIZE: String = "pass_video_size"
        const val PASS_SCALE_TYPE: String = "pass_scale_type"
        const val PASS_YUV2RGB_COLORSPACE: String = "pass_yuv2rgb_colorspace"
        const val PASS_YUV2RGB_RESOLUTION: String = "pass_yuv2rgb_resolution"
        const val PASS_YUV2RGB_STRIDES: String = "pass_yuv2rgb_strides"
        const val PASS_YUV2RGB_BUFFER_Y: String = "pass_yuv2rgb_buffer_y"
        const val PASS_YUV2RGB_BUFFER_U: String = "pass_yuv2rgb_buffer_u"
        const val PASS_YUV2RGB_BUFFER_V: String = "pass_yuv2rgb_buffer_v"
    }

}
