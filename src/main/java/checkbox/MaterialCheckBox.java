/*
 * Checkbox that can tint its button with a four-state color list built from DeviceHelper colors.
 * setUseMaterialThemeColors turns the tint on or off, and onAttachedToWindow applies it again when
 * the flag is set and no tint is present. The list itself is built once and cached in tintList.
 */
package checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.analytics.DeviceHelper;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Rows match enabled+checked, enabled+unchecked, disabled+checked and disabled+unchecked. A
     * negative id means the state must be absent, and ColorStateList uses the first matching row,
     * so row order and color index must line up.
     */
    public static final int[][] CHECKED_STATE_SETS = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public ColorStateList tintList;
    public boolean useMaterialThemeColors;

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use only; later calls return the same list even if DeviceHelper would now
        // give different colors.
        if (tintList == null) {
            int[] colorsArray = new int[4];
            int enabledCheckedColor = DeviceHelper.buildViewCacheKey(2130968888, this);
            int disabledCheckedColor = DeviceHelper.buildViewCacheKey(2130968899, this);
            int defaultColor = DeviceHelper.buildViewCacheKey(2130968906, this);
            colorsArray[0] = DeviceHelper.blendColorWithAlpha(1f, defaultColor, enabledCheckedColor);
            colorsArray[1] = DeviceHelper.blendColorWithAlpha(0.54f, defaultColor, disabledCheckedColor);
            // Both disabled rows get the same 0.38 blend of defaultColor and disabledCheckedColor,
            // so checked and unchecked share one color when disabled.
            colorsArray[2] = DeviceHelper.blendColorWithAlpha(0.38f, defaultColor, disabledCheckedColor);
            colorsArray[3] = DeviceHelper.blendColorWithAlpha(0.38f, defaultColor, disabledCheckedColor);
            tintList = new ColorStateList(CHECKED_STATE_SETS, colorsArray);
        }
        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the theme tint on attach only when the CompoundButtonCompat.getButtonTintList check returns null.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false hands null to CompoundButtonCompat.setButtonTintList. The cached tintList is kept and reused if true is set
     * again.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
