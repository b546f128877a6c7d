// Stands in for the media-effect SDK's file helpers (com.vivo.mediaeffectsdk, not in this tree
// and not served): files on disk, or inside the app assets when an AssetManager is given.
package com.vivo.mediaeffectsdk.common.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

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

    private static String assetName(String path) {
        for (String prefix : ASSET_PREFIXES) {
            if (path.startsWith(prefix)) {
                path = path.substring(prefix.length());
                break;
            }
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf(File.separator);
        return index < 0 ? "" : path.substring(0, index);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path, AssetManager assetManager) {
        if (path == null) {
            return false;
        }
        if (assetManager == null) {
            return fileExists(path);
        }
        try (InputStream in = assetManager.open(assetName(path))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isDirectory(String path, AssetManager assetManager) {
        if (path == null) {
            return false;
        }
        if (assetManager == null) {
            return new File(path).isDirectory();
        }
        try {
            String[] names = assetManager.list(assetName(path));
            return names != null && names.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    public static String[] getDirListFileName(String path, AssetManager assetManager) {
        if (path == null) {
            return null;
        }
        if (assetManager == null) {
            return new File(path).list();
        }
        try {
            return assetManager.list(assetName(path));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The text of the file, or null when it cannot be read.
     */
    public static String getStringFromPath(String path, AssetManager assetManager) {
        if (path == null) {
            return null;
        }
        try (InputStream in = assetManager == null ? new FileInputStream(path) : assetManager.open(assetName(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
