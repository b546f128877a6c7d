package gesture

/**
 * Receives the touch gestures of the sticker edit frame.
 */
interface GestureListener {

    fun onTouchMove(dx: Float, dy: Float)

    fun onRotate(degrees: Float)

    fun onTouchUp()

    /** Returns the action code of the button under (x, y), 0 when none. */
    fun hitTestButton(x: Float, y: Float, radius: Float, dynamicBtnParams: DynamicBtnParams): Int

    fun hitTestEdit(x: Float, y: Float): Boolean

    fun onScroll(dx: Float, dy: Float)

    fun onGestureEnd()

    fun onFling(velocityX: Float, velocityY: Float)
}
