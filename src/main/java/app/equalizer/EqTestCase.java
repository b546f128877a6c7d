/*
 * Holds one equalizer test step: band index, frequency, either one shared gain or separate left
 * and right gains, an output channel, and a check flag. The check flag starts false and is the
 * only value that can change after construction. QuickTestList builds its cases with the
 * three-argument constructor and reads them back through the getters.
 */
package app.equalizer;

import java.io.Serializable;

public final class EqTestCase implements Serializable {
    private boolean mCheck;
    private int mFreq;
    private int mGain;
    private int mLeftGain;
    private int mRightGain;
    private int mOutChn;
    private int mBand;

    public EqTestCase(int band, int freq, int gain) {
        mBand = band;
        mFreq = freq;
        mOutChn = 2;
        mGain = gain;
        mCheck = false;
    }

    public final int getBand() {
        return mBand;
    }

    public final boolean isCheck() {
        return mCheck;
    }

    public final int getFreq() {
        return mFreq;
    }

    public final int getGain() {
        return mGain;
    }

    public final int getLeftGain() {
        return mLeftGain;
    }

    public final int getOutChn() {
        return mOutChn;
    }

    public final int getRightGain() {
        return mRightGain;
    }

    public final void setCheck(boolean check) {
        mCheck = check;
    }

    @Override
    public final String toString() {
        return "EATestCase{mBand=" + mBand + ", mFreq=" + mFreq + ", mOutChn=" + mOutChn + ", mGain=" + mGain + ", mLeftGain=" + mLeftGain + ", mRightGain=" + mRightGain + ", mCheck=" + mCheck + '}';
    }


    /**
     * Per-ear variant: mGain and mOutChn stay 0 here, while the three-argument constructor leaves
     * both side gains at 0 and sets mOutChn to 2.
     */
    public EqTestCase(int band, int freq, int leftGain, int rightGain) {
        mBand = band;
        mFreq = freq;
        mLeftGain = leftGain;
        mRightGain = rightGain;
        mCheck = false;
    }
}
