/*
 * Sorts numeric earbud model codes into product families. Each family owns a block of codes that
 * starts at a base value, with colour variants at small offsets from it. The checks come in three
 * kinds: a closed range from BASE to TOP, an exact match on listed codes, and an open threshold
 * where any code at or above a base counts as newer. The threshold checks rely on codes rising
 * from one family to the next, so a later product given a lower code would fail them. All methods
 * are static and keep no state.
 */
package com.vivo.tws.bean;

public class EarbudModels {

    /**
     * TWS1基准值
     */
    public static final int TWS1_BASE = 1;

    /**
     * TWS1白色
     */
    public static final int TWS1_WHITE = 1;

    /**
     * TWS1黑色
     */
    public static final int TWS1_BLACK = 2;

    /**
     * TWS1最大值
     */
    public static final int TWS1_TOP = TWS1_BASE + 1;

    /**
     * TWS neo基准值
     */
    public static final int TWS_NEO_BASE = 16;

    /**
     * TWS neo白色
     */
    public static final int TWS_NEO_WHITE = TWS_NEO_BASE;

    /**
     * TWS neo蓝色
     */
    public static final int TWS_NEO_BLUE = TWS_NEO_BASE + 1;

    /**
     * TWS neo最大值
     */
    public static final int TWS_NEO_TOP = TWS_NEO_BASE + 3;

    /**
     * TWS2基准值
     */
    public static final int TWS2_BASE = TWS_NEO_BASE * 2 - 4;

    /**
     * TWS2白色
     */
    public static final int TWS2_WHITE = TWS2_BASE;

    /**
     * TWS2蓝色
     */
    public static final int TWS2_BLUE = TWS2_BASE + 1;

    /**
     * TWS2最大值
     */
    public static final int TWS2_TOP = TWS2_BASE + 3;

    /**
     * TWS2E基准值
     */
    public static final int TWS2E_BASE = 32;

    /**
     * TWS2E白色
     */
    public static final int TWS2E_WHITE = TWS2E_BASE;

    /**
     * TWS2E蓝色
     */
    public static final int TWS2E_BLUE = TWS2E_BASE + 1;

    /**
     * TWS2E最大值
     */
    public static final int TWS2E_TOP = TWS2E_BASE + 3;

    /**
     * TWS3基准值
     */
    public static final int TWS3_BASE = 60;

    /**
     * TWS3pro基准值
     */
    public static final int TWS3PRO_BASE = TWS3_BASE + 4;

    /**
     * DPD2135 基础值
     */
    public static final int DPD2135A = 48;

    /**
     * DPD2135 蓝色
     */
    public static final int DPD2135A_BLUE = 49;

    /**
     * DPD2220 基础值
     */
    public static final int DPD2220_BASE = 72;

    /**
     * DPD2430 基础值
     */
    public static final int DPD2430_BASE = 156;

    /**
     * DPD2544 基础值
     */
    public static final int DPD2544_BASE = 224;

    /**
     * DPD2546 最大值
     */
    public static final int DPD2546_TOP = DPD2544_BASE + 19;

    /**
     * DPD2430F 白色
     */
    public static final int DPD2430F_VIVO_WHITE = DPD2430_BASE + 20;

    /**
     * DPD2430F 蓝色
     */
    public static final int DPD2430F_VIVO_BLUE = DPD2430F_VIVO_WHITE + 1;

    /**
     * DPD2430F 另一款 蓝色
     */
    public static final int DPD2430F_JOVI_BLUE = DPD2430F_VIVO_WHITE + 9;

    /**
     * DPD2430F 另一款 白色
     */
    public static final int DPD2430F_JOVI_WHITE = DPD2430F_VIVO_WHITE + 8;

    /**
     * DPD2430F 黑色
     */
    public static final int DPD2430F_IQOO_BLACK = DPD2430F_VIVO_WHITE + 4;

    /**
     * DPD2523 基础值
     */
    public static final int DPD2523_BASE = 192;

    /**
     * DPD2523 最大值
     */
    public static final int DPD2523_TOP = DPD2523_BASE + 11;

    /**
     * DPD2603 基础值
     */
    public static final int DPD2603_BASE = 272;

    /**
     * DPD2603 最大值
     */
    public static final int DPD2603_TOP = DPD2603_BASE + 7;

    /**
     * DPD2524 基础值
     */
    public static final int DPD2524_BASE = 256;

    /**
     * DPD2524 最大值
     */
    public static final int DPD2524_TOP = DPD2524_BASE + 3;

    /**
     * DPD2524AF_EX 基础值
     */
    public static final int DPD2524AF_EX_BASE = 284;

    /**
     * DPD2524AF_EX 最大值
     */
    public static final int DPD2524AF_EX_TOP = DPD2524AF_EX_BASE + 3;


