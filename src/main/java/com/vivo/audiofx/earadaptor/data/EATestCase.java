/*
 * Holds one test case: a band index, its frequency, an output channel value, either one gain or a
 * left and right gain pair, and a check flag. After construction only the flag and the single gain
 * can change, through setCheck and setGain.
 */
package com.vivo.audiofx.earadaptor.data;

import java.io.Serializable;

public class EATestCase implements Serializable {
    private int mBand;
    private boolean mCheck;
    private int mFreq;
    private int mGain;
    private int mLeftGain;
    private int mOutChn;
    private int mRightGain;

    /**
     * Single-gain form: mLeftGain and mRightGain keep their default 0. Both constructors start
     * mCheck at false.
     */
    public EATestCase(int band, int freq, int outChn, int gain) {
        this.mBand = band;
        this.mFreq = freq;
        this.mOutChn = outChn;
        this.mGain = gain;
        this.mCheck = false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EATestCase{mBand=");
        sb.append(this.mBand);
        sb.append(", mFreq=");
        sb.append(this.mFreq);
        sb.append(", mOutChn=");
        sb.append(this.mOutChn);
        sb.append(", mGain=");
        sb.append(this.mGain);
        sb.append(", mLeftGain=");
        sb.append(this.mLeftGain);
        sb.append(", mRightGain=");
        sb.append(this.mRightGain);
        sb.append(", mCheck=");
        sb.append(this.mCheck);
        sb.append('}');
        return sb.toString();
    }

    /**
     * This constructor never sets mGain, so it stays 0 for such cases.
     */
    public EATestCase(int band, int freq, int outChn, int leftGain, int rightGain) {
        this.mBand = band;
        this.mFreq = freq;
        this.mOutChn = outChn;
        this.mLeftGain = leftGain;
        this.mRightGain = rightGain;
        this.mCheck = false;
    }

    public int getBand() {
        return this.mBand;
    }

    public boolean getCheck() {
        return this.mCheck;
    }

    public int getFreq() {
        return this.mFreq;
    }

    public int getGain() {
        return this.mGain;
    }

    public int getLeftGain() {
        return this.mLeftGain;
    }

    public int getOutChn() {
        return this.mOutChn;
    }

    public int getRightGain() {
        return this.mRightGain;
    }

    public void setCheck(boolean check) {
        this.mCheck = check;
    }

    /**
     * Clamps into the range -90 to 0 before storing: 5 becomes 0, -120 becomes -90, and -40 is
     * kept. Neither constructor clamps, so a gain passed there is stored unchanged.
     */
    public void setGain(int gain) {
        if (gain > 0) {
            gain = 0;
        } else if (gain < -90) {
            gain = -90;
        }
        this.mGain = gain;
    }
}
