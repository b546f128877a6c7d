package rescompat

import android.util.TypedValue

/** One TypedValue reused for resource look-ups on the main thread. */
object TypedValueCache {
    @JvmField
    val cache = TypedValue()
}
