/*
 * Converts YUV(A) plane buffers handed over through the bypass store into RGB with ManaYuvaFilter,
 * rendering into an offscreen framebuffer. MatrixDisplayFilter then draws that result into the
 * framebuffer from glMap or the current target. Two plane sets exist: a playback YUVA set and an
 * effect YUV set, each with its own resolution and strides. Nothing is drawn until a Y playback
 * buffer is present. The offscreen framebuffer is lateinit, so onInit must run before
 * onSurfaceChanged, and onRelease frees it.
 */
package app.render.yuv

import android.graphics.Color
import android.widget.ImageView.ScaleType
import app.gl.base.BaseProcessor
import app.gl.filter.MatrixDisplayFilter
import app.gl.shader.core.FrameBuffer
import app.gl.shader.util.GlUtils
import javax.microedition.khronos.opengles.GL10

class YuvScene : BaseProcessor() {

    companion object {
        /** 帧缓冲绑定 */
        const val PASS_FRAMEBUFFER_BIND: String = "pass_framebuffer_bind"

        /** 视频尺寸 Int[宽,高] */
        const val PASS_VIDEO_SIZE: String = "pass_video_size"

        /** 填充类型 ImageView.ScaleType */
        const val PASS_SCALE_TYPE: String = "pass_scale_type"

        /** 色彩空间 ColorSpace */
        const val PASS_COLOR_SPACE: String = "pass_color_space"

        /** 播放分辨率 int[w,h] */
        const val PASS_MANA_RESOLUTION_YUVA = "pass_mana_resolution_yuva"

        /** 特效分辨率 int[w,h] */
        const val PASS_MANA_RESOLUTION_YUV = "pass_mana_resolution_yuv"

        /** 播放步长 */
        const val PASS_MANA_STRIDES_YUVA = "pass_mana_strides_yuva"

        /** 特效步长 */
        const val PASS_MANA_STRIDES_YUV = "pass_mana_strides_yuv"

        /** 背景色 Color */
        const val PASS_MANA_BACKGROUND = "pass_mana_background"

        /**
         * Keys for the plane ByteBuffers: playback Y, U, V and A, then effect Y, U and V, all read
         * with getByteBuffer.
         */
        const val PASS_MANA_BUFFER_Y = "pass_mana_buffer_y"
        const val PASS_MANA_BUFFER_U = "pass_mana_buffer_u"
        const val PASS_MANA_BUFFER_V = "pass_mana_buffer_v"
        const val PASS_MANA_BUFFER_A = "pass_mana_buffer_a"
        const val PASS_MANA_EFFECT_Y = "pass_mana_effect_y"
        const val PASS_MANA_EFFECT_U = "pass_mana_effect_u"
        const val PASS_MANA_EFFECT_V = "pass_mana_effect_v"
        /**
         * Boolean switches; when absent, gamma and alpha default to true and effect defaults to
         * false.
         */
        const val PASS_MANA_ENABLE_GAMA = "pass_mana_enable_gama"
        const val PASS_MANA_ENABLE_EFFECT = "pass_mana_enable_effect"
        const val PASS_MANA_ENABLE_ALPHA = "pass_mana_enable_alpha"
    }

    /** 额外的解码FBO */
    private lateinit var extraCodecFramebuffer: FrameBuffer

    /**
     * Starts at 1024×1024 until PASS_VIDEO_SIZE supplies the real size.
     */
    override fun onInit(gl: GL10) {
        super.onInit(gl)
        extraCodecFramebuffer = GlUtils.createFrameBuffer(1024, 1024)
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)

        // ---> 初始化通用参数 <---
        val manaFilter = sharedContext().processor(ManaYuvaFilter::class.java)
        val matrixFilter = sharedContext().processor(MatrixDisplayFilter::class.java)
        val formatMatrix = sharedContext().bypass.getFloats("key_matrix_mvp")
        val videoSize = sharedContext().bypass.getInts(PASS_VIDEO_SIZE)
        val scaleType = ScaleType.values()[(sharedContext().bypass.getInt(PASS_SCALE_TYPE)
            ?: ScaleType.CENTER_CROP.ordinal)]
        val framebuffer = sharedContext().glMap.getValue(PASS_FRAMEBUFFER_BIND)

