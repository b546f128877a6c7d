/*
 * Holds encoder quantization settings as public mutable fields, with the per-frame-type QP
 * minimums defaulting to 0 and maximums to 51, the full H.264 range; the remaining fields default
 * to 0, and toString lists every field for logging.
 */
package com.vivo.videoeditorsdk.videoeditor;

import androidx.activity.CollapseState;

public class EncoderParams {
    /**
     * These vendor-specific fields are not read by any code here except toString.
     */
    public int mtkAveQpMin;
    public int mtkAvgQpEnabled;
    public int mtkHqFeatureOn;
    public int mtkHqMode;
    public int qpMinI = 0;
    public int qpMinP = 0;
    public int qpMinB = 0;
    public int qpMaxI = 51;
    public int qpMaxP = 51;
    public int qpMaxB = 51;
    public int videoQpIMin;
    public int videoQpPMin;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EncoderParams{qpMinI=");
        sb.append(this.qpMinI);
        sb.append(", qpMinP=");
        sb.append(this.qpMinP);
        sb.append(", qpMinB=");
        sb.append(this.qpMinB);
        sb.append(", qpMaxI=");
        sb.append(this.qpMaxI);
        sb.append(", qpMaxP=");
        sb.append(this.qpMaxP);
        sb.append(", qpMaxB=");
        sb.append(this.qpMaxB);
        sb.append(", videoQpIMin=");
        sb.append(this.videoQpIMin);
        sb.append(", videoQpPMin=");
        sb.append(this.videoQpPMin);
        sb.append(", mtkAvgQpEnabled=");
        sb.append(this.mtkAvgQpEnabled);
        sb.append(", mtkAveQpMin=");
        sb.append(this.mtkAveQpMin);
        sb.append(", mtkHqFeatureOn=");
        sb.append(this.mtkHqFeatureOn);
        sb.append(", mtkHqMode=");
        return CollapseState.appendWithSuffix(this.mtkHqMode, sb, "}");
    }
}
