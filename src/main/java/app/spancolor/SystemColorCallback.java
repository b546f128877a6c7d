/*
 * Receives color results from SystemStyleConfig.k for one ClickSpanTextView and writes them into
 * its spanColor field only. The caller then repaints through setSpanColor.
 */
package app.spancolor;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;

public final class SystemColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    public final ClickSpanTextView target;

    public SystemColorCallback(ClickSpanTextView clickSpanTextView) {
        this.target = clickSpanTextView;
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        // Day mode takes entry 2, so the array needs at least three entries.
        this.target.spanColor = iArr[2];
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] iArr) {
        // Night mode uses entry 3 when SystemStyleConfig.g accepts the array, otherwise entry 2 as
        // in day mode.
        this.target.spanColor = SystemStyleConfig.g(iArr) ? iArr[3] : iArr[2];
    }

    @Override
    public final void setSystemColorRom13AndLess(float f) {
        SystemStyleConfig.e();
        this.target.spanColor = SystemStyleConfig.d;
    }

    @Override
    public final void setViewDefaultColor() {
        ClickSpanTextView clickSpanTextView = this.target;
        // Falls back to defaultColor, which holds the constructor's style color unless
        // setDefaultColor changed it.
        clickSpanTextView.spanColor = clickSpanTextView.defaultColor;
    }
}
