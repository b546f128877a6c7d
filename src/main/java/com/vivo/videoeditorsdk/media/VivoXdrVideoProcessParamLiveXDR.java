/*
 * Groups the LiveXDR curve coordinates, precision, HDR capacity and dynamic-metadata flag that
 * VivoXdrVideo passes to native processing. The arrays are stored by reference without checks.
 */
package com.vivo.videoeditorsdk.media;

import java.util.Arrays;

public class VivoXdrVideoProcessParamLiveXDR {
    int[] mXcoordHDR;
    int[] mYcoordSDR;
    int[] mYcoordHDR;
    int mPrecision;
    float mHdrCapacity;
    int mUseDynamicMeta;

    public VivoXdrVideoProcessParamLiveXDR(int[] xCoordHDR, int[] yCoordSDR, int[] yCoordHDR, int precision, float hdrCapacity, int useDynamicMeta) {
        mXcoordHDR = xCoordHDR;
        mYcoordSDR = yCoordSDR;
        mYcoordHDR = yCoordHDR;
        mPrecision = precision;
        mHdrCapacity = hdrCapacity;
        mUseDynamicMeta = useDynamicMeta;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("livexdr metadata info: ");
        text.append(" mXcoordHDR " + Arrays.toString(mXcoordHDR));
        text.append(" mYcoordSDR " + Arrays.toString(mYcoordSDR));
        text.append(" mYcoordHDR " + Arrays.toString(mYcoordHDR));
        // mUseDynamicMeta is not part of the string, so debug logs do not show it.
        text.append(" mPrecision ").append(mPrecision).
                append(" mHdrCapacity ").append(mHdrCapacity);
        return text.toString();
    }
}
