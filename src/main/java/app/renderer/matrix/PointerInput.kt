package app.renderer.matrix

/**
 * Touch input that moves the rendered picture: down scales, up translates, move rotates.
 */
interface PointerInput {
    fun onPointerDown(x: Float, y: Float)

    fun onPointerUp(x: Float, y: Float)

    /**
     * Both ends of the move are passed, so the rotation can be taken from start to end.
     */
    fun onPointerMove(startX: Float, startY: Float, endX: Float, endY: Float)
}
