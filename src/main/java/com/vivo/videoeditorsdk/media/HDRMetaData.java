/*
 * Holds HDR tone-mapping metadata for a clip: knee point, Bezier curve anchors, distribution
 * values and a tone-map byte buffer. It is filled either directly from given arrays or by running
 * the native HDRMetadataParser over a raw metadata buffer. In the second case the parser's int
 * arrays are copied into float arrays, and the parser is asked for a tone map built from the
 * HDR2SDRParameter limits. isValid then reports whether enough was obtained to use the object.
 */
package com.vivo.videoeditorsdk.media;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class HDRMetaData {
    public float[] mMetaDataDistributionValues;
    public float nMetaDataKneePointX;
    public float nMetaDataKneePointY;
    public float[] mMetaDataAnchors;
    /**
     * Set only by the ByteBuffer constructor, so an object built from arrays keeps it null and
     * isValid returns false for it.
     */
    public ByteBuffer mToneMapByteBuffer;

    public HDRMetaData(float[] values, float kneePointX, float kneePointY, float[] anchors) {
        mMetaDataDistributionValues = values;
        nMetaDataKneePointX = kneePointX;
        nMetaDataKneePointY = kneePointY;
        mMetaDataAnchors = anchors;
    }

    /**
     * Needs more than two distribution values plus non-null anchors and tone map; a parse that
     * yields 9 anchors and 9 values and whose toneMap call returns non-null passes.
     */
    public boolean isValid() {
        return (mMetaDataDistributionValues != null && mMetaDataDistributionValues.length > 2 && mMetaDataAnchors != null && mToneMapByteBuffer != null);
    }

    @Override
    public String toString() {
        return "hdr metadata info: nDistributionValues " + Arrays.toString(mMetaDataDistributionValues) + " nkneePointX " + nMetaDataKneePointX + " nkneePointY " + nMetaDataKneePointY + " mAnchors " + Arrays.toString(mMetaDataAnchors);
    }

    public HDRMetaData(ByteBuffer data) {
        HDRMetadataParser parser = new HDRMetadataParser();
        // array() needs a buffer with an accessible backing array, and the whole array is passed
        // regardless of the buffer's position or limit.
        int ret = parser.parse(data.array());
        LogJoiner.x(ret, "parse ret ", "HDRMetaData");
        if (ret == 0) {
            nMetaDataKneePointX = parser.getKneePointX();
            nMetaDataKneePointY = parser.getKneePointY();

            int anchors[] = parser.getBezierCurveAnchors();
            if (anchors != null) {
                mMetaDataAnchors = new float[anchors.length];
                for (int i = 0; i < anchors.length; i++) {
                    mMetaDataAnchors[i] = anchors[i];
                }
            }

            int distributionValues[] = parser.getDistributionValues();
            if (distributionValues != null) {
                mMetaDataDistributionValues = new float[distributionValues.length];
                for (int i = 0; i < distributionValues.length; i++) {
                    mMetaDataDistributionValues[i] = distributionValues[i];
                }
            }

            Logger.i("HDRMetaData", "anchors " + Arrays.toString(anchors) + " distributionValue " + Arrays.toString(distributionValues));
            // The tone map is requested only when both arrays have exactly 9 entries; otherwise
            // the other fields are still filled but the tone-map buffer stays null.
            if (anchors != null && anchors.length == 9 && distributionValues != null && distributionValues.length == 9) {
                byte[] arrayToneMap = parser.toneMap(HDR2SDRParameter.getHDR10Plus2SDR_Min(),
                        HDR2SDRParameter.getHDR10Plus2SDR_Max(),
                        HDR2SDRParameter.getHDR10Plus2SDR_MinK(),
                        HDR2SDRParameter.getHDR10Plus2SDR_MaxK(),
                        HDR2SDRParameter.getHDR10Plus2SDR_SpecialK());
                if (arrayToneMap != null) {
                    mToneMapByteBuffer = ByteBuffer.wrap(arrayToneMap);
                    mToneMapByteBuffer.position(0);
                }
            }

            Logger.i("HDRMetaData", "hdr metadata info: nDistributionValues " + Arrays.toString(mMetaDataDistributionValues) + " nkneePointX " + nMetaDataKneePointX + " nkneePointY " + nMetaDataKneePointY + " mAnchors " + Arrays.toString(mMetaDataAnchors));
        } else {
            Logger.d("HDRMetaData", "HDRMetadataParser setDataSource failed.");
        }
        // Runs on both the success and the failure path, so the parser's native resources are
        // freed before the constructor returns.
        parser.release();
    }
}
