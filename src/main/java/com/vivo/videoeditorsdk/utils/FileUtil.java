/*
 * Reads and writes files for the editor, choosing between the app's AssetManager and the plain
 * file system by the path's prefix. Asset paths lose their prefix before AssetManager.open, while
 * file paths go to FileInputStream or BitmapFactory unchanged. Read failures are logged and turned
 * into null, "" or false, and unZipFolder is the one method that throws an IOException to its
 * caller.
 */
package com.vivo.videoeditorsdk.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File and asset helpers. An asset path starts with "assets:/" or "file:///android_asset/"; the
 * rest is the path inside the app's assets.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static boolean isAssetPath(String path) {
        return getAssetPathPrefix(path).length() > 0;
    }

    /**
     * The asset prefix the path starts with, or "" for a plain file path.
     */
    public static String getAssetPathPrefix(String path) {
        // A null path matches no prefix and counts as a plain file path.
        if (path != null) {
            if (path.startsWith(VideoEditorConfig.ASSTESFILEPREFIX)) {
                return VideoEditorConfig.ASSTESFILEPREFIX;
            }
            if (path.startsWith(VideoEditorConfig.ANDROIDASSETSFILEPREFIX)) {
                return VideoEditorConfig.ANDROIDASSETSFILEPREFIX;
            }
        }
        return "";
    }

    /**
     * A path without a prefix comes back whole, while a null path throws NullPointerException
     * because substring is called on it.
     */
    public static String getNoPreAssetPath(String path) {
        return path.substring(getAssetPathPrefix(path).length());
    }

    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Copies in 8 KB chunks until read returns -1, so the whole file ends up in one array and
        // costs its full size in heap.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static AssetManager getAssets() {
        // An asset read needs VideoEditorConfig to hold a context first.
        return VideoEditorConfig.getContext().getAssets();
    }

    public static byte[] loadBufferFromAssets(String name) {
        // Try-with-resources closes the stream whether reading succeeds or throws.
        try (InputStream in = getAssets().open(getNoPreAssetPath(name))) {
            return readStream(in);
        } catch (IOException e) {
            Logger.w(TAG, "loadBufferFromAssets exception " + e);
        }
        return null;
    }

    public static byte[] loadBufferFromFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            Logger.w(TAG, "loadBufferFromFile exception " + e);
        }
        return null;
    }

    public static String loadStringFromAsset(String name) {
        byte[] data = loadBufferFromAssets(name);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static String loadStringFromFile(String path) {
        byte[] data = loadBufferFromFile(path);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The file's text, or "" when it cannot be read.
     */
    public static String getString(String path) {
        // Because null becomes "", callers cannot tell a missing file from an empty one.
        String text = isAssetPath(path) ? loadStringFromAsset(path) : loadStringFromFile(path);
        return text == null ? "" : text;
    }

    public static Bitmap loadBitmapFromAssets(String name) {
        try (InputStream in = getAssets().open(getNoPreAssetPath(name))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Logger.w(TAG, "loadBitmapFromAssets exception " + e);
        }
        return null;
    }

    public static Bitmap loadBitmap(String path) {
        if (isAssetPath(path)) {
            return loadBitmapFromAssets(path);
        }
        // decodeFile returns null for a missing file or one that is not an image, and does not
        // throw.
        return BitmapFactory.decodeFile(path);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless and ignores the quality value; the result is compress's own success
            // flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.w(TAG, "saveBitmapToFile exception " + e);
        }
        return false;
    }

    /**
     * Unpacks the zip file into outDir, creating folders as needed. Entries that would land
     * outside outDir are refused.
     */
    public static void unZipFolder(String zipPath, String outDir) throws IOException {
        File root = new File(outDir);
        root.mkdirs();
        // The trailing separator makes the prefix test exact. With root "/data/out", an entry that
        // resolves to "/data/outside/x" fails because it does not start with "/data/out/".
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" is refused with
                // an IOException, and entries already unpacked stay on disk.
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come before any entry for its folder, so the parent folders are
                // created for each file.
                target.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(target)) {
                    int len;
                    // zip.read returns -1 at the end of the current entry, so each file receives
                    // only its own bytes.
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
