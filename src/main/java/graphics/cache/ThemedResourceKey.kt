/*
 * Key for one resource id under one Theme; two keys are equal only when both the theme and the id
 * are equal.
 */
package graphics.cache

import android.content.res.Resources

internal class ThemedResourceKey(
    val resourceId: Int,
    val theme: Resources.Theme
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ThemedResourceKey) {
            return false
        }
        if (theme != other.theme) {
            return false
        }
        return resourceId == other.resourceId
    }

    override fun hashCode(): Int {
        // For example, a theme hashing to 2 with id 5 gives 67.
        return theme.hashCode() * 31 + resourceId.hashCode()
    }

    override fun toString(): String {
        return "Key(theme=$theme, id=$resourceId)"
    }
}
