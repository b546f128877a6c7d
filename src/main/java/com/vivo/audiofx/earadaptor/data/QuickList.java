/*
 * Builds sixteen test cases, two per band for eight bands, and moves a cursor through them. The
 * current case is read through getCaseFreq, getCaseGain and getCaseMode, marked with setCaseCheck
 * and advanced with getNextCase. getNextCase steps over a case once a lower gain at the same
 * frequency was checked, and counts those steps for checkCheat.
 */
package com.vivo.audiofx.earadaptor.data;

import util.LogUtils;

import app.equalizer.EqualizerTables;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickList implements Serializable {
    private static final String TAG = "QuickList";
    private final ArrayList<EATestCase> mList;
    private int mIndex;
    private int mSkipCnt;
    private final int mTotalCnt;

    public QuickList() {
        ArrayList<EATestCase> arrayList = new ArrayList<>();
        this.mList = arrayList;
        for (int band = 0; band < 8; band++) {
            for (int step = 0; step < 2; step++) {
                // Band b yields cases 2b and 2b+1 at BAND_FREQS[b] with output channel 2, with
                // gains QUICK_GAINS[b] and that gain plus 4.
                arrayList.add(new EATestCase(band, EqualizerTables.BAND_FREQS[band], 2, EqualizerTables.QUICK_GAINS[band] + (step * 4)));
            }
        }
        this.mIndex = 0;
        this.mSkipCnt = 0;
        this.mTotalCnt = 16;
    }

    public boolean checkCheat() {
        int checkedCnt = 0;
        for (int i = 0; i < this.mTotalCnt; i++) {
            if (this.mList.get(i).getCheck()) {
                checkedCnt++;
            }
        }
        LogUtils.verbose(TAG, "checkCheat: cnt = " + checkedCnt);
        // True when every non-skipped case was checked or none was. With 2 skips, 14 or 0 checked
        // cases give true and 5 gives false.
        return checkedCnt == this.mTotalCnt - this.mSkipCnt || checkedCnt == 0;
    }

    public int getCaseFreq() {
        int index = this.mIndex;
        // getNextCase can push mIndex past the last case, so it is stored back as 15 and later
        // calls agree on the same case.
        if (index >= this.mTotalCnt) {
            index = this.mTotalCnt - 1;
            this.mIndex = index;
        }
        return this.mList.get(index).getFreq();
    }

    public int getCaseGain() {
        int index = this.mIndex;
        if (index >= this.mTotalCnt) {
            index = this.mTotalCnt - 1;
            this.mIndex = index;
        }
        return this.mList.get(index).getGain();
    }

    public int getCaseIndex() {
        return this.mIndex;
    }

    public int getCaseMode() {
        int index = this.mIndex;
        if (index >= this.mTotalCnt) {
            index = this.mTotalCnt - 1;
            this.mIndex = index;
        }
        return getMode(this.mList.get(index).getOutChn());
    }

    public ArrayList<EATestCase> getList() {
        return this.mList;
    }

    public int getTotalCnt() {
        return this.mTotalCnt;
    }

    public void getNextCase() {
        int next = this.mIndex + 1;
        this.mIndex = next;
        if (next < this.mTotalCnt) {
            int gain = this.mList.get(next).getGain();
            int freq = this.mList.get(this.mIndex).getFreq();
            // A lower gain at the same frequency was already heard, so this case is skipped
            boolean skip = false;
            // Every earlier case is scanned, yet at most one extra step is taken. Example: case 0
            // is checked and the cursor reaches case 1, at the same frequency with a gain 4
            // higher, so mIndex becomes 2 and mSkipCnt becomes 1.
            for (int j = 0; j < this.mIndex; j++) {
                if (freq == this.mList.get(j).getFreq() && gain > this.mList.get(j).getGain() && this.mList.get(j).getCheck()) {
                    LogUtils.verbose(TAG, "Smaller gain checked, skip this case " + this.mIndex);
                    skip = true;
                }
            }
            if (skip) {
                this.mIndex++;
                this.mSkipCnt++;
            }
        }
        LogUtils.verbose(TAG, "getNextCase: mIndex = " + this.mIndex + "; mSkipCnt = " + this.mSkipCnt);
    }

    public void setCaseCheck(boolean check) {
        int index = this.mIndex;
        if (index >= this.mTotalCnt) {
            index = this.mTotalCnt - 1;
            this.mIndex = index;
        }
        this.mList.get(index).setCheck(check);
    }

    private int getMode(int outChn) {
        // Channel 0 gives 1, 1 gives 2 and anything else gives 0. Every case built in this class
        // uses channel 2 and so gives 0.
        if (outChn == 0) {
            return 1;
        }
        return outChn == 1 ? 2 : 0;
    }
}
