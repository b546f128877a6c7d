package com.vivo.videoeditorsdk.themeloader;

import android.graphics.Bitmap;

/**
 * Reads the files of a theme package: text, raw bytes, bitmaps and GL textures, by path inside the
 * package.
 */
public interface ThemeFileLoader {
    Bitmap loadBitmap(String path);

    byte[] loadBufferFromFile(String fileName);

    String loadStringFromFile(String fileName);

    int loadTexture(String textureName);

    int loadTextureAbsolutePath(String imagePath);
}
