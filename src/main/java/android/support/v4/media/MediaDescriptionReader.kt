package android.support.v4.media

import android.graphics.Bitmap
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle

/**
 * The fields of a framework [MediaDescription], read one by one when it is turned into the
 * compat description.
 */
object MediaDescriptionReader {

    @JvmStatic
    fun c(description: MediaDescription): CharSequence? = description.description

    @JvmStatic
    fun d(description: MediaDescription): Bundle? = description.extras

    @JvmStatic
    fun e(description: MediaDescription): Bitmap? = description.iconBitmap

    @JvmStatic
    fun f(description: MediaDescription): Uri? = description.iconUri

    @JvmStatic
    fun g(description: MediaDescription): String? = description.mediaId

    @JvmStatic
    fun h(description: MediaDescription): CharSequence? = description.subtitle

    @JvmStatic
    fun i(description: MediaDescription): CharSequence? = description.title
}
