/*
 * Writes debug PNG snapshots of bitmaps or GL textures to a fixed dump folder on external storage.
 */
package com.vivo.videoeditorsdk.utils;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.render.GlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DumpUtil {

    public static void dumpBitmap(int texture, int w, int h, boolean isRGB,
                                  String name) {
        Bitmap bitmap = GlUtil.textureToBitmap(texture, w, h, isRGB);
        DumpUtil.dumpBitmap(bitmap, name);
    }

    public static void dumpBitmap(Bitmap bitmap, String name) {
        File dir = new File("/sdcard/VideoEditor/dump");
        if (!dir.exists()){
            dir.mkdirs();
        }
        String path = "/sdcard/VideoEditor/dump" + File.separator + name + ".png";
        File file = new File(path);
        // An older file with the same name is deleted first, so each name keeps only its latest
        // dump.
        if (file.exists()){
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG,90,out);
            out.flush();
            // IOExceptions are swallowed, so the caller gets no sign that a write failed.
            out.close();
        } catch ( IOException io) {

        }
    }
}
