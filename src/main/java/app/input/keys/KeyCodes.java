package app.input.keys;

import android.support.v4.media.session.b_2;

import app.common.CommonHelpers;

/**
 * Key constants are computed once, in order, by the static block. Only the named results are kept.
 */
public abstract class KeyCodes {
    /**
     * STABLE is a plain 0 and is not produced by b_2.e.
     */
    public static final int STABLE;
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
        // These results are dropped. Removing or reordering the calls changes what runs during
        // class initialization, and in which order.
        b_2.e(0);
        b_2.e(1);
        b_2.e(2);
        b_2.e(3);
        // Each named constant is the value b_2.e returns for the argument shown. For example, BACK
        // is b_2.e(4).
        BACK = b_2.e(4);
        // createKeys results are discarded. Only the call order is preserved here.
        CommonHelpers.createKeys(259, 260, 261, 262, 263);
        CommonHelpers.createKeys(280, 281, 282, 283, 5);
        b_2.e(6);
        DIRECTION_UP = b_2.e(19);
        DIRECTION_DOWN = b_2.e(20);
        DIRECTION_LEFT = b_2.e(21);
        DIRECTION_RIGHT = b_2.e(22);
        DIRECTION_CENTER = b_2.e(23);
        CommonHelpers.createKeys(268, 269, 270, 271, 24);
        CommonHelpers.createKeys(25, 26, 27, 28, 7);
        CommonHelpers.createKeys(8, 9, 10, 11, 12);
        CommonHelpers.createKeys(13, 14, 15, 16, 81);
        CommonHelpers.createKeys(69, 17, 70, 18, 29);
        CommonHelpers.createKeys(30, 31, 32, 33, 34);
        CommonHelpers.createKeys(35, 36, 37, 38, 39);
        CommonHelpers.createKeys(40, 41, 42, 43, 44);
        CommonHelpers.createKeys(45, 46, 47, 48, 49);
        CommonHelpers.createKeys(50, 51, 52, 53, 54);
        CommonHelpers.createKeys(55, 56, 57, 58, 59);
        b_2.e(60);
        TAB = b_2.e(61);
        SPACEBAR = b_2.e(62);
        b_2.e(63);
        b_2.e(64);
        b_2.e(65);
        ENTER = b_2.e(66);
        b_2.e(67);
        // 112 is called before 111, so ESCAPE is computed after this call.
        b_2.e(112);
        ESCAPE = b_2.e(111);
        CommonHelpers.createKeys(113, 114, 115, 116, 117);
        CommonHelpers.createKeys(118, 119, 120, 121, 122);
        CommonHelpers.createKeys(123, 124, 277, 278, 279);
        CommonHelpers.createKeys(68, 71, 72, 76, 73);
        CommonHelpers.createKeys(74, 75, 77, 78, 79);
        b_2.e(80);
        b_2.e(82);
        b_2.e(83);
        b_2.e(84);
        PAGE_UP = b_2.e(92);
        PAGE_DOWN = b_2.e(93);
        CommonHelpers.createKeys(94, 95, 96, 97, 98);
        CommonHelpers.createKeys(99, 100, 101, 102, 103);
        CommonHelpers.createKeys(104, 105, 106, 107, 108);
        CommonHelpers.createKeys(109, 110, 188, 189, 190);
        CommonHelpers.createKeys(191, 192, 193, 194, 195);
        CommonHelpers.createKeys(196, 197, 198, 199, 200);
        CommonHelpers.createKeys(201, 202, 203, 125, 131);
        CommonHelpers.createKeys(132, 133, 134, 135, 136);
        CommonHelpers.createKeys(137, 138, 139, 140, 141);
        CommonHelpers.createKeys(142, 143, 144, 145, 146);
        CommonHelpers.createKeys(147, 148, 149, 150, 151);
        CommonHelpers.createKeys(152, 153, 154, 155, 156);
        b_2.e(157);
        b_2.e(158);
        b_2.e(159);
        NUMPAD_ENTER = b_2.e(160);
        CommonHelpers.createKeys(161, 162, 163, 126, 127);
        CommonHelpers.createKeys(85, 86, 130, 87, 88);
        CommonHelpers.createKeys(89, 90, 128, 222, 129);
        CommonHelpers.createKeys(226, 272, 273, 274, 275);
        CommonHelpers.createKeys(91, 164, 165, 166, 167);
        CommonHelpers.createKeys(168, 169, 170, 171, 172);
        CommonHelpers.createKeys(173, 174, 175, 176, 177);
        CommonHelpers.createKeys(178, 179, 180, 181, 182);
        CommonHelpers.createKeys(183, 184, 185, 186, 187);
        CommonHelpers.createKeys(204, 205, 206, 207, 208);
        CommonHelpers.createKeys(209, 210, 211, 212, 213);
        CommonHelpers.createKeys(214, 215, 216, 217, 218);
        CommonHelpers.createKeys(219, 220, 221, 223, 224);
        CommonHelpers.createKeys(276, 225, 229, 230, 231);
        CommonHelpers.createKeys(232, 233, 234, 235, 236);
        CommonHelpers.createKeys(237, 238, 239, 240, 241);
        CommonHelpers.createKeys(242, 243, 244, 245, 246);
        CommonHelpers.createKeys(247, 248, 249, 250, 251);
        CommonHelpers.createKeys(252, 253, 254, 255, 256);
        CommonHelpers.createKeys(257, 258, 264, 265, 266);
        CommonHelpers.createKeys(267, 284, 285, 286, 287);
        b_2.e(288);
    }

    /**
     * Compares the raw long values. Two keys match only if b_2.e produced equal values for them.
     */
    public static final boolean sameKey(long first, long second) {
        boolean same;
        if (first == second) {
            same = true;
        } else {
            same = false;
        }

        return same;
    }
}
