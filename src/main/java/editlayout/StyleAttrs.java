/*
 * Static tables of attribute ids, grouped into separate arrays for theme, icon, text, view,
 * divider and auto-size text attributes. Every array lists its ids in ascending numeric order, and
 * several ids appear in more than one array.
 */
package editlayout;

public abstract class StyleAttrs {
    /**
     * Shares nine ids with textAttrs; its last three come from a different numeric range than the
     * first ten.
     */
    public static final int[] themeAttrs = {16842804, 16842901, 16843039, 16843040, 16843041, 16843071, 16843072, 16843699,
            16843700, 16843771, 2130970486, 2130970617, 2130970618};
    public static final int[] iconAttrs = {2130970415, 2130970416, 2130970417, 2130970418, 2130970420};
    public static final int[] textAttrs = {16842901, 16842904, 16842964, 16842965, 16843037, 16843039, 16843040, 16843041,
            16843071, 16843072, 16843699, 16843700, 16843771};
    public static final int[] viewAttrs = {16842752, 16842927, 16842964, 16842965, 16842967, 16843050, 16843072, 16843564,
            2130968790, 2130968921, 2130968922, 2130968925, 2130968926, 2130969164, 2130969332, 2130969374, 2130969376,
            2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969543, 2130969571, 2130969572,
            2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969631, 2130969637, 2130969641,
            2130969678, 2130969679, 2130969751, 2130969836, 2130970058, 2130970059, 2130970060, 2130970196, 2130970199,
            2130970200, 2130970201, 2130970202, 2130970203, 2130970204, 2130970206, 2130970207, 2130970316, 2130970330,
            2130970419, 2130970449, 2130970452, 2130970453, 2130970468, 2130970481, 2130970544, 2130970620, 2130970621,
            2130970624};
    /**
     * Holds the same two ids as the first two entries of textAttrs, in the same order.
     */
    public static final int[] dividerAttrs = {16842901, 16842904};
    /**
     * Auto-size attributes in the order FontLimitedTextView2 reads them: max, min, preset sizes,
     * step granularity, type (ascending once their ids are pinned in that order).
     */
    public static final int[] autoSizeTextView = {androidx.appcompat.R.attr.autoSizeMaxTextSize,
            androidx.appcompat.R.attr.autoSizeMinTextSize, androidx.appcompat.R.attr.autoSizePresetSizes,
            androidx.appcompat.R.attr.autoSizeStepGranularity, androidx.appcompat.R.attr.autoSizeTextType};
}
