package ui.access;

import com.vivo.weldezo.R;

/**
 * Groups of attribute ids; the arrays are public and mutable, so callers must not write into them.
 */
public abstract class AttrIds {
    public static final int[] primaryAttrs = {
            2130970448, 2130970545 };

    public static final int[] secondaryAttrs = {
            2130970333, 2130970451 };

    public static final int[] strokeAttrs = new int[] {
            2130969535 };

    public static final int[] tintAttrs = new int[] {
            2130968730 };
    /**
     * VBlurLinearLayout: 0 blur source, 1 material group.
     */
    public static final int[] BLUR_LINEAR_LAYOUT = {R.attr.blur_source, R.attr.blur_materialGroup};
    /**
     * Layout params of VBlurLinearLayout children: 0 blur clear, 1 max nest level.
     */
    public static final int[] BLUR_LINEAR_LAYOUT_PARAMS = {R.attr.blurChild_clear, R.attr.blurChild_maxNestLevel};
}
