package android.support.v4.media

import android.media.MediaDescription
import android.net.Uri

/** The media URI of a framework [MediaDescription], which it holds itself from API 23 on. */
object MediaUriReader {

    @JvmStatic
    fun a(description: MediaDescription): Uri? = description.mediaUri
}
