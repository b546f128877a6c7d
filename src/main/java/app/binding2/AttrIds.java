/*
 * Holds fixed arrays of attribute ids; each array's position is the index a reader uses to fetch
 * that attribute's value. The eleven numbered sets list raw ids. customImageAndBatteryView,
 * textAppearanceAttrs and letterSpacingAttrs name their ids through the generated R class and the
 * platform's android.R.attr. Readers depend on these positions, so reordering, inserting or
 * removing an entry shifts every later index and makes a reader fetch the wrong attribute.
 */
package app.binding2;

import com.vivo.weldezo.R;

public abstract class AttrIds {
    /**
     * Eight ids, so a reader's valid indexes here run from 0 to 7, in listed order.
     */
    public static final int[] attrSetOne = new int[] {
        0x7f04010f, 0x7f040110, 0x7f040334, 0x7f0403e2,
        0x7f0404ad, 0x7f0404b0, 0x7f0404c3, 0x7f0404c6
    };
    public static final int[] attrSetTwo = new int[] {
        0x7f0402ed, 0x7f040817
    };
    public static final int[] attrSetThree = new int[] {
        0x7f04008c
    };
    /**
     * Eighteen ids, so valid indexes run from 0 to 17; the sequence is not contiguous, so an
     * entry's index cannot be computed from its id.
     */
    public static final int[] attrSetFour = new int[] {
        0x7f0404b1, 0x7f0404b2, 0x7f0404b3, 0x7f0404b4,
        0x7f0404b6, 0x7f0404b7, 0x7f0404b8, 0x7f0404b9,
        0x7f0404ba, 0x7f0404bb, 0x7f0404bc, 0x7f0404bd,
        0x7f0404be, 0x7f0404bf, 0x7f0404c0, 0x7f0404c1,
        0x7f0404c2, 0x7f0404c4
    };
    public static final int[] attrSetFive = new int[] {
        0x7f040117, 0x7f040118, 0x7f040119
    };
    public static final int[] attrSetSix = new int[] {
        0x7f0401c4, 0x7f0402bf, 0x7f0403c9
    };
    public static final int[] attrSetSeven = new int[] {
        0x7f04008a, 0x7f04008b, 0x7f04008d
    };
    public static final int[] attrSetEight = new int[] {
        0x7f0404c5
    };
    public static final int[] attrSetNine = new int[] {
        0x7f040690
    };
    public static final int[] attrSetTen = new int[] {
        0x7f0402c0
    };
    public static final int[] attrSetEleven = new int[] {
        0x7f04068d
    };
    /** CustomImageAndBatteryView reads hidePlayButton at 0 and addSticker at 1. */
    public static final int[] customImageAndBatteryView = new int[] {
        R.attr.hidePlayButton, R.attr.addSticker
    };
    /**
     * A text appearance style as TextAppearance reads it: size, typeface, style, colour, hint and
     * link colours, the shadow, the font family at 10 and 12, the font weight, variation settings,
     * all caps at 14 and the locale.
     */
    public static final int[] textAppearanceAttrs = new int[] {
        android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
        android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
        android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy,
        android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight,
        R.attr.fontFamily, R.attr.fontVariationSettings, R.attr.textAllCaps, R.attr.textLocale
    };
    /**
     * Holds a single platform id, so a reader fetches letter spacing at index 0.
     */
    public static final int[] letterSpacingAttrs = new int[] {
        android.R.attr.letterSpacing
    };
}
