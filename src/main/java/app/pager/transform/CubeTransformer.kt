/*
 * Cube effect: each page turns about its vertical centre line by up to 30 degrees. computeOffset
 * then shifts the page sideways by how far that turn pulls its far corner in, using a camera and
 * matrix that every call shares.
 */
package app.pager.transform

import android.graphics.Camera
import android.graphics.Matrix
import android.view.View

/**
 *  Cube （立方体）
 */
open class CubeTransformer : BasePageTransformer() {

    override fun applyTransform(page: View, position: Float) {
        // For example, position 0.5 gives 30 * 0.5 = 15, which is flipped to -15 because position
        // >= 0.
        var rotation: Float = MAX_ANGLE * Math.abs(position)
        if (position >= 0) {
            rotation = -rotation
        }
        page.translationX = computeOffset(
            rotation,
            page.width,
            page.height
        )
        page.pivotX = 0.5f * page.width
        page.pivotY = 0.0f
        page.rotationY = rotation
    }

    companion object {
        const val MAX_ANGLE: Float = 30f
        /**
         * These objects are shared by every call, so computeOffset must not run on two threads at
         * once.
         */
        private val matrix: Matrix = Matrix()
        private val camera: Camera = Camera()
        private val points: FloatArray = FloatArray(2)

        // Horizontal shift of the page's far corner caused by the Y-axis rotation
        fun computeOffset(
            rotation: Float,
            width: Int,
            height: Int
        ): Float {
            matrix.reset()
            camera.save()
            camera.rotateY(Math.abs(rotation))
            camera.getMatrix(matrix)
            camera.restore()
            // Translating to the centre and back makes the rotation happen about the page centre
            // rather than its corner.
            matrix.preTranslate(
                -0.5f * width.toFloat(),
                -0.5f * height.toFloat()
            )
            matrix.postTranslate(
                0.5f * width.toFloat(),
                0.5f * height.toFloat()
            )
            points[0] = width.toFloat()
            points[1] = height.toFloat()
            matrix.mapPoints(points)
            return (width.toFloat() - points[0]) * (if (rotation > 0.0f) 1.0f else -1.0f)
        }
    }

}
