/*
 * Keeps model, view, projection and MVP matrices and publishes all four through
 * sharedContext.bypass on every update. Setters only raise dirty flags when a value really
 * changes. updateMatrices rebuilds the projection from the viewport aspect and then the model from
 * scale, rotation and translation. It rebuilds the MVP only when either of those changed.
 */
package app.renderer.matrix

import android.opengl.Matrix
import app.gl.base.SharedContext
import javax.microedition.khronos.opengles.GL10

class MatrixState {

    companion object {
        const val KEY_MATRIX_MVP = "key_matrix_mvp"
        const val KEY_MATRIX_MODEL = "key_matrix_model"
        const val KEY_MATRIX_VIEW = "key_matrix_view"
        const val KEY_MATRIX_PROJECTION = "key_matrix_projection"
    }

    /**
     * Each is a 4x4 matrix in the 16-float layout used by android.opengl.Matrix.
     */
    private val modelMatrix = FloatArray(16)

    private val viewMatrix = FloatArray(16)

    private var projectionMatrix = FloatArray(16)

    private var mvpMatrix = FloatArray(16)

    private var scaleX = 1F

    private var scaleY = 1F

    private var translateX = 0F

    private var translateY = 0F

    private var rotationAngle = 0F

    private var rotationX = 0F

    private var rotationY = 0F

    private var rotationZ = 1F

    private var viewportWidth = 0

    private var viewportHeight = 0

    /**
     * Half extents of the last orthographic volume. They are reused so that a translation of 1
     * moves by the full visible width or height.
     */
    private var projectionHalfWidth = 1F

    private var projectionHalfHeight = 1F

    private var modelDirty = true

    private var projectionDirty = true

    private fun createRotationMatrix(
        angle: Float,
        x: Float,
        y: Float,
        z: Float
    ): FloatArray {
        val matrix = FloatArray(16)
        Matrix.setIdentityM(matrix, 0)
        Matrix.rotateM(matrix, 0, angle, x, y, z)
        return matrix
    }

    private fun createScaleMatrix(x: Float, y: Float): FloatArray {
        val matrix = FloatArray(16)
        Matrix.setIdentityM(matrix, 0)
        Matrix.scaleM(matrix, 0, x, y, 1f)
        return matrix
    }

    private fun createTranslationMatrix(
        x: Float,
        y: Float
    ): FloatArray {
        val matrix = FloatArray(16)
        Matrix.setIdentityM(matrix, 0)
        Matrix.translateM(matrix, 0, x, y, 0f)
        return matrix
    }

    /**
     * The camera sits at z=5 looking at the origin with +Y up. With near 3 and far 7, the z=0
     * plane lies in the middle of the depth range.
     */
    init {
        Matrix.setIdentityM(viewMatrix, 0)
        Matrix.setLookAtM(
            viewMatrix,
            0,
            0F,
            0F,
            5F,
            0F,
            0F,
            0F,
            0F,
            1F,
            0F
        )
    }

    fun setScale(x: Float, y: Float) {
        // Floats are compared exactly; setting the same values again leaves the flags alone, so no
        // rebuild happens.
        if (scaleX != x || scaleY != y) {
            scaleX = x
            scaleY = y
            modelDirty = true
        }
    }

    fun setRotation(
        angle: Float,
        x: Float,
        y: Float,
        z: Float
    ) {
        if (rotationAngle != angle || rotationX != x ||
            rotationY != y || rotationZ != z
        ) {
            rotationAngle = angle
            rotationX = x
            rotationY = y
            rotationZ = z
            modelDirty = true
        }
    }

    /**
     * Only the projection is marked here; the model is marked during the update, because
     * translation depends on the new extents.
     */
    fun setViewport(width: Int, height: Int) {
        if (viewportWidth != width || viewportHeight != height) {
            viewportWidth = width
            viewportHeight = height
            projectionDirty = true
        }
    }

    fun setTranslation(x: Float, y: Float) {
        if (translateX != x || translateY != y) {
            translateX = x
            translateY = y
            modelDirty = true
        }
    }

    fun updateMatrices(gl: GL10, sharedContext: SharedContext) {
        // This is captured before the flags are reset, so the MVP is rebuilt if either part
        // changed.
        val changed = modelDirty || projectionDirty

        if (projectionDirty) {
            projectionDirty = false
            // For example, 1920x1080 gives 1.78, so x spans -1.78..1.78 and y spans -1..1, while
            // 1080x1920 gives y spanning -1.78..1.78. A height of 0 yields an infinite or NaN
            // ratio.
            val aspectRatio = (viewportWidth * 1f) / viewportHeight
            val halfWidth: Float
            val halfHeight: Float
            if (aspectRatio > 1f) {
                halfWidth = aspectRatio
                halfHeight = 1f
            } else {
                halfWidth = 1f
                halfHeight = 1f / aspectRatio
            }
            Matrix.setIdentityM(projectionMatrix, 0)
            Matrix.orthoM(
                projectionMatrix, 0, -halfWidth, halfWidth,
                -halfHeight, halfHeight, 3f, 7f
            )
            projectionHalfWidth = halfWidth
            projectionHalfHeight = halfHeight
            // Translation is scaled by the half extents, so any projection change forces a model
            // rebuild.
            modelDirty = true
        }
        if (modelDirty) {
            modelDirty = false
            Matrix.setIdentityM(modelMatrix, 0)

            Matrix.multiplyMM(
                modelMatrix, 0,
                createScaleMatrix(scaleX, scaleY), 0,
                modelMatrix, 0
            )
            Matrix.multiplyMM(
                modelMatrix, 0,
                createRotationMatrix(
                    rotationAngle, rotationX,
                    rotationY, rotationZ
                ), 0,
                modelMatrix, 0
            )
            // Example: with a half width of 1.78, translateX 0.5 moves by 1.78 units, which is
            // half the visible width.
            Matrix.multiplyMM(
                modelMatrix, 0,
                createTranslationMatrix(
                    translateX * projectionHalfWidth * 2f,
                    translateY * projectionHalfHeight * 2f
                ), 0,
                modelMatrix, 0
            )

        }



        // When nothing was dirty, the previous MVP is published unchanged.
        if (changed) {
            Matrix.setIdentityM(mvpMatrix, 0)
            Matrix.multiplyMM(
                mvpMatrix, 0,
                viewMatrix, 0,
                modelMatrix, 0
            )
            Matrix.multiplyMM(
                mvpMatrix, 0,
                projectionMatrix, 0,
                mvpMatrix, 0
            )
        }

        sharedContext.bypass.putFloats(KEY_MATRIX_MVP, mvpMatrix)
        sharedContext.bypass.putFloats(KEY_MATRIX_MODEL, modelMatrix)
        sharedContext.bypass.putFloats(KEY_MATRIX_VIEW, viewMatrix)
        sharedContext.bypass.putFloats(KEY_MATRIX_PROJECTION, projectionMatrix)
    }
}
