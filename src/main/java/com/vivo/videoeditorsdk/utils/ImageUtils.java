/*
 * Decodes an asset image into an ARGB_8888 bitmap. It returns null rather than throwing when the
 * asset can't be opened, when decoding runs out of memory, or when the stream fails to close.
 */
package com.vivo.videoeditorsdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.preference.LogJoiner;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * The stream is closed in the finally block on every path. A stream the decoder can't read
     * also yields null, since lastBitmap then keeps its initial value.
     */
    public static Bitmap getBitmapFromAssets(Context context, String res) {
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap lastBitmap = null;
        try {
            is = assetManager.open(res);
            is.mark(Integer.MAX_VALUE);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // A fresh 512 KiB scratch buffer is allocated for the decoder on each call.
            options.inTempStorage = new byte[512 * 1024];
            lastBitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            Logger.e("ImageUtils", "getBitmapFromAssets first exception " + e);
        } catch (OutOfMemoryError e) {
            Logger.e("ImageUtils", "getBitmapFromAssets second exception " + e);
            // Out-of-memory is swallowed: lastBitmap stays null, so the caller gets null after the
            // garbage-collection request.
            System.gc();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                LogJoiner.k("getBitmapFromAssets third exception ", "ImageUtils", e);
                // a failed close discards the result
                return null;
            }
        }
        return lastBitmap;
    }
}
