/*
 * Produces thumbnail images of a video through a native library that is loaded and initialized
 * once, when the class is first used. setDataSource opens the file natively, and the thumbnail
 * getters then read pixel data at a timestamp. Each getter returns null when no native context
 * exists, when the native call returns nothing, or when the reported size is not positive. The
 * Bitmap form wraps the ARGB pixels and applies optional scaling and the reported rotation.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.FileDescriptor;
import java.nio.IntBuffer;

import logging.LogFormat;

/**
 * Loads a native library on first use and reads the width, height and rotation it reports.
 */
public class FFDecoder {
    private String mName = "ffdecoder";
    /**
     * None of these fields is assigned by Java code here, so their values come from the native
     * side; a zero mNativeContext means no file is open.
     */
    private long mNativeContext;
    private int mRotate;
    private int mHeight;
    private int mSize;
    private int mWidth;

    static {
        System.loadLibrary("vivo_media_jni");
        FFmpegDecoderInit();
    }

    private static native void FFmpegDecoderInit();

    private native byte[] getByteThumbnail(long pts, int option);

    private native int[] getIntThumbnail(long pts, int option);

    private native int open(String path, int mode);

    private native int release();

    public int close() {
        Logger.i(this.mName, "release ");
        // Returns -1 without a native call when nothing was opened.
        if (this.mNativeContext != 0) {
            return release();
        }
        return -1;
    }

    public Bitmap getBitmapThumbnail(long pTS) {
        return getBitmapThumbnail(pTS, 0, 0);
    }

    public Bitmap getBitmapThumbnail(long pTS, int dstWidth, int dstHeight) {
        Logger.i(this.mName, "getThumbnail time:" + pTS);
        if (this.mNativeContext == 0) {
            return null;
        }
        int[] data = getIntThumbnail(pTS, 3);
        if (data == null || this.mWidth <= 0 || this.mHeight <= 0) {
            Logger.w(this.mName, "getThumbnail fail");
            return null;
        }
        // The int array is copied straight into an ARGB_8888 bitmap of the reported size, so it
        // must hold at least width times height pixels.
        Bitmap decodedBitmap = Bitmap.createBitmap(this.mWidth, this.mHeight, Bitmap.Config.ARGB_8888);
        decodedBitmap.copyPixelsFromBuffer(IntBuffer.wrap(data));
        Matrix matrix = null;
        // A target dimension of 0 keeps that side unchanged: for a 1920x1080 frame with dstWidth
        // 480 and dstHeight 0 the scale is 0.25 by 1, giving 480x1080.
        if (!(dstWidth == 0 || this.mWidth == dstWidth) || !(dstHeight == 0 || this.mHeight == dstHeight)) {
            matrix = new Matrix();
            matrix.preScale(dstWidth == 0 ? 1f : (float) dstWidth / this.mWidth, dstHeight == 0 ? 1f : (float) dstHeight / this.mHeight);
        }
        if (this.mRotate != 0) {
            if (matrix == null) {
                matrix = new Matrix();
            }
            matrix.preRotate(this.mRotate);
        }
        if (matrix != null) {
            // Scaling and rotation are combined into one matrix and applied with filtering in a
            // single copy.
            return Bitmap.createBitmap(decodedBitmap, 0, 0, this.mWidth, this.mHeight, matrix, true);
        }
        return decodedBitmap;
    }

    public byte[] getByteThumbnail(long pTS) {
        Logger.i(this.mName, "getThumbnail time:" + pTS);
        if (this.mNativeContext == 0) {
            return null;
        }
        byte[] data = getByteThumbnail(pTS, 3);
        if (data == null || this.mWidth <= 0 || this.mHeight <= 0) {
            Logger.w(this.mName, "getThumbnail fail");
            return null;
        }
        return data;
    }

    public int[] getIntThumbnail(long pTS) {
        Logger.i(this.mName, "getThumbnail time:" + pTS);
        if (this.mNativeContext == 0) {
            return null;
        }
        int[] data = getIntThumbnail(pTS, 3);
        if (data == null || this.mWidth <= 0 || this.mHeight <= 0) {
            Logger.w(this.mName, "getThumbnail fail");
            return null;
        }
        return data;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public int getRotate() {
        return this.mRotate;
    }

    public int setDataSource(String path) {
        LogFormat.logConcat("setDataSource ", path, this.mName);
        // The native open returns 0 on success; any other value is turned into -1.
        if (open(path, 1) == 0) {
            return 0;
        }
        Logger.e(this.mName, "open file failed!");
        return -1;
    }

    public int setDataSource(FileDescriptor fd) {
        return -1;
    }
}
