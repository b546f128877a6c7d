/*
 * Shared constants: per-model version numbers, two build-dimension strings, a noise-switch value,
 * targets for sliding to a settings item, and double-click action codes for each earbud. Each
 * right-ear code is the matching left-ear code plus 16, for example play or pause is 1 on the left
 * and 17 on the right, so the two sets never overlap; codes 4 and 20 are not defined.
 */
package com.vivo.vivotws.constant;

public class Constant {
    /**
     * Version numbers are kept per model name and per FOS or VOS variant, with separate domestic
     * and overseas FOS values; both models share the same overseas FOS and VOS numbers.
     */
    public static final int DPD2039B_ADAPTED_VERSION_FOS_DOMESTIC = 9010703;
    public static final int DPD2039B_ADAPTED_VERSION_FOS_OVERSEAS = 9010900;
    public static final int DPD2039B_ADAPTED_VERSION_VOS = 1000800;

    public static final int DPD2039_ADAPTED_VERSION_FOS_DOMESTIC = 9010707;
    public static final int DPD2039_ADAPTED_VERSION_FOS_OVERSEAS = 9010900;
    public static final int DPD2039_ADAPTED_VERSION_VOS = 1000800;

    /**
     * String values for the build dimension, written exactly as they must be matched.
     */
    public static final String BUILD_DIMENSION_OVERSEAS = "overseas";
    public static final String BUILD_DIMENSION_DEMESTIC = "demestic";

    public static final int SWITCH_NOISE_CLOSE_TRANSPARENT = 11;

    /** 滑动setting项到左耳朵 */
    public static final int SLIDING_LEFT_EAR = 1;
    /** 滑动setting项到右耳朵 */
    public static final int SLIDING_RIGHT_EAR = 2;
    /** 滑动setting项到两只耳机 */
    public static final int SLIDING_LEFT_RIGHT_EAR = 3;
    /** 不滑动 */
    public static final int SLIDING_NO = 0;

    /** 左耳机双击开关--打开Jovi */
    public static final int LEFT_EAR_SETTING_OPEN_JOVI = 0;
    /** 左耳机双击开关--播放或暂停 */
    public static final int LEFT_EAR_SETTING_PLAY_OR_PAUSE = 1;
    /** 左耳机双击开关--上一曲 */
    public static final int LEFT_EAR_SETTING_PREVIOUS = 2;
    /** 左耳机双击开关--下一曲 */
    public static final int LEFT_EAR_SETTING_NEXT = 3;
    /** 左耳机双击开关--关闭 */
    public static final int LEFT_EAR_SETTING_CLOSE = 5;
    /** 左耳机双击开关--语音翻译 */
    public static final int LEFT_EAR_SETTING_TRANSLATE = 6;

    /** 右耳机双击开关--打开Jovi */
    public static final int RIGHT_EAR_SETTING_OPEN_JOVI = 16;
    /** 右耳机双击开关--播放暂停 */
    public static final int RIGHT_EAR_SETTING_PLAY_OR_PAUSE = 17;
    /** 右耳机双击开关--上一曲 */
    public static final int RIGHT_EAR_SETTING_PREVIOUS = 18;
    /** 右耳机双击开关--下一曲 */
    public static final int RIGHT_EAR_SETTING_NEXT = 19;
    /** 右耳机双击开关--关闭 */
    public static final int RIGHT_EAR_SETTING_CLOSE = 21;
    /** 右耳机双击开关--语音翻译 */
    public static final int RIGHT_EAR_SETTING_TRANSLATE = 22;

}
