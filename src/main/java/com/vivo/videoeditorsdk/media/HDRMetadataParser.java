/*
 * Java front end for a native HDR metadata parser loaded from the VideoEditorSDK_jni library. A
 * caller first calls parse, which hands the byte array to openInput. It then reads the knee point,
 * anchors, distribution values and other fields, or requests a tone map, and finally calls
 * release. The wrappers without an index argument all pass index 0 to the native methods.
 */
package com.vivo.videoeditorsdk.media;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

/**
 * @ingroup video_editor_sdk_api
 * @brief 视频流（mpeg4文件）的hdr元数据
 */
public class HDRMetadataParser {
    static {
        // The library must be loaded before parserInit, because that native call has no
        // implementation until then.
        System.loadLibrary("VideoEditorSDK_jni");
        parserInit();
    }

    private static native void parserInit();

    public native int openInput(byte[] in);

    public native int[] getDistributionValues(int index);

    public native int[] nativeGetDistributionIndex(int index);

    public native int[] getBezierCurveAnchors(int index);

    public native int getKneePointX(int index);

    public native int getKneePointY(int index);

    public native int nativeGetAverageRGB(int index);

    public native int nativeGetMaxScl(int index)[];

    public native int nativeTargetedSystemDisplayMaximumLuminance();

    public native byte[] toneMap(int index, float KRL0, float KRL1, float KRA1, float KR, float KA1);

    public final native void release();

    private long mNativeContext; //mpg4 parser共享指针

    private String TAG = "HDRMetadataParser";

    public int getKneePointX() {
        return getKneePointX(0);
    }

    public int getKneePointY() {
        return getKneePointY(0);
    }

    public int[] getBezierCurveAnchors() {
        return getBezierCurveAnchors(0);
    }

    public int getAverageRGB() {
        return nativeGetAverageRGB(0);
    }

    public int[] getMaxScl() {
        return nativeGetMaxScl(0);
    }

    public int getTargetedSystemDisplayMaximumLuminance() {
        return nativeTargetedSystemDisplayMaximumLuminance();
    }

    public int[] getDistributionValues() {
        return getDistributionValues(0);
    }

    public int[] getDistributionIndex() {
        return nativeGetDistributionIndex(0);
    }

    /**
     * Takes the same five curve parameters as the native overload and fixes the index at 0.
     */
    public byte[] toneMap(float KRL0, float KRL1, float KRA1, float KR, float KA1) {
        return toneMap(0, KRL0, KRL1, KRA1, KR, KA1);
    }

    //返回0成功
    public int parse(byte[] buffer) {
        // A null buffer is logged with size 0 and is still passed to openInput.
        Logger.i(TAG, "parse array " + buffer + " size " + ((buffer == null) ? 0 : buffer.length));
        int ret = openInput(buffer);
        if (ret != 0) {
            LogJoiner.s(ret, "parse failed! ret ", TAG);
        }
        return ret;
    }
}
