/*
 * Builds key constants in a static initializer by passing native key code numbers to
 * EarbudHelpers.e. Only some results are kept in named final fields. The rest are computed and not
 * stored, either by a direct call or through createKeys, whose arrays are dropped. The calls run
 * in the order they are written, not in numeric order. sameKey compares two of the resulting long
 * values directly.
 */
package app.input.keys;

import android.support.v4.media.session.EarbudHelpers;

/**
 * The class is abstract and has only static members, so it cannot be instantiated itself; callers
 * read its fields, and the first read runs the whole static block below.
 */
public abstract class KeyCodes {
    /**
     * STABLE is a plain 0 and is not produced by EarbudHelpers.e.
     */
    public static final int STABLE;
    /**
     * Each long field is final and assigned exactly once in the static block; none is set by
     * createKeys.
     */
    public static final long BACK;
    public static final long DIRECTION_UP;
    public static final long DIRECTION_DOWN;
    public static final long DIRECTION_LEFT;
    public static final long DIRECTION_RIGHT;
    public static final long DIRECTION_CENTER;
    public static final long TAB;
    public static final long SPACEBAR;
    public static final long ENTER;
    public static final long ESCAPE;
    public static final long PAGE_UP;
    public static final long PAGE_DOWN;
    public static final long NUMPAD_ENTER;

    static {
        STABLE = 0;
        // These return values are not stored; the calls run only for whatever effect
        // EarbudHelpers.e has.
        EarbudHelpers.e(0);
        EarbudHelpers.e(1);
        EarbudHelpers.e(2);
        EarbudHelpers.e(3);
        // Each named constant is the value EarbudHelpers.e returns for the argument shown. For
        // example, BACK is EarbudHelpers.e(4).
        BACK = EarbudHelpers.e(4);
        // Same effect as calling EarbudHelpers.e on each of the five codes in argument order; here
        // the order is 259, 260, 261, 262 and then 263.
        createKeys(259, 260, 261, 262, 263);
        createKeys(280, 281, 282, 283, 5);
        EarbudHelpers.e(6);
        // The five direction fields take consecutive arguments 19 through 23, in the order up,
        // down, left, right, center.
        DIRECTION_UP = EarbudHelpers.e(19);
        DIRECTION_DOWN = EarbudHelpers.e(20);
        DIRECTION_LEFT = EarbudHelpers.e(21);
        DIRECTION_RIGHT = EarbudHelpers.e(22);
        DIRECTION_CENTER = EarbudHelpers.e(23);
        createKeys(268, 269, 270, 271, 24);
        createKeys(25, 26, 27, 28, 7);
        createKeys(8, 9, 10, 11, 12);
        createKeys(13, 14, 15, 16, 81);
        createKeys(69, 17, 70, 18, 29);
        createKeys(30, 31, 32, 33, 34);
        createKeys(35, 36, 37, 38, 39);
        createKeys(40, 41, 42, 43, 44);
        createKeys(45, 46, 47, 48, 49);
        createKeys(50, 51, 52, 53, 54);
        createKeys(55, 56, 57, 58, 59);
        EarbudHelpers.e(60);
        TAB = EarbudHelpers.e(61);
        SPACEBAR = EarbudHelpers.e(62);
        EarbudHelpers.e(63);
        EarbudHelpers.e(64);
        EarbudHelpers.e(65);
        ENTER = EarbudHelpers.e(66);
        EarbudHelpers.e(67);
        // The call for 112 runs before the call for 111 that sets ESCAPE, so the order here
        // differs from numeric order.
        EarbudHelpers.e(112);
        ESCAPE = EarbudHelpers.e(111);
        createKeys(113, 114, 115, 116, 117);
        createKeys(118, 119, 120, 121, 122);
        createKeys(123, 124, 277, 278, 279);
        createKeys(68, 71, 72, 76, 73);
        createKeys(74, 75, 77, 78, 79);
        EarbudHelpers.e(80);
        EarbudHelpers.e(82);
        EarbudHelpers.e(83);
        EarbudHelpers.e(84);
        PAGE_UP = EarbudHelpers.e(92);
        PAGE_DOWN = EarbudHelpers.e(93);
        createKeys(94, 95, 96, 97, 98);
        createKeys(99, 100, 101, 102, 103);
        createKeys(104, 105, 106, 107, 108);
        createKeys(109, 110, 188, 189, 190);
        createKeys(191, 192, 193, 194, 195);
        createKeys(196, 197, 198, 199, 200);
        createKeys(201, 202, 203, 125, 131);
        createKeys(132, 133, 134, 135, 136);
        createKeys(137, 138, 139, 140, 141);
        createKeys(142, 143, 144, 145, 146);
        createKeys(147, 148, 149, 150, 151);
        createKeys(152, 153, 154, 155, 156);
        EarbudHelpers.e(157);
        EarbudHelpers.e(158);
        EarbudHelpers.e(159);
        NUMPAD_ENTER = EarbudHelpers.e(160);
        createKeys(161, 162, 163, 126, 127);
        createKeys(85, 86, 130, 87, 88);
        createKeys(89, 90, 128, 222, 129);
        createKeys(226, 272, 273, 274, 275);
        createKeys(91, 164, 165, 166, 167);
        createKeys(168, 169, 170, 171, 172);
        createKeys(173, 174, 175, 176, 177);
        createKeys(178, 179, 180, 181, 182);
        createKeys(183, 184, 185, 186, 187);
        createKeys(204, 205, 206, 207, 208);
        createKeys(209, 210, 211, 212, 213);
        createKeys(214, 215, 216, 217, 218);
        createKeys(219, 220, 221, 223, 224);
        createKeys(276, 225, 229, 230, 231);
        createKeys(232, 233, 234, 235, 236);
        createKeys(237, 238, 239, 240, 241);
        createKeys(242, 243, 244, 245, 246);
        createKeys(247, 248, 249, 250, 251);
        createKeys(252, 253, 254, 255, 256);
        createKeys(257, 258, 264, 265, 266);
        createKeys(267, 284, 285, 286, 287);
        EarbudHelpers.e(288);
    }

    /**
     * The key values of five native key codes, in order; the callers above drop them.
     */
    private static long[] createKeys(int first, int second, int third, int fourth, int fifth) {
        // Java evaluates array initializer elements left to right, so EarbudHelpers.e sees first
        // through fifth in that order, and the array always has length 5.
        return new long[] {EarbudHelpers.e(first), EarbudHelpers.e(second), EarbudHelpers.e(third), EarbudHelpers.e(fourth), EarbudHelpers.e(fifth)};
    }

    /**
     * Compares the raw long values. Two keys match only if EarbudHelpers.e produced equal values
     * for them.
     */
    public static final boolean sameKey(long first, long second) {
        // The result is exactly first == second, with no masking or normalizing; for example,
        // sameKey(BACK, BACK) is true.
        boolean same;
        if (first == second) {
            same = true;
        } else {
            same = false;
        }

        return same;
    }
}
