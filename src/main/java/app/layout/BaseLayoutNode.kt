/*
 * Base for layout nodes with fixed width and height and a mutable mode; subclasses supply layout.
 * Nodes built through the mask constructor start in mode 0.
 */
package app.layout

import androidx.compose.runtime.U0_2
import androidx.compose.runtime.c_2
import app.metadata.SizeConstraints
import securitykey.SecurityKeyManager

abstract class BaseLayoutNode(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField var mode: Int,
    // Only distinguishes this constructor's signature.
    marker: Byte,
) {
    // Bits of defaultsMask replace width (1) and height (2) with 0.
    constructor(width: Int, height: Int, defaultsMask: Int) : this(
        if ((defaultsMask and 1) != 0) 0 else width,
        if ((defaultsMask and 2) != 0) 0 else height,
        0,
        0,
    )

    abstract fun layout(
        modifier: LayoutModifier,
        earbudConnectionManager: c_2,
        layoutInput: U0_2,
        securityKey: SecurityKeyManager,
    )

    /**
     * An anonymous subclass has no simple name, so it prints as an empty string.
     */
    override fun toString(): String =
        when (mode) {
            0 -> this::class.simpleName ?: ""
            else -> super.toString()
        }

    companion object {
        /**
         * Width and height are summed, e.g. width 10 and height 20 give SizeConstraints(30, 1, 1,
         * 0).
         */
        @JvmStatic
        fun toSizeConstraints(that: BaseLayoutNode): SizeConstraints = SizeConstraints(that.width + that.height, 1, 1, 0)
    }
}
