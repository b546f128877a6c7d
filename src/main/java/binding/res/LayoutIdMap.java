/*
 * Looks up a layout resource id by its layout path name and is filled once in the static
 * initializer. The lines below pass five name and id pairs, which matches the initial capacity of
 * 5.
 */
package binding.res;

import helper.LogHelper;

import java.util.HashMap;

public abstract class LayoutIdMap {
    public static final HashMap<String, Integer> layoutIds = new HashMap<>(5);

    static {
        LogHelper.putTwo(2131558475, layoutIds, "layout/activity_tws_fast_pair_0", 2131558528, "layout/dialog_tws_fast_pair_0");
        LogHelper.putTwo(2131558562, layoutIds, "layout/include_view_flip_out_battery_0", 2131558870, "layout/view_tws_fast_pair_0");
        layoutIds.put("layout/view_tws_fast_pair_flip_battery_dialog_0", 2131558873);
    }
}
