/*
 * A checkbox that can tint its button from theme colors. setUseMaterialThemeColors(true) builds a
 * four-state tint list once and applies it, and false clears the tint. On attach, the tint is
 * reapplied when the flag is set and no tint is present.
 */
package tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.analytics.DeviceHelper;

public final class ThemeTintCheckBox extends AppCompatCheckBox {
    /**
     * Order matters: ColorStateList uses the first matching row, and row n pairs with color n of
     * the array built below. The rows are enabled checked, enabled unchecked, disabled checked and
     * disabled unchecked.
     */
    public static final int[][] STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    /**
     * The list is built on first use and cached in tintList, so later theme changes do not rebuild
     * it. Each entry blends colorOnSurface with another theme color through blendColorWithAlpha at
     * 1.0, 0.54, 0.38 and 0.38.
     */
    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.tintList == null) {
            int colorControlActivated = DeviceHelper.buildViewCacheKey(2130968888, this);
            int colorOnSurface = DeviceHelper.buildViewCacheKey(2130968906, this);
            int colorSurface = DeviceHelper.buildViewCacheKey(2130968899, this);
            this.tintList = new ColorStateList(STATES, new int[]{
                    DeviceHelper.blendColorWithAlpha(1.0f, colorOnSurface, colorControlActivated),
                    DeviceHelper.blendColorWithAlpha(0.54f, colorOnSurface, colorSurface),
                    DeviceHelper.blendColorWithAlpha(0.38f, colorOnSurface, colorSurface),
                    DeviceHelper.blendColorWithAlpha(0.38f, colorOnSurface, colorSurface)});
        }
        return this.tintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies only when the flag is on and CompoundButtonCompat.getButtonTintList(this) returns null.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Clearing keeps the cached tintList, so turning the flag on again reuses it.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public ThemeTintCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
