package gesture

/**
 * Layout of the dynamic action buttons under the editing sticker: half icon width and height,
 * the button width and the gap between sticker and buttons (all in px).
 */
class DynamicBtnParams(
    val halfWidth: Float,
    val halfHeight: Float,
    val width: Float,
    val spacing: Float
)
