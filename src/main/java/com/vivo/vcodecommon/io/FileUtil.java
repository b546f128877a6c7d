/*
 * Reads and writes whole files as bytes or UTF-8 text and deletes files. Every I/O failure becomes
 * a logged warning or error and a null or false result instead of an exception. Each stream is
 * closed through IoUtil.closeQuietly in a finally block, whether the copy succeeded or not.
 */
package com.vivo.vcodecommon.io;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File reads and writes of the SDK; failures are logged and answered with null or false.
 */
public final class FileUtil {
    private static final String TAG = RuleUtil.genTag("FileUtil");

    private FileUtil() {
    }

    /**
     * False both when there is nothing to delete and when the delete fails; only the failure is
     * logged.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            LogUtil.w(TAG, "delete file fail " + file.getName());
        }
        return deleted;
    }

    /**
     * The whole file; null when it is missing or cannot be read.
     */
    public static byte[] readFileData(File file) {
        // A directory or a missing path is answered with null before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The initial capacity is the file length, at least 32, so most reads fill the buffer
            // without regrowing.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buffer = new byte[8192];
            int len;
            // Reads to end of stream rather than to the recorded length, so bytes appended after
            // length() was taken are still returned.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.e(TAG, "read file error " + file.getName(), e);
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /**
     * The file as UTF-8 text; null when it cannot be read.
     */
    public static String readFile(File file) {
        byte[] data = readFileData(file);
        // Bytes that are not valid UTF-8 are replaced in the decoded text, not rejected.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static boolean writeFile(File file, String content) {
        return content != null && writeFileData(file, content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the data in place of the file's content, creating missing parent folders.
     */
    public static boolean writeFileData(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        // mkdirs is tried only when the parent is missing; a failed create returns before the file
        // is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LogUtil.w(TAG, "create dir fail " + parent.getName());
            return false;
        }
        OutputStream out = null;
        try {
            // FileOutputStream without append truncates any existing content, so on success the
            // file holds exactly data.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "write file error " + file.getName(), e);
            return false;
        } finally {
            IoUtil.closeQuietly(out);
        }
    }
}
