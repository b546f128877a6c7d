/*
 * A Glide bitmap transformation whose corner radius comes from each source bitmap rather than the
 * requested output size; all instances are equal and share one cache key.
 */
package transform

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Rounds the corners of a loaded picture; the radius is an eighth of the picture's shorter side.
 */
class RoundCornerTransform : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Integer division: a 400×300 picture gets a radius of 37, and a side under 8 px gives 0.
        val radius = minOf(toTransform.width, toTransform.height) / 8
        return TransformationUtils.roundedCorners(pool, toTransform, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is RoundCornerTransform

    override fun hashCode(): Int = ID.hashCode()

    companion object {
        private const val ID = "transform.RoundCornerTransform"
    }
}
