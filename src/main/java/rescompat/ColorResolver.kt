package rescompat

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object ColorResolver {

    /** The ARGB colour of a colour resource in the given theme. */
    @JvmStatic
    fun resolve(resources: Resources, id: Int, theme: Resources.Theme?): Int =
        ResourcesCompat.getColor(resources, id, theme)
}
