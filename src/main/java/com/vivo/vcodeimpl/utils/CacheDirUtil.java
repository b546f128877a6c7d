package com.vivo.vcodeimpl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.io.File;
import java.net.URLConnection;

/**
 * The folder under the app's cache where file events keep their payloads until they are uploaded.
 * Stored records name their file relative to it.
 */
public final class CacheDirUtil {
    private static final String TAG = RuleUtil.genTag("CacheDirUtil");

    private static final String DIR_NAME = "vcode";

    private CacheDirUtil() {
    }

    public static String getDir() {
        Context context = TrackerConfigImpl.getInstance().getContext();
        return new File(context.getCacheDir(), DIR_NAME).getAbsolutePath();
    }

    /**
     * The path of a module's file relative to getDir.
     */
    public static String buildFilePath(String moduleId, String fileName) {
        return moduleId + "/" + fileName;
    }

    /**
     * Writes the event's data to filePath under getDir; the full path, or null when it fails.
     */
    public static String copyDataFile(String moduleId, byte[] data, String filePath, String eventId) {
        if (data == null || TextUtils.isEmpty(filePath)) {
            LogUtil.w(TAG, "copy data file params invalid " + moduleId + ", " + eventId);
            return null;
        }
        File file = new File(getDir(), filePath);
        if (!FileUtil.writeFileData(file, data)) {
            LogUtil.w(TAG, "copy data file fail " + moduleId + ", " + eventId);
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * The mime type the file name's extension stands for; application/octet-stream when unknown.
     */
    public static String getMimeType(String fileName) {
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }
}
