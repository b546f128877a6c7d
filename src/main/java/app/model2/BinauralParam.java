package app.model2;

import java.util.ArrayList;

import app.equalizer.EqTestCase;
import app.equalizer.EqualizerTables;
import app.equalizer.QuickTestList;

/**
 * A binaural hearing result: one frequency per band with the gain heard on the left and on the
 * right. leftIndices/freqs, gains/leftValues and rightIndices/rightValues name the same arrays.
 */
public final class BinauralParam {
    public int count;
    public int size;
    public int[] freqs;
    public int[] leftValues;
    public int[] rightValues;
    public int[] leftIndices;
    public int[] gains;
    public int[] rightIndices;

    public BinauralParam(int[] freqs, int[] left, int[] right) {
        this.count = freqs.length;
        this.size = freqs.length;
        this.freqs = freqs;
        this.leftIndices = freqs;
        this.leftValues = left;
        this.gains = left;
        this.rightValues = right;
        this.rightIndices = right;
    }

    /**
     * Reads a finished quick test: for each band (BAND_FREQS order) the quietest gain the user
     * marked as heard, or, when neither case of the band was heard, 4 above the loudest case.
     * Every quick case plays on both earbuds, so left and right get the same gains.
     */
    public BinauralParam(QuickTestList quickTestList) {
        this(EqualizerTables.BAND_FREQS.clone(), new int[EqualizerTables.BAND_FREQS.length], null);
        ArrayList<EqTestCase> list = quickTestList.getList();
        for (int i = 0; i < freqs.length; i++) {
            Integer heard = null;
            int loudest = Integer.MIN_VALUE;
            for (EqTestCase testCase : list) {
                if (testCase.getFreq() != freqs[i]) continue;
                loudest = Math.max(loudest, testCase.getGain());
                if (testCase.isCheck() && (heard == null || testCase.getGain() < heard)) {
                    heard = testCase.getGain();
                }
            }
            gains[i] = heard != null ? heard : loudest + 4;
        }
        this.rightValues = gains.clone();
        this.rightIndices = rightValues;
    }
}
