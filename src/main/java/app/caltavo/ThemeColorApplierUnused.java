/*
 * Holds the VScrollNumberPicker branches of a theme color applier: each static method casts the
 * given view to a VScrollNumberPicker and writes its color fields directly, without returning
 * anything. The day and night dynamic-color methods end in the same state, with 0 written to b1,
 * Z0 and a1 and no color resource read. setViewDefaultColor1 first fills T0, U0 and V0 from color
 * resources, chosen by FontCallbackAndHelpers.F(), DeviceHelper.isPadDevice() and checks in
 * ClientUtilsShortcuts. It then derives Z0, a1 and b1 from named theme resources, from the
 * overrides W0, X0 and Y0, or from T0, U0 and V0.
 */
package app.caltavo;

import android.content.Context;

import app.analytics.DeviceHelper;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.timepicker.VScrollNumberPicker;
import com.vivo.ai.skillkit.client.ClientUtilsShortcuts;

/**
 * Branches of ThemeColorApplier for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ThemeColorApplierUnused {

    // setMyDynamicColor, case 1
    private static void setMyDynamicColor1(android.view.View view) {
        {
                // The cast throws ClassCastException for any other view type, so callers must pass
                // a VScrollNumberPicker.
                VScrollNumberPicker vScrollNumberPicker = (VScrollNumberPicker) view;
                Context pickerContext = vScrollNumberPicker.C0;
                boolean z3 = SystemStyleConfig.a;
                boolean z4 = SystemStyleConfig.a;
                // None of the SystemStyleConfig.a reads change what is written, so the picker
                // always ends with 0 in b1, Z0 and a1.
                vScrollNumberPicker.b1 = 0;
                vScrollNumberPicker.Z0 = 0;
                boolean z5 = SystemStyleConfig.a;
                vScrollNumberPicker.a1 = 0;
                return;
        }
    }

    // setMyDynamicColorNightMode, case 1
    private static void setMyDynamicColorNightMode1(android.view.View view) {
        {
                // The steps match setMyDynamicColor1, so night mode leaves the same zeros as day
                // mode.
                VScrollNumberPicker vScrollNumberPicker = (VScrollNumberPicker) view;
                Context pickerContext = vScrollNumberPicker.C0;
                boolean z3 = SystemStyleConfig.a;
                boolean z4 = SystemStyleConfig.a;
                vScrollNumberPicker.b1 = 0;
                vScrollNumberPicker.Z0 = 0;
                boolean z5 = SystemStyleConfig.a;
                vScrollNumberPicker.a1 = 0;
                return;
        }
    }

    // setViewDefaultColor, case 1
    private static void setViewDefaultColor1(android.view.View view) {
        {
                final VScrollNumberPicker vScrollNumberPicker = (VScrollNumberPicker) view;
                // When F() is true, this block sets all six fields and returns, so the statements
                // after it run only when F() is false.
                if (FontCallbackAndHelpers.F()) {
                    // T0 and V0 use the same three-way choice: a pad device first, then
                    // ClientUtilsShortcuts.N, otherwise the last id. This branch therefore always
                    // gives them the color of the same resource.
                    vScrollNumberPicker.T0 = DeviceHelper.isPadDevice() ? vScrollNumberPicker.C0.getResources().getColor(2131100573) : ClientUtilsShortcuts.N(vScrollNumberPicker.C0) ? vScrollNumberPicker.C0.getResources().getColor(2131100577) : vScrollNumberPicker.C0.getResources().getColor(2131100576);
                    // U0 takes the first id when N holds, otherwise the second when O(context,
                    // 5.0f) holds, otherwise the third.
                    vScrollNumberPicker.U0 = vScrollNumberPicker.C0.getResources().getColor(ClientUtilsShortcuts.N(vScrollNumberPicker.C0) ? 2131100572 : ClientUtilsShortcuts.O(vScrollNumberPicker.C0, 5.0f) ? 2131100571 : 2131100570);
                    vScrollNumberPicker.V0 = DeviceHelper.isPadDevice() ? vScrollNumberPicker.C0.getResources().getColor(2131100573) : ClientUtilsShortcuts.N(vScrollNumberPicker.C0) ? vScrollNumberPicker.C0.getResources().getColor(2131100577) : vScrollNumberPicker.C0.getResources().getColor(2131100576);
                    // When both c1 and s1 are true, the named theme resource wins. Otherwise a
                    // nonzero W0 wins, and otherwise T0 is used. For example, with c1 false and W0
                    // = 0, Z0 becomes T0.
                    vScrollNumberPicker.Z0 = (vScrollNumberPicker.c1 && vScrollNumberPicker.s1) ? WidgetUtils.F(vScrollNumberPicker.C0, GlobalThemeUtils.e(vScrollNumberPicker.C0, "selected_item_color_light", "color", "vivo")) : vScrollNumberPicker.W0 != 0 ? vScrollNumberPicker.W0 : vScrollNumberPicker.T0;
                    vScrollNumberPicker.a1 = (vScrollNumberPicker.c1 && vScrollNumberPicker.s1) ? WidgetUtils.F(vScrollNumberPicker.C0, GlobalThemeUtils.e(vScrollNumberPicker.C0, "scroll_item_color_light", "color", "vivo")) : vScrollNumberPicker.X0 != 0 ? vScrollNumberPicker.X0 : vScrollNumberPicker.U0;
                    vScrollNumberPicker.b1 = (vScrollNumberPicker.c1 && vScrollNumberPicker.s1) ? WidgetUtils.F(vScrollNumberPicker.C0, GlobalThemeUtils.e(vScrollNumberPicker.C0, "picker_text_color_light", "color", "vivo")) : vScrollNumberPicker.Y0 != 0 ? vScrollNumberPicker.Y0 : vScrollNumberPicker.V0;
                    return;
                }
                // Here the overrides W0, X0 and Y0 go into T0, U0 and V0 themselves, and a value
                // of 0 counts as no override.
                vScrollNumberPicker.T0 = vScrollNumberPicker.W0 != 0 ? vScrollNumberPicker.W0 : ClientUtilsShortcuts.L(vScrollNumberPicker.C0) ? vScrollNumberPicker.C0.getResources().getColor(2131100575) : vScrollNumberPicker.C0.getResources().getColor(2131100574);
                // X0 wins if nonzero. Otherwise L picks the first id and K the second, and the
                // third is the fallback.
                vScrollNumberPicker.U0 = vScrollNumberPicker.X0 != 0 ? vScrollNumberPicker.X0 : ClientUtilsShortcuts.L(vScrollNumberPicker.C0) ? vScrollNumberPicker.C0.getResources().getColor(2131100569) : ClientUtilsShortcuts.K(vScrollNumberPicker.C0) ? vScrollNumberPicker.C0.getResources().getColor(2131100568) : vScrollNumberPicker.C0.getResources().getColor(2131100567);
                vScrollNumberPicker.V0 = vScrollNumberPicker.Y0 != 0 ? vScrollNumberPicker.Y0 : ClientUtilsShortcuts.L(vScrollNumberPicker.C0) ? vScrollNumberPicker.C0.getResources().getColor(2131100575) : vScrollNumberPicker.C0.getResources().getColor(2131100574);
                // The same c1 and s1 test as above applies. Because T0 already carries any W0
                // override, Z0 falls back to T0 alone.
                vScrollNumberPicker.Z0 = (vScrollNumberPicker.c1 && vScrollNumberPicker.s1) ? WidgetUtils.F(vScrollNumberPicker.C0, GlobalThemeUtils.e(vScrollNumberPicker.C0, "selected_item_color_light", "color", "vivo")) : vScrollNumberPicker.T0;
                vScrollNumberPicker.a1 = (vScrollNumberPicker.c1 && vScrollNumberPicker.s1) ? WidgetUtils.F(vScrollNumberPicker.C0, GlobalThemeUtils.e(vScrollNumberPicker.C0, "scroll_item_color_light", "color", "vivo")) : vScrollNumberPicker.U0;
                vScrollNumberPicker.b1 = (vScrollNumberPicker.c1 && vScrollNumberPicker.s1) ? WidgetUtils.F(vScrollNumberPicker.C0, GlobalThemeUtils.e(vScrollNumberPicker.C0, "picker_text_color_light", "color", "vivo")) : vScrollNumberPicker.V0;
                return;
        }
    }
}
