package callbacks;

import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.widget.tabs.VTabLayout;

/**
 * Writes the colour reported by the theme utility into a tab layout's background drawable
 * (kind 2, the only kind built).
 */
public final class SystemColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    public final int kind;
    public final VTabLayout tabLayout;

    public SystemColorCallback(int kind, VTabLayout tabLayout) {
        this.kind = kind;
        this.tabLayout = tabLayout;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // Day mode uses entry 2 of the color array.
        this.tabLayout.applyBackgroundDrawableColor(colors[2]);
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        // Night mode uses entry 3 when SystemStyleConfig.g accepts the array, otherwise entry 2 as
        // in day mode.
        this.tabLayout.applyBackgroundDrawableColor(SystemStyleConfig.g(colors) ? colors[3] : colors[2]);
    }

    @Override
    public final void setSystemColorRom13AndLess(float romVersion) {
        SystemStyleConfig.e();
        this.tabLayout.applyBackgroundDrawableColor(SystemStyleConfig.d);
    }

    @Override
    public final void setViewDefaultColor() {
        // Falls back to the layout's own background colour resource.
        VTabLayout tabLayout = this.tabLayout;
        tabLayout.applyBackgroundDrawableColor(ResourceUtils.getColor(tabLayout.getContext(), tabLayout.backgroundColorResId));
    }
}
