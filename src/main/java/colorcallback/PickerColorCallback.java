package colorcallback;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.widget.timepicker.VScrollNumberPicker;

/**
 * Writes the colour reported by the theme utility into a number picker's selected item and unit
 * texts (kind 1, the only kind built).
 */
public final class PickerColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    public final int kind;
    public final VScrollNumberPicker picker;

    public PickerColorCallback(int kind, VScrollNumberPicker picker) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // Day mode uses entry 2 of the color array.
        apply(colors[2]);
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        // Night mode uses entry 3 when SystemStyleConfig.g accepts the array, otherwise entry 2 as
        // in day mode.
        apply(SystemStyleConfig.g(colors) ? colors[3] : colors[2]);
    }

    @Override
    public final void setSystemColorRom13AndLess(float romVersion) {
        SystemStyleConfig.e();
        apply(SystemStyleConfig.d);
    }

    @Override
    public final void setViewDefaultColor() {
        // Falls back to the colours set on the picker.
        VScrollNumberPicker picker = this.picker;
        picker.selectedItemTextColor = picker.cusSelectedItemTextColor;
        picker.unitTextColor = picker.cusUnitTextColor;
        picker.invalidate();
    }

    private void apply(int color) {
        VScrollNumberPicker picker = this.picker;
        picker.selectedItemTextColor = color;
        picker.unitTextColor = color;
        picker.invalidate();
    }
}
