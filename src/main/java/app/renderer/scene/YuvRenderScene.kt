/*
 * A pipe that, on each surface change, reads YUV frame parameters from the shared bypass map and
 * pushes them into Yuv2RgbFilter. The colour standard is applied whenever it is present. The
 * filter receives the new size only when the plane size, strides and all three plane buffers were
 * found. The KEY_ constants name the bypass entries read here.
 */
package app.renderer.scene

import android.content.Context
import app.gl.base.BaseProcessor
import app.gl.filter.Yuv2RgbFilter
import javax.microedition.khronos.opengles.GL10

class YuvRenderScene(context: Context) : BaseProcessor() {

    companion object {
        const val TAG = "YuvRenderScene"

        const val KEY_COLORSPACE = "pass_yuv2rgb_colorspace"

        const val KEY_RESOLUTION = "pass_yuv2rgb_resolution"
        const val KEY_STRIDES = "pass_yuv2rgb_strides"
        const val KEY_BUFFER_Y = "pass_yuv2rgb_buffer_y"
        const val KEY_BUFFER_U = "pass_yuv2rgb_buffer_u"
        const val KEY_BUFFER_V = "pass_yuv2rgb_buffer_v"

    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        super.onSurfaceChanged(gl, width, height)
        val yuvConvertFilter = sharedContext().processor(Yuv2RgbFilter::class.java)

        val colorspace = sharedContext().bypass.getInt(KEY_COLORSPACE)
        val resolution = sharedContext().bypass.getInts(KEY_RESOLUTION)
        val strides = sharedContext().bypass.getInts(KEY_STRIDES)
        val bufferY = sharedContext().bypass.getByteBuffer(KEY_BUFFER_Y)
        val bufferU = sharedContext().bypass.getByteBuffer(KEY_BUFFER_U)
        val bufferV = sharedContext().bypass.getByteBuffer(KEY_BUFFER_V)
        // addFlag1 records that the plane size was set, and addFlag2 that the planes were set;
        // both are needed before forwarding the size.
        var addFlag1 = false
        var addFlag2 = false

        colorspace?.let {
            yuvConvertFilter.setColorStandard(colorspace.toInt())
        }
        if (resolution != null && strides != null) {
            // resolution needs at least two entries; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            yuvConvertFilter.setPlaneSize(resolution[0], resolution[1], strides)
            addFlag1 = true
        }

        if (bufferY != null && bufferU != null && bufferV != null) {
            yuvConvertFilter.setPlanes(bufferY, bufferU, bufferV)
            addFlag2 = true
        }
        if (addFlag1 && addFlag2) {
            yuvConvertFilter.onSurfaceChanged(gl, width, height)
        }
    }

}
