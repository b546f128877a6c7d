/*
 * Moves a SystemThemeColor to the day or night color captured at construction, and does nothing
 * once the manager is released or is already in that mode.
 */
package app.theme3;

import androidx.compose.runtime.W0_2;

import kotlin.Unit;

import functions.Callback;

public final class ThemeStateUpdater implements Callback {
    public final SystemThemeColor themeColor;
    public final boolean isDayMode;

    public ThemeStateUpdater(SystemThemeColor themeColor, boolean isDayMode) {
        this.themeColor = themeColor;
        this.isDayMode = isDayMode;
    }

    public final Object invoke() {
        SystemThemeColor themeManager = this.themeColor;
        W0_2 colorState = themeManager.colorState;
        // Because isDayMode is stored before the color is set, repeated invokes with the same mode
        // set the color only once.
        if (!themeManager.isReleased() && themeManager.isDayMode != this.isDayMode) {
            themeManager.isDayMode = this.isDayMode;
            if (this.isDayMode) {
                colorState.K(SystemThemeColor.safeGetColor(themeManager.dayColors, 2));
            } else {
                colorState.K(SystemThemeColor.safeGetColor(themeManager.nightColors, 1));
            }
        }
        return Unit.INSTANCE;
    }
}
