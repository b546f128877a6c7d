/*
 * Runs the quick equalizer test as a cursor over 16 EqTestCase entries, two per band in
 * BAND_FREQ_ORDER order, at the band's default gain and 4 above it. Callers read the current
 * frequency, gain and channel, record the result with setCurrentCheck, then call nextCase.
 * nextCase skips a case whose quieter sibling was already checked. checkCheat accepts only
 * all-or-nothing results among the cases that were not skipped.
 */
package app.equalizer;

import java.io.Serializable;
import java.util.ArrayList;

import logutil.TwsLogUtils;

public final class QuickTestList implements Serializable {
    private int mIndex;
    private final ArrayList<EqTestCase> mList = new ArrayList();
    private int mSkipCnt;
    private final int mTotalCnt;

    public QuickTestList() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 2; j++) {
                // For example, i = 2 gives frequency 125 with gains -40 and -36; the band stores
                // i, the index into BAND_FREQ_ORDER.
                mList.add(new EqTestCase(i, EqualizerTables.BAND_FREQ_ORDER[i], j * 4 + EqualizerTables.DEFAULT_GAINS[i]));
            }
        }
        mIndex = 0;
        mSkipCnt = 0;
        mTotalCnt = 16;
    }

    /**
     * 检查有效性
     */
    public final boolean checkCheat() {
        int cnt = 0;
        for (int i = 0; i < mTotalCnt; i++) {
            if (mList.get(i).isCheck()) {
                cnt++;
            }
        }
        TwsLogUtils.logVerbose("QuickList", "checkCheat: cnt = " + cnt);
        // With 3 skipped cases, 13 checks or 0 checks pass, while 5 checks fail.
        return cnt == (mTotalCnt - mSkipCnt) || cnt == 0;
    }

    /**
     * 获取当前频率
     */
    public final int getCurrentFreq() {
        // An index pushed past the end is clamped to the last case, 15, and the field keeps that
        // value.
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        return mList.get(mIndex).getFreq();
    }

    /**
     * 获取当前增益
     */
    public final int getCurrentGain() {
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        return mList.get(mIndex).getGain();
    }

    /**
     * 获取当前索引
     */
    public final int getIndex() {
        return mIndex;
    }

    /**
     * 获取当前声道
     */
    public final int getCurrentChannel() {
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        int outChn = mList.get(mIndex).getOutChn();
        // Out channel 0 maps to 1, 1 maps to 2, and anything else maps to 0; every case built here
        // has 2, so this returns 0.
        return outChn == 0 ? 1 : outChn == 1 ? 2 : 0;
    }

    public final ArrayList getList() {
        return mList;
    }

    public final void nextCase() {
        mIndex = mIndex + 1;
        if (mIndex < mTotalCnt) {
            int gain = mList.get(mIndex).getGain();
            int freq = mList.get(mIndex).getFreq();
            boolean skip = false;
            for (int i = 0; i < mIndex; i++) {
                // For example, if case 0 (8000, -69) is checked, moving to case 1 (8000, -65)
                // skips it, leaving mIndex at 2 and mSkipCnt at 1.
                if (freq == mList.get(i).getFreq() && gain > mList.get(i).getGain() && mList.get(i).isCheck()) {
                    TwsLogUtils.logVerbose("QuickList", "Smaller gain checked, skip this case " + mIndex);
                    skip = true;
                }
            }
            if (skip) {
                this.mIndex++;
                this.mSkipCnt++;
            }
        }
        TwsLogUtils.logVerbose("QuickList", "getNextCase: mIndex = " + mIndex + "; mSkipCnt = " + this.mSkipCnt);
    }

    /**
     * 获取测试列表的总个数
     */
    public final int getTotalCount() {
        return mTotalCnt;
    }

    /**
     * 设置当前的有效性
     */
    public final void setCurrentCheck(boolean check) {
        if (mIndex >= mTotalCnt) {
            mIndex = mTotalCnt - 1;
        }
        mList.get(mIndex).setCheck(check);
    }
}
