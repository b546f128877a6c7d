/*
 * Builds a MediaExtractor from a wrapped descriptor, a raw descriptor range, or a path naming
 * either an asset or a regular file. Every variant releases the extractor and returns null when
 * setting the data source throws. Callers must therefore null-check the result and release any
 * extractor they get back.
 */
package com.vivo.videoeditorsdk.utils;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaExtractor;

import com.vivo.videoeditorsdk.base.FileDescriptorWrapper;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.FileDescriptor;

public class MediaUtils {
    private static final String TAG = "MediaUtils";

    /**
     * The wrapper is closed whether or not setDataSource succeeded, so the caller must not use it
     * afterwards.
     */
    public static MediaExtractor createExtractor(FileDescriptorWrapper fd) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(fd.getFileDescriptor(), fd.getOffset(), fd.getLength());
        } catch (Exception e) {
            Logger.e("MediaUtils", "createExtractor exception " + e);
            extractor.release();
            extractor = null;
        }
        fd.close();
        return extractor;
    }

    public static MediaExtractor createExtractor(FileDescriptor fd) {
        // Reads from the start of the descriptor with a fixed, very large length rather than the
        // file's real size.
        return createExtractor(fd, 0L, 576460752303423487L);
    }

    public static MediaExtractor createExtractor(FileDescriptor fd, long offset, long length) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(fd, offset, length);
            return extractor;
        } catch (Exception e) {
            Logger.e("MediaUtils", "createExtractor exception " + e);
            extractor.release();
            return null;
        }
    }

    public static MediaExtractor createExtractor(String filePath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            // Asset paths are opened through the AssetManager after stripping the prefix FileUtil
            // reports; any other string goes straight to setDataSource.
            if (FileUtil.isAssetPath(filePath)) {
                AssetManager am = VideoEditorConfig.getContext().getAssets();
                String assetsFilePath = filePath.substring(FileUtil.getAssetPathPrefix(filePath).length());
                if (Logger.getIsDebug()) {
                    Logger.v("MediaUtils", "assetsFilPath " + assetsFilePath);
                }
                // openFd needs the asset stored uncompressed in the package; otherwise it throws,
                // and the outer catch releases the extractor and returns null.
                AssetFileDescriptor afd = am.openFd(assetsFilePath);
                if (afd == null || afd.getFileDescriptor() == null) {
                    Logger.e("MediaUtils", "load media file failed");
                }
                try {
                    extractor.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    // The asset descriptor is closed in every case once setDataSource has run,
                    // whether it succeeded or threw.
                    afd.close();
                }
            } else {
                extractor.setDataSource(filePath);
            }
            return extractor;
        } catch (Exception e) {
            Logger.e("MediaUtils", "createExtractor exception " + e);
            extractor.release();
            return null;
        }
    }
}
