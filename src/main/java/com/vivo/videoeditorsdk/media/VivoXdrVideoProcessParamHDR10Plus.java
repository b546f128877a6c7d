/*
 * Carries the HDR10+ values that VivoXdrVideo reads from HDRMetadataParser and passes to native
 * processing. The constructor stores the arrays by reference, so later changes to the caller's
 * arrays show through, and toString serves the debug log.
 */
package com.vivo.videoeditorsdk.media;

import java.util.Arrays;

public class VivoXdrVideoProcessParamHDR10Plus {
    int[] mAnchors;
    int[] mDistributionIndex;
    int[] mDistributionValues;
    int[] mMaxScl;
    int mKneePointX;
    int mKneePointY;
    int mAverageRGB;
    int mTargetedSystemDisplayMaximumLuminance;

    public VivoXdrVideoProcessParamHDR10Plus(int[] anchors, int[] distributionIndex, int[] distributionValues,
                                             int[] maxScl, int kneePointX, int kneePointY, int averageRGB, int targetedSystemDisplayMaximumLuminance) {
        // No checks are made, so null or differently sized arrays are kept as given.
        mAnchors = anchors;
        mDistributionIndex = distributionIndex;
        mDistributionValues = distributionValues;
        mMaxScl = maxScl;
        mKneePointX = kneePointX;
        mKneePointY = kneePointY;
        mAverageRGB = averageRGB;
        mTargetedSystemDisplayMaximumLuminance = targetedSystemDisplayMaximumLuminance;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("hdr10+ metadata info:");
        // Arrays.toString prints a null array as "null", so logging still works when the parser
        // supplies no array.
        text.append(" mAnchors " + Arrays.toString(mAnchors));
        text.append(" mDistributionIndex " + Arrays.toString(mDistributionIndex));
        text.append(" mDistributionValues " + Arrays.toString(mDistributionValues));
        text.append(" mMaxScl " + Arrays.toString(mMaxScl));
        text.append(" nkneePointX ").append(mKneePointX).
                append(" nkneePointY ").append(mKneePointY).
                append(" mAverageRGB ").append(mAverageRGB).
                append(" mTargetedSystemDisplayMaximumLuminance ").append(mTargetedSystemDisplayMaximumLuminance);
        return text.toString();
    }
}
