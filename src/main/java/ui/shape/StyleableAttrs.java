package ui.shape;

public abstract class StyleableAttrs {
    /**
     * The array elements can still be written even though the field is final, so callers must not
     * modify them.
     */
    public static final int[] attrs = new int[]{16842901, 16842904, 16842905, 16842906, 16842964, 16843618, 16844165,
            2130969381, 2130969388, 2130970421, 2130970422, 2130970423, 2130970424, 2130970425, 2130970426,
            2130970427, 2130970428, 2130970429, 2130970430, 2130970470, 2130970474
    };
    /**
     * One integer attribute, the cursor's level: 1 low, 2 high, anything else normal.
     */
    public static final int[] TWS_TEM_CURSOR_VIEW = new int[]{R.attr.tem_level};
}
