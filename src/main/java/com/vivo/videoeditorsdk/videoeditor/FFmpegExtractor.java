/*
 * Exposes a native sample extractor through the same set of calls as Android's MediaExtractor:
 * open, track formats, selection, seek, read, advance and release. The static block loads the
 * library and runs the one-time native init before any instance is used. setDataSource turns a
 * nonzero openInput result into an IOException, so callers must handle failure there rather than
 * by checking a return code.
 */
package com.vivo.videoeditorsdk.videoeditor;

import android.media.MediaFormat;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.videoeditorsdk.utils.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;

public class FFmpegExtractor
{
    /**
     * These seek modes use the same values as MediaExtractor's constants of the same names and are
     * passed as the mode argument to seekTo.
     */
    public static final int SEEK_TO_CLOSEST_SYNC = 2;
    public static final int SEEK_TO_NEXT_SYNC = 1;
    public static final int SEEK_TO_PREVIOUS_SYNC = 0;
    private String TAG;
    private long mNativeContext;

    private static native void FFmpegInit();

    private native int openInput(String path);

    public native boolean advance();

    public final native int getTrackCount();

    public native int getSampleFlags();

    public native long getSampleTime();

    public native int getSampleTrackIndex();

    public native int readSampleData(ByteBuffer buffer, int offset);

    public native long[] getIndexTable(int trackIndex);

    public native MediaFormat getTrackFormat(int index);

    public native void seekTo(long timeUs, int mode);

    public native void selectTrack(int index);

    public final native void release();

    public native void unselectTrack(int index);

    static
    {
        System.loadLibrary("VideoEditorSDK_jni");
        FFmpegInit();
    }

    public FFmpegExtractor()
    {
        this.TAG = "FFmpegExtractor";
    }

    public void setDataSource(String path)
            throws IOException
    {
        StringUtils2.logConcat("setDataSource ", path, this.TAG);
        if (openInput(path) != 0)
        {
            Logger.e(this.TAG, "open file failed!");
            throw new IOException("setDataSource exception");
        }
    }
}
