/*
 * Loads a theme's bitmaps, raw bytes, UTF-8 text and GL textures from the Android asset tree. Most
 * names are resolved relative to the theme folder given at construction; loadTextureAbsolutePath
 * takes its path as is. A texture is made by loading a bitmap, uploading it through GlUtil and
 * recycling the bitmap. Failures are logged and come back as null, or as texture id 0, instead of
 * as exceptions.
 */
package com.vivo.videoeditorsdk.themeloader;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetsThemeFileLoader implements ThemeFileLoader {
    /**
     * Asset folder prefix, joined with File.separator to each relative name. For example,
     * "themes/a" and "bg.png" give "themes/a/bg.png".
     */
    String mThemePath;
    static String TAG = "AssetsTheme";

    public AssetsThemeFileLoader(String themePath) {
        Logger.v(TAG, "AssetsTheme path " + themePath);
        mThemePath = themePath;
    }

    @Override
    public Bitmap loadBitmap(String path) {
        AssetManager assetManager = VideoEditorConfig.getResource().getAssets();
        Bitmap bitmap = null;
        try {
            String filePath = mThemePath + File.separator + path;
            Logger.v(TAG, "loadBitmap, image path " + filePath);
            InputStream inputStream = assetManager.open(filePath);
            // A null from decodeStream, meaning the data could not be decoded, is returned as is,
            // the same as the IOException path.
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            Logger.w(TAG, "loadBitmap exception " + e);
        }
        return bitmap;
    }

    @Override
    public byte[] loadBufferFromFile(String fileName) {
        String filePath = mThemePath + File.separator + fileName;
        Resources resources = VideoEditorConfig.getResource();
        Logger.v(TAG, "loadStringFromFile " + filePath);
        try {
            InputStream inputStreamReader =  resources.getAssets().open(filePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch = 0;
            // Copies one byte at a time until read returns -1 at the end of the stream, so the
            // whole asset is held in memory before it is returned.
            while ((ch = inputStreamReader.read()) != -1) {
                bos.write(ch);
            }

            byte[] data;
            data = bos.toByteArray();
            bos.close();
            inputStreamReader.close();
            return data;
        } catch (FileNotFoundException e) {
            Logger.w(TAG, "file not found " + filePath);
        } catch (IOException e) {
            Logger.w(TAG, "loadBufferFromFile exception " + e);
        }
        return null;
    }

    @Override
    public String loadStringFromFile(String fileName) {
        try {
            //读取文件
            byte[] buffer = loadBufferFromFile(fileName);
            // A missing or unreadable asset gives null here, not an empty string.
            if (null == buffer) {
                return null;
            }
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            Logger.w(TAG, "loadStringFromFile exception " + e);
        }
        return null;
    }

    @Override
    public int loadTexture(String textureName) {
        Logger.v(TAG, "loadTexture path " + textureName);
        String imagePath = mThemePath + File.separator + textureName;
        return loadTextureAbsolutePath(imagePath);
    }

    @Override
    public int loadTextureAbsolutePath(String imagePath) {
        Logger.v(TAG, "loadTextureAbsolutePath, image path " + imagePath);
        // Unlike loadTexture, no theme folder prefix is added; the path goes to FileUtil
        // unchanged.
        Bitmap bitmap = FileUtil.loadBitmapFromAssets(imagePath);
        if (null != bitmap) {
            // The bitmap is recycled right after upload, so only the GL texture remains. A return
            // of 0 means no bitmap could be loaded.
            int textureId = GlUtil.initTexture(bitmap);
            bitmap.recycle();
            return textureId;
        } else {
            return 0;
        }
    }
}
