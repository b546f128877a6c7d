package bitmap

import android.graphics.Bitmap

/**
 * Result of a bitmap load: the loaded bitmap, or the fallback bitmap and the cause of the failure.
 */
interface BitmapLoadListener {
    fun onBitmapLoaded(bitmap: Bitmap?)

    fun onBitmapLoadFailed(bitmap: Bitmap?, cause: String?)
}
