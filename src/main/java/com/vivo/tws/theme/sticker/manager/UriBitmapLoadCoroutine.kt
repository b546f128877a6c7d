/*
 * Loads a Bitmap from a Uri through the loader. If the first decode gives null, it logs a warning
 * and tries exactly once more, returning that second result even if it is null.
 */
package com.vivo.tws.theme.sticker.manager

import android.graphics.Bitmap
import android.net.Uri
import logutil.TwsLogUtils

class UriBitmapLoadCoroutine(
    private val loader: StickerBitmapLoader,
    private val uri: Uri
) {
    fun run(): Bitmap? {
        val first = loader.decodeBitmapFromUri(uri)
        if (first != null) return first
        TwsLogUtils.logWarning("StickerBitmapLoader", "loadBitmapFromUri: first decode failed, retry once for uri=$uri")
        return loader.decodeBitmapFromUri(uri)
    }
}