        // ---> 初始化Mana参数 <---
        val sourceColorSpace = sharedContext().bypass.getInt(PASS_COLOR_SPACE)
        val yuvaSize = sharedContext().bypass.getInts(PASS_MANA_RESOLUTION_YUVA)
        val yuvSize = sharedContext().bypass.getInts(PASS_MANA_RESOLUTION_YUV)
        val yuvaStrides = sharedContext().bypass.getInts(PASS_MANA_STRIDES_YUVA)
        val yuvStrides = sharedContext().bypass.getInts(PASS_MANA_STRIDES_YUV)
        val bufferY = sharedContext().bypass.getByteBuffer(PASS_MANA_BUFFER_Y)
        val bufferU = sharedContext().bypass.getByteBuffer(PASS_MANA_BUFFER_U)
        val bufferV = sharedContext().bypass.getByteBuffer(PASS_MANA_BUFFER_V)
        val bufferA = sharedContext().bypass.getByteBuffer(PASS_MANA_BUFFER_A)
        val effectY = sharedContext().bypass.getByteBuffer(PASS_MANA_EFFECT_Y)
        val effectU = sharedContext().bypass.getByteBuffer(PASS_MANA_EFFECT_U)
        val effectV = sharedContext().bypass.getByteBuffer(PASS_MANA_EFFECT_V)
        val enableGama = sharedContext().bypass.getBoolean(PASS_MANA_ENABLE_GAMA) ?: true
        val enableAlpha = sharedContext().bypass.getBoolean(PASS_MANA_ENABLE_ALPHA) ?: true
        val enableEffect = sharedContext().bypass.getBoolean(PASS_MANA_ENABLE_EFFECT) ?: false
        // Background falls back to opaque black when no colour int is stored.
        val background = sharedContext().bypass.getInt(PASS_MANA_BACKGROUND) ?: Color.BLACK

        // ---> 初始化编码尺寸 <---
        if (videoSize != null) {
            // Reallocates only on a size change: [1280, 720] replaces the initial 1024×1024 buffer
            // once, and later frames of that size reuse it.
            if (extraCodecFramebuffer.width != videoSize[0] || extraCodecFramebuffer.height != videoSize[1]) {
                extraCodecFramebuffer.release()
                extraCodecFramebuffer =
                    GlUtils.createFrameBuffer(videoSize[0], videoSize[1])
            }
        }

        // ---> 绑定Mana缓冲区 <---
        if (bufferY != null) {
            // The Y playback buffer gates the whole pass; without it this call draws nothing. The
            // colour space is set only when supplied, otherwise the filter is not told of one.
            if (sourceColorSpace != null) {
                manaFilter.setColorSpace(sourceColorSpace)
            }
            // The flags are pushed on every frame, so changing a bypass value takes effect on the
            // next call.
            manaFilter.setGammaEnabled(enableGama)
            manaFilter.setAlphaEnabled(enableAlpha)
            manaFilter.setEffectEnabled(enableEffect)
            manaFilter.setBackColor(background)
            if (yuvaSize != null) {
                if (yuvaStrides != null) {
                    // The playback layout is updated only when both resolution and strides are
                    // present; the strides array is passed as is.
                    manaFilter.updatePlaneLayout(yuvaSize[0], yuvaSize[1], yuvaStrides)
                }
            }
            if (yuvSize != null) {
                if (yuvStrides != null) {
                    // The effect plane set gets its own layout through updatePlaneLayout1, with
                    // the same both-present rule.
                    manaFilter.updatePlaneLayout1(yuvSize[0], yuvSize[1], yuvStrides)
                }
            }
            // All of U, V and A must be present; if any is missing, no playback buffers are passed
            // this frame.
            if (bufferU != null && bufferV != null && bufferA != null) {
                manaFilter.setYuvaBuffers(bufferY, bufferU, bufferV, bufferA)
            }
            if (effectY != null && effectU != null && effectV != null) {
                // The effect planes are passed only as a complete Y, U, V triple.
                manaFilter.setYuvBuffers(effectY, effectU, effectV)
            }
            extraCodecFramebuffer.bind()
            // ManaYuvaFilter renders at the offscreen buffer's size, which tracks the video size
            // once it is known.
            manaFilter.onSurfaceChanged(gl, extraCodecFramebuffer.width, extraCodecFramebuffer.height)
            extraCodecFramebuffer.unbind()
            // ---> 矩阵变换 <---
            if (formatMatrix != null) {
                matrixFilter.setMvpMatrix(formatMatrix)
            }
            if (videoSize != null) {
                // Scaling uses the video size, not the plane resolutions.
                matrixFilter.setResolution(videoSize[0], videoSize[1])
            }
            matrixFilter.setScaleType(scaleType)
            if (framebuffer != null) {
                framebuffer.bind()
                // The display filter samples the RGB texture written by ManaYuvaFilter above.
                matrixFilter.textureUnit = extraCodecFramebuffer.textureId
                matrixFilter.onSurfaceChanged(gl, width, height)
                framebuffer.unbind()
            } else {
                matrixFilter.textureUnit = extraCodecFramebuffer.textureId
                matrixFilter.onSurfaceChanged(gl, width, height)
            }
            // Only reached when a Y buffer exists, since the restore sits inside that branch.
            GlUtils.restoreFrameBuffer()
        }
    }

    override fun onRelease(gl: GL10) {
        super.onRelease(gl)
        // Frees the offscreen framebuffer; no other GL object is owned here.
        extraCodecFramebuffer.release()
    }
}
