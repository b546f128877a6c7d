/*
 * Produces a 3D lookup table as a float array through native XDR processing. The input is either
 * HDR10+ metadata parsed from a byte buffer or LiveXDR curve coordinates. The constructor fills in
 * defaults for null arguments and creates a native instance, keeping its handle in a field. Both
 * getters pass that handle together with the same shared common-parameter object, and release
 * destroys the instance, so the getters belong between construction and release. Each getter
 * returns null when the native result is null, empty or starts with NaN.
 */
package com.vivo.videoeditorsdk.media;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class VivoXdrVideo {
    public static final String TAG = "VivoXdrVideo";
    /**
     * Handle returned by nativeVivoXdrVideoCreate in the constructor and passed unchanged to every
     * process and destroy call.
     */
    private long mVivoXdrVideoHandle;
    /**
     * Held by reference, so changes to its public fields after construction affect later LUT
     * requests.
     */
    private VivoXdrVideoProcessParamCommon mVivoXdrVideoProcessParamCommon;
    private VivoXdrVideoCreateParam mVivoXdrVideoCreateParam;

    //LiveXDR调节接口, 返回fp32数组, 无效时返回null
    public float[] getVivoLiveXdrVideo3DLUT(int[] xCoordHDR, int[] yCoordSDR, int[] yCoordHDR, int precision, float hdrCapacity, int useDynamicMeta) {
        // The caller's arrays are stored by reference in the parameter object, not copied.
        VivoXdrVideoProcessParamLiveXDR paramHDR10Plus = new VivoXdrVideoProcessParamLiveXDR(xCoordHDR, yCoordSDR, yCoordHDR, precision, hdrCapacity, useDynamicMeta);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "mVivoXdrVideoHandle " + mVivoXdrVideoHandle + " mVivoXdrVideoProcessParamCommon "
                    + mVivoXdrVideoProcessParamCommon + " paramHDR10Plus " + paramHDR10Plus);
        }

        float[] vivoLiveXdrVideo3DLUT = nativeVivoXdrVideoProcessLiveXDR(mVivoXdrVideoHandle, mVivoXdrVideoProcessParamCommon, paramHDR10Plus);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "vivoLiveXdrVideo3DLUT " + Arrays.toString(vivoLiveXdrVideo3DLUT));
        }
        // Only the first element is tested for NaN, so a result like [NaN, 0.5] is rejected while
        // [0.5, NaN] is returned as is.
        if ((vivoLiveXdrVideo3DLUT == null) || (vivoLiveXdrVideo3DLUT.length == 0) || Float.isNaN(vivoLiveXdrVideo3DLUT[0])) {
            Logger.e(TAG, "vivoLiveXdrVideo3DLUT invalid! " + Arrays.toString(vivoLiveXdrVideo3DLUT));
            return null;
        }
        return vivoLiveXdrVideo3DLUT;
    }

    //HDR10+视频调节接口, 返回fp32数组, 无效时返回null
    public float[] getVivoXdrVideo3DLUT(ByteBuffer byteBuffer) {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "byteBuffer is " + byteBuffer);
        }
        // Stays null when no buffer is given or parsing fails, and in that case null is what
        // reaches the native process call.
        VivoXdrVideoProcessParamHDR10Plus paramHDR10Plus = null;
        if (byteBuffer != null) {
            // ByteBuffer.array() returns the whole backing array regardless of position and limit,
            // and throws for read-only or non-array-backed buffers.
            byte[] buffer = byteBuffer.array();
            HDRMetadataParser hdrMetadataParser = new HDRMetadataParser();
            // Only a return value of 0 counts as success; any other value skips reading the
            // metadata.
            if (hdrMetadataParser.parse(buffer) == 0) {
                int[] anchors = hdrMetadataParser.getBezierCurveAnchors();
                int[] distributionIndex = hdrMetadataParser.getDistributionIndex();
                int[] distributionValues = hdrMetadataParser.getDistributionValues();
                int[] maxScl = hdrMetadataParser.getMaxScl();
                int kneePointX = hdrMetadataParser.getKneePointX();
                int kneePointY = hdrMetadataParser.getKneePointY();
                int averageRGB = hdrMetadataParser.getAverageRGB();
                int targetedSystemDisplayMaximumLuminance = hdrMetadataParser.getTargetedSystemDisplayMaximumLuminance();
                paramHDR10Plus = new VivoXdrVideoProcessParamHDR10Plus(anchors, distributionIndex, distributionValues, maxScl, kneePointX, kneePointY, averageRGB, targetedSystemDisplayMaximumLuminance);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, paramHDR10Plus + "");
                }
            } else {
                Logger.i(TAG, "HDRMetadataParser setDataSource failed.");
            }
            // The parser is released on both the success and failure paths, after its values have
            // been read.
            hdrMetadataParser.release();
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "mVivoXdrVideoHandle " + mVivoXdrVideoHandle + " mVivoXdrVideoProcessParamCommon "
                    + mVivoXdrVideoProcessParamCommon + " paramHDR10Plus " + paramHDR10Plus);
        }

        float[] vivoXdrVideo3DLUT = nativeVivoXdrVideoProcess(mVivoXdrVideoHandle, mVivoXdrVideoProcessParamCommon, paramHDR10Plus);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "vivoXdrVideo3DLUT " + Arrays.toString(vivoXdrVideo3DLUT));
        }
        // Same validity rule as the LiveXDR path.
        if ((vivoXdrVideo3DLUT == null) || (vivoXdrVideo3DLUT.length == 0) || Float.isNaN(vivoXdrVideo3DLUT[0])) {
            Logger.e(TAG, "vivoXdrVideo3DLUT invalid! " + Arrays.toString(vivoXdrVideo3DLUT));
            return null;
        }
        return vivoXdrVideo3DLUT;
    }

    public void release() {
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "release start. mVivoXdrVideoHandle is " + mVivoXdrVideoHandle);
        }
        // The native return code is only logged, not returned to the caller.
        int ret = nativeVivoXdrVideoDestroy(mVivoXdrVideoHandle);
        Logger.i(TAG, "release ret is " + ret);
    }

    public VivoXdrVideo(VivoXdrVideoProcessParamCommon vivoXdrVideoProcessParamCommon) {
        this(vivoXdrVideoProcessParamCommon, null);
    }

    /**
     * Null arguments are replaced with defaults before the native instance is created, so neither
     * parameter field is null after construction.
     */
    public VivoXdrVideo(VivoXdrVideoProcessParamCommon vivoXdrVideoProcessParamCommon, VivoXdrVideoCreateParam vivoXdrVideoCreateParam) {
        if (vivoXdrVideoProcessParamCommon != null) {
            mVivoXdrVideoProcessParamCommon = vivoXdrVideoProcessParamCommon;
        } else {
            mVivoXdrVideoProcessParamCommon = new VivoXdrVideoProcessParamCommon();
        }
        if (vivoXdrVideoCreateParam != null) {
            mVivoXdrVideoCreateParam = vivoXdrVideoCreateParam;
        } else {
            // Default create parameters use debug level 5 and a fixed XML directory.
            mVivoXdrVideoCreateParam = new VivoXdrVideoCreateParam(5, "/data/local/tmp");
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "" + mVivoXdrVideoCreateParam);
        }
        // Each object owns one native instance from here until release is called.
        mVivoXdrVideoHandle = nativeVivoXdrVideoCreate(mVivoXdrVideoCreateParam);
    }

    public native long nativeVivoXdrVideoCreate(VivoXdrVideoCreateParam vivoXdrVideoCreateParam);

    public native float[] nativeVivoXdrVideoProcess(long mVivoXdrVideoHandle, VivoXdrVideoProcessParamCommon vivoXdrVideoProcessParamCommon, VivoXdrVideoProcessParamHDR10Plus vivoXdrVideoProcessParamHDR10Plus);

    public native float[] nativeVivoXdrVideoProcessLiveXDR(long mVivoXdrVideoHandle, VivoXdrVideoProcessParamCommon vivoXdrVideoProcessParamCommon, VivoXdrVideoProcessParamLiveXDR vivoXdrVideoProcessParamLiveXDR);

    public native int nativeVivoXdrVideoDestroy(long mVivoXdrVideoHandle);

    static {
        // Both libraries load when the class is first initialized, before any native method here
        // can run.
        System.loadLibrary("VideoEditorSDK_jni");
        System.loadLibrary("VideoEditorXDR_jni");
    }
}
