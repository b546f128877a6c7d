/*
 * Holds the density, layout direction, canvas and packed size that a draw scope renders with, and
 * gives them value equality. equals compares all four fields, checking size through
 * Sizes.sizeEquals, and hashCode chains the same four fields with the multiplier 31. The three
 * lateinit fields must be set before equals, hashCode or toString run.
 */
package drawscope

import androidx.compose.ui.graphics.l_2
import geometry.Sizes
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class DrawParams {
    lateinit var density: Density
    lateinit var layoutDirection: LayoutDirection
    lateinit var canvas: l_2

    @JvmField
    var size: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (!(other is DrawParams)) {
            return false
        }
        return this.density == other.density && this.layoutDirection == other.layoutDirection &&
            this.canvas == other.canvas && Sizes.sizeEquals(this.size, other.size)
    }

    override fun hashCode(): Int {
        val i = this.density.hashCode() * 31
        val i1 = (this.layoutDirection.hashCode() + i) * 31
        val i2 = (this.canvas.hashCode() + i1) * 31
        return this.size.hashCode() + i2
    }

    override fun toString(): String {
        return "DrawParams(density=" + this.density + ", layoutDirection=" + this.layoutDirection +
            ", canvas=" + this.canvas + ", size=" + Sizes.sizeToString(this.size) + ")"
    }
}
