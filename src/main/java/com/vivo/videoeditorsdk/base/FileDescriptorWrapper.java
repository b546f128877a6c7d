/*
 * Wraps a file source, either a path (plain file or asset) or an existing FileDescriptor with an
 * offset and length, and turns it lazily into a FileDescriptor plus the byte range to read. For a
 * path, getFileDescriptor opens the file on its first call and caches the result. Assets are
 * opened through the AssetManager, and their offset and length are taken from the asset
 * descriptor. Plain files are opened through a FileInputStream. close releases only what
 * getFileDescriptor opened, so a descriptor passed in directly is left to whoever supplied it.
 */
package com.vivo.videoeditorsdk.base;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class FileDescriptorWrapper {
    private static final String TAG = "FileDescriptorWrapper";

    private FileDescriptor mFileDescriptor;
    private AssetFileDescriptor mAssetFd;
    private String mPath; // 可能是asset文件
    private long mOffset = 0;
    /**
     * The default length means "to the end": Long.MAX_VALUE is 2^63-1, and shifting it right by 4
     * gives 2^59-1, far beyond any real file size.
     */
    private long mLength = Long.MAX_VALUE >> 4;
    private FileInputStream mFIS;


    public FileDescriptorWrapper(String path) {
        mPath = path;
    }

    public FileDescriptorWrapper(String path, long offset, long len) {
        mPath = path;
        mOffset = offset;
        mLength = len;
    }

    public FileDescriptorWrapper(FileDescriptor fd, long offset, long len) {
        mFileDescriptor = fd;
        mOffset = offset;
        mLength = len;
    }

    public FileDescriptorWrapper(FileDescriptor fd) {
        mFileDescriptor = fd;
    }

    public void close() {
        // Descriptor-based wrappers skip this block, so their FileDescriptor is neither closed nor
        // cleared. Once a path wrapper is closed, its cached stream and asset descriptor are null
        // again, so the next getFileDescriptor call reopens the file.
        if (mPath != null) {
            try {
                if (mFIS != null) mFIS.close();
                if (mAssetFd != null) mAssetFd.close();
                mFIS = null;
                mAssetFd = null;
                mFileDescriptor = null;
            } catch (Exception e) {
                LogJoiner.t(e, new StringBuilder("close err:"), TAG);
            }
        }
    }

    public FileDescriptor getFileDescriptor() {
        if (mPath != null) {
            // The asset prefix is stripped before openFd. The asset's start offset and length then
            // replace any offset and length given to the constructor, because an asset can sit
            // inside the APK at a nonzero offset.
            if (FileUtil.isAssetPath(mPath)) {
                if (mAssetFd == null) {
                    AssetManager am = VideoEditorConfig.getContext().getAssets();
                    String prefix = FileUtil.getAssetPathPrefix(mPath);
                    try {
                        String assetsFilPath = mPath.substring(prefix.length());
                        Logger.v(TAG, "assetsFilPath " + assetsFilPath);
                        mAssetFd = am.openFd(assetsFilPath);

                        if (mAssetFd != null) {
                            mFileDescriptor = mAssetFd.getFileDescriptor();
                            mOffset = mAssetFd.getStartOffset();
                            mLength = mAssetFd.getLength();
                        } else {
                            Logger.e(TAG, "load " + assetsFilPath + "failed");
                        }
                    } catch (Exception e) {
                        // On failure the method returns null and caches nothing, so a later call
                        // tries to open the asset again.
                        mFileDescriptor = null;
                        Logger.e(TAG, "err:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else if (mFIS == null) {
                try {
                    mFIS = new FileInputStream(new File(mPath));
                    mFileDescriptor = mFIS.getFD();
                } catch (Exception e) {
                    // As with assets, a failed open leaves mFIS null, so the next call retries.
                    mFileDescriptor = null;
                    Logger.e(TAG, "err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        return mFileDescriptor;
    }

    public long getLength() {
        return mLength;
    }

    public long getOffset() {
        return mOffset;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * A path counts as valid without being opened, while a descriptor must still report valid(). A
     * negative offset or length fails in either case.
     */
    public boolean isValid() {
        return ((((mFileDescriptor != null) && mFileDescriptor.valid()) ||
                (mPath != null))
                && (mOffset >= 0)
                && (mLength >= 0));
    }

    @Override
    public String toString() {
        return super.toString() + "path=" + mPath + ":offset=" + mOffset + ",len=" + mLength;
    }
}