    /**
     * True for 224 through 243 (DPD2544_BASE plus 19), one span that reaches up to the DPD2546 top
     * value.
     */
    public static boolean is5iOr5eVos(int model) {
        return model >= DPD2544_BASE && model <= DPD2546_TOP;
    }

    /**
     * True only for TWS1 codes 1–2 and TWS neo codes 16–19; 0, negatives and every other code give
     * false.
     */
    public static boolean isAdapterTwsNoNeedOnline(int model) {
        return isTws1(model) || isTwsNeo(model);
    }

    /**
     * Closed range 272 through 279.
     */
    public static boolean isDPD2603(int model) {
        return model >= DPD2603_BASE && model <= DPD2603_TOP;
    }

    /**
     * Exact match on 48 or 49 only, so a further colour code for this model would have to be added
     * here.
     */
    public static boolean isDPD2135(int model) {
        return model == DPD2135A || model == DPD2135A_BLUE;
    }

    /**
     * Threshold test: any code from 72 up passes, including every later DPD block such as 156 or
     * 272.
     */
    public static boolean isNewerThanDpd2220(int model) {
        return model >= DPD2220_BASE;
    }

    /**
     * 156 and up, which takes in the DPD2430F colours 176–185 as well.
     */
    public static boolean isNewerThanDpd2430(int model) {
        return model >= DPD2430_BASE;
    }

    /**
     * 192 and up.
     */
    public static boolean isNewerThanDpd2523(int model) {
        return model >= DPD2523_BASE;
    }

    /**
     * 256 and up, so DPD2603 (272) and DPD2524AF_EX (284) codes pass too.
     */
    public static boolean isNewerThanDpd2524(int model) {
        return model >= DPD2524_BASE;
    }

    /**
     * 272 and up.
     */
    public static boolean isNewerThanDpd2603(int model) {
        return model >= DPD2603_BASE;
    }

    /**
     * Strict comparison with TWS1_TOP (2), so 3 and above pass while 0 and negatives do not.
     */
    public static boolean isNewerThanTws1(int model) {
        return model > TWS1_TOP;
    }

    /**
     * TWS2_BASE is 16 * 2 - 4 = 28, so this matches 28 through 31, just below the TWS2E block at
     * 32.
     */
    public static boolean isTws2(int model) {
        return model >= TWS2_BASE && model <= TWS2_TOP;
    }

    /**
     * Closed range 32 through 35.
     */
    public static boolean isTws2e(int model) {
        return model >= TWS2E_BASE && model <= TWS2E_TOP;
    }

    /**
     * Tests the DPD2523 block, 192 through 203.
     */
    public static boolean isTws5(int model) {
        return model >= DPD2523_BASE && model <= DPD2523_TOP;
    }

    /**
     * 60 and up, so TWS3 pro codes (64) and every DPD block pass as well.
     */
    public static boolean isNewerThanTws3(int model) {
        return model >= TWS3_BASE;
    }

    /**
     * Integer division drops the remainder, so 64, 65, 66 and 67 all become 64 and return true,
     * while 63 and 68 do not; this only works because TWS3PRO_BASE is a multiple of 4.
     */
    public static boolean isTws3Pro(int model) {
        // 基础值基于4的偏移量
        return model/4 * 4 == TWS3PRO_BASE;
    }

    /**
     * Strictly above TWS_NEO_TOP (19), so from 20 up, which includes TWS2 codes from 28.
     */
    public static boolean isNewerThanTwsNeo(int model) {
        return model > TWS_NEO_TOP;
    }

    /**
     * Codes 1 and 2, the white and black variants.
     */
    public static boolean isTws1(int model) {
        return model >= TWS1_BASE && model <= TWS1_TOP;
    }

    /**
     * 16 through 19, though only 16 and 17 have named colours.
     */
    public static boolean isTwsNeo(int model) {
        return model >= TWS_NEO_BASE && model <= TWS_NEO_TOP;
    }

    /**
     * Unlike isNewerThanTwsNeo, this includes the neo block itself: 16 and any larger code.
     */
    public static boolean isTwsNeoOrNewer(int model) {
        return model >= TWS_NEO_BASE;
    }

    /**
     * Union of three separate blocks, 256–259, 272–279 and 284–287; codes in the gaps, such as 260
     * or 280, return false.
     */
    public static boolean isOtaReconnectFixModel(int model) {
        return isDPD2524(model) || isDPD2603(model) || isDPD2524AF_EX(model);
    }

    /**
     * Closed range 256 through 259.
     */
    public static boolean isDPD2524(int model) {
        return model >= DPD2524_BASE && model <= DPD2524_TOP;
    }

    /**
     * 284 through 287, which lies above the DPD2603 block, so these codes also pass
     * isNewerThanDpd2603.
     */
    public static boolean isDPD2524AF_EX(int model) {
        return model >= DPD2524AF_EX_BASE && model <= DPD2524AF_EX_TOP;
    }
}
