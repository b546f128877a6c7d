/*
 * Constant tables for eight equalizer bands: frequencies in ascending order, the test order with a
 * matching starting gain per entry, quick-test gains taken from a bean array, and eight gain
 * offsets.
 */
package app.equalizer;

import com.vivo.tws.bean.RenviLiaBean;

public abstract class EqualizerTables {
    /**
     * 频率从低到高升序
     */
    public static final int BAND_FREQS[] = {125, 250, 500, 1000, 2000, 4000, 8000, 12500};

    /**
     * 初始化顺序，8kHz,12.5kHz,然后低频
     */
    public static final int BAND_FREQ_ORDER[] = {8000, 12500, 125, 250, 500, 1000, 2000, 4000};

    /**
     * 初始EQ增益，与 BAND_FREQ_ORDER 一一对应
     */
    public static final int DEFAULT_GAINS[] = {-69, -56, -40, -48, -55, -68, -77, -78};

    /**
     * 快速EQ增益
     */
    public static final int QUICK_GAINS[] = RenviLiaBean.QUICK_GAIN_ARRAY;

    public static final int GAIN_OFFSETS[] = {0, 0, 0, 2, -5, -5, -6, -9};
}
