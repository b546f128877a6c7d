/*
 * Decodes the image file at localPath into a Bitmap, giving null when BitmapFactory cannot decode
 * it.
 */
package com.vivo.tws.theme.sticker.manager

import android.graphics.Bitmap
import android.graphics.BitmapFactory

class LocalBitmapDecodeCoroutine(private val localPath: String) {
    fun run(): Bitmap? {
        return BitmapFactory.decodeFile(localPath)
    }
}
