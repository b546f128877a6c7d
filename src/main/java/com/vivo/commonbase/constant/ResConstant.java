/*
 * Holds four static tip strings, null until assigned, and the six-value Learning enum naming
 * gesture kinds such as PINCH and SWIPE.
 */
package com.vivo.commonbase.constant;

public abstract class ResConstant {
    public static String tipOne;
    public static String tipTwo;
    public static String tipThree;
    public static String tipFour;

    public enum Learning {
        PINCH,
        PINCH_TWICE,
        PINCH_THREE,
        SWIPE,
        LONE_PRESS,
        CLICK_TWICE
    }
}
