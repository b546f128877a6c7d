/*
 * Loads theme files by joining each name to the package folder given at construction with
 * File.separator and handing the full path to FileUtil for bytes, text or bitmaps. Because
 * FileUtil routes by prefix, the folder may be an asset path as well as a plain one. A texture is
 * made by decoding a bitmap, uploading it through GlUtil.initTexture and then recycling the
 * bitmap.
 */
package com.vivo.videoeditorsdk.themeloader;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Loads theme resources from a package folder on storage, resolving every relative name under
 * mThemePath.
 */
public class ExternalThemeFileLoader implements ThemeFileLoader {
    /**
     * Folder prefix for every relative name; it is neither checked nor normalized, so "img/a.png"
     * becomes mThemePath, then the separator, then "img/a.png".
     */
    String mThemePath;
    static String TAG = "ExternalTheme";

    public ExternalThemeFileLoader(String themePath) {
        Logger.v(TAG, "ExternalTheme path " + themePath);
        mThemePath = themePath;
    }

    @Override
    public Bitmap loadBitmap(String path) {
        String filePath = mThemePath + File.separator + path;
        Logger.v(TAG, "loadBitmap, image path " + filePath);
        return FileUtil.loadBitmap(filePath);
    }

    @Override
    public byte[] loadBufferFromFile(String fileName) {
        String filePath = mThemePath + File.separator + fileName;
        Logger.v(TAG, "loadBufferFromFile " + filePath);
        // Null when the file is missing or unreadable, so callers must check.
        return FileUtil.loadBufferFromFile(filePath);
    }

    @Override
    public String loadStringFromFile(String fileName) {
        // A missing or unreadable file gives null rather than an empty string, and any bytes read
        // are decoded as UTF-8.
        byte[] buffer = loadBufferFromFile(fileName);
        if (buffer == null) {
            return null;
        }
        return new String(buffer, StandardCharsets.UTF_8);
    }

    @Override
    public int loadTexture(String textureName) {
        Logger.v(TAG, "loadTexture path " + textureName);
        // Joins the name to the folder and reuses the absolute-path loader, so both entry points
        // share the decode, upload and recycle steps.
        return loadTextureAbsolutePath(mThemePath + File.separator + textureName);
    }

    @Override
    public int loadTextureAbsolutePath(String imagePath) {
        Logger.v(TAG, "loadTextureAbsolutePath, image path " + imagePath);
        Bitmap bitmap = FileUtil.loadBitmap(imagePath);
        // Returns 0 when decoding fails; 0 is never a name that GL generates for a texture.
        if (bitmap == null) {
            return 0;
        }
        int textureId = GlUtil.initTexture(bitmap);
        // Recycling frees the decoded pixels, so the bitmap must not be used after this line.
        bitmap.recycle();
        return textureId;
    }
}
