/*
 * Two ordered tables of theme attribute ids for radio-button font sizes: attrsLarge has 10 entries
 * and attrsSmall has 3. In each table, index 0 is the no_wrap attribute and index n is the wrap-n
 * attribute; for example, attrsSmall[2] is the normal-size wrap2 attribute.
 */
package ui.attrs;

public abstract class StyleAttrIds {
    public static final int[] attrsLarge = {R.attr.font_radio_btn_large_size_no_wrap, R.attr.font_radio_btn_large_size_wrap1, R.attr.font_radio_btn_large_size_wrap2, R.attr.font_radio_btn_large_size_wrap3, R.attr.font_radio_btn_large_size_wrap4, R.attr.font_radio_btn_large_size_wrap5, R.attr.font_radio_btn_large_size_wrap6, R.attr.font_radio_btn_large_size_wrap7, R.attr.font_radio_btn_large_size_wrap8, R.attr.font_radio_btn_large_size_wrap9};
    public static final int[] attrsSmall = {R.attr.font_radio_btn_normal_size_no_wrap, R.attr.font_radio_btn_normal_size_wrap1, R.attr.font_radio_btn_normal_size_wrap2};
}
