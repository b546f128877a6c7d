package app.model2;

import java.util.ArrayList;

import app.equalizer.EqTestCase;
import app.equalizer.EqualizerTables;
import app.equalizer.QuickTestList;

/**
 * A binaural hearing result: one frequency per band with the gain heard on the left (gains) and on
 * the right (rightIndices), in dB; leftIndices and freqs name the same array. leftValues and
 * rightValues hold each band's gain as its step above the quick test's gain (QUICK_GAINS), the
 * 16-step scale (-6 to 9) that the EQ calculator and the test rank read.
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
        this.gains = left;
        this.rightIndices = right;
        this.leftValues = steps(left);
        this.rightValues = steps(right);
    }

    private static int[] steps(int[] gains) {
        int[] steps = new int[gains.length];
        for (int i = 0; i < gains.length; i++) {
            steps[i] = gains[i] - EqualizerTables.QUICK_GAINS[i];
        }
        return steps;
    }

    /**
     * Reads a finished quick test: for each band (BAND_FREQS order) the quietest gain the user
     * marked as heard, or, when neither case of the band was heard, 4 above the loudest case.
     * Every quick case plays on both earbuds, so left and right get the same gains.
     */
    public BinauralParam(QuickTestList quickTestList) {
        this(EqualizerTables.BAND_FREQS.clone(), heardGains(quickTestList), heardGains(quickTestList));
    }

    private static int[] heardGains(QuickTestList quickTestList) {
        int[] freqs = EqualizerTables.BAND_FREQS;
        int[] gains = new int[freqs.length];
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
        return gains;
    }
}
