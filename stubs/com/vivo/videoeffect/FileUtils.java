// Stands in for the image-processing engine's file helpers (com.vivo.videoeffect, a native GL effect
// engine not in this tree and not served): paths inside the app assets, written with an
// "assets:/" or "file:///android_asset/" prefix, and reading them through an AssetManager.
package com.vivo.videoeffect;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String[] ASSET_PREFIXES = {"assets:/", "file:///android_asset/"};

    public static boolean isAssetPath(String path) {
        if (path == null) {
            return false;
        }
        for (String prefix : ASSET_PREFIXES) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The path inside the assets, without its asset prefix; other paths come back unchanged.
     */
    public static String getNoPreAssetPath(String path) {
        if (path == null) {
            return null;
        }
        for (String prefix : ASSET_PREFIXES) {
            if (path.startsWith(prefix)) {
                return path.substring(prefix.length());
            }
        }
        return path;
    }

    public static boolean isAssetFileExist(AssetManager assetManager, String assetPath) {
        try (InputStream in = assetManager.open(assetPath)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The decoded image at assetPath, or null when it cannot be read.
     */
    public static Bitmap getBitmapFromAssets(AssetManager assetManager, String assetPath) {
        try (InputStream in = assetManager.open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
