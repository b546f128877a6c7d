/*
 * When the boolean at index 0 of AttrIds.attrSetTen is true (its default when the attribute is
 * absent), this text view sets its own text color: primaryColor while enabled and disableColor
 * while disabled. primaryColor starts from ViewUtils.getDefaultColor() and is read again each time
 * the view becomes visible, followed each time by a SystemStyleConfig.k call that is given this
 * view. The ISystemColorRom14 callbacks replace primaryColor from a color array, from
 * SystemStyleConfig.d or from a theme resource, and each then calls updateTextColor. When the flag
 * is false, no method except updateTextColor changes the color, and the view acts as a plain
 * AppCompatTextView.
 */
package com.vivo.commonbase.wrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.binding2.AttrIds;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;

import logutil.TwsLogUtils;

import app.compat.ResUtils;
import app.compat.ViewUtils;

public class WrapperTextView extends AppCompatTextView implements VThemeIconUtils.ISystemColorRom14 {

    /**
     * Text color used while disabled. It starts as opaque mid gray and is only ever set when
     * colorEnabled is true.
     */
    public int disableColor;
    /**
     * Read once in the constructor. Every color method except updateTextColor checks it first.
     */
    public final boolean colorEnabled;
    /**
     * Text color used while enabled. Each color source overwrites it before calling
     * updateTextColor.
     */
    public int primaryColor;

    public WrapperTextView(Context context, AttributeSet attributeSet) {
        // Uses the platform textViewStyle as the default style so the theme's normal text
        // appearance still applies.
        this(context, attributeSet, android.R.attr.textViewStyle);
    }

    public WrapperTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Starts false so that a failed attribute read turns color handling off instead of on.
        boolean enabled = false;
        try {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.attrSetTen, 0, 0);
            enabled = obtainStyledAttributes.getBoolean(0, true);
            obtainStyledAttributes.recycle();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("WrapperTextView", "WrapperTextView constact", e);
        }
        // Assigned after the try block because a final field may be assigned only once, whether
        // the read succeeds or fails.
        colorEnabled = enabled;
        if (colorEnabled) {
            disableColor = Color.parseColor("#FF808080");
            primaryColor = ViewUtils.getDefaultColor();
            // Passes this view, which implements ISystemColorRom14, after primaryColor is set, so
            // there is already a fallback color.
            SystemStyleConfig.k(getContext(), true, this, 0);
        }
    }

    public final void updateTextColor() {
        // Chooses the color from the current enabled state, so callers only need to update the two
        // fields first.
        if (isEnabled()) {
            super.setTextColor(primaryColor);
        } else {
            super.setTextColor(disableColor);
        }
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // Re-apply the system color whenever the view becomes visible again
        if (colorEnabled && visibility == View.VISIBLE) {
            // The color is read again on each return to visible, so changes made while the view
            // was hidden are picked up.
            primaryColor = ViewUtils.getDefaultColor();
            SystemStyleConfig.k(getContext(), true, this, 0);
        }
    }

    public void setDisableColor(int color) {
        // Skips an unchanged value to avoid an extra log line and redraw. For example, passing
        // 0xFF808080 right after construction does nothing.
        if (colorEnabled && disableColor != color) {
            TwsLogUtils.logDebug("WrapperTextView", "setColor: " + Integer.toHexString(color));
            disableColor = color;
            updateTextColor();
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (colorEnabled) {
            TwsLogUtils.logDebugFormatted("WrapperTextView", "setEnable, enable: %b, primaryColor: %s, disableColor: %s",
                    enable, Integer.toHexString(primaryColor), Integer.toHexString(disableColor));
            // Makes the same choice as updateTextColor but uses the enable argument directly.
            setTextColor(enable ? primaryColor : disableColor);
        }
    }

    @Override
    public final void setMyDynamicColor() {
        if (colorEnabled) {
            getContext();
            boolean dynamicColorFlag = SystemStyleConfig.a;
            boolean dynamicColorFlagCopy = SystemStyleConfig.a;
            primaryColor = VThemeIconUtils.p(getContext(), VThemeIconUtils.w, VThemeIconUtils.F);
            updateTextColor();
        }
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        if (colorEnabled) {
            // Day mode takes index 2, so the array needs at least three entries or an
            // ArrayIndexOutOfBoundsException is thrown.
            primaryColor = colors[2];
            updateTextColor();
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        if (colorEnabled) {
            // Night mode takes index 1, so the array needs at least two entries.
            primaryColor = colors[1];
            updateTextColor();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float f) {
        if (colorEnabled) {
            if (SystemStyleConfig.h()) {
                // e() runs before SystemStyleConfig.d is read on the next line.
                SystemStyleConfig.e();
                primaryColor = SystemStyleConfig.d;
                updateTextColor();
                // Returns so the theme-color fallback below is not applied over this color.
                return;
            }
            // Falls back to the theme resource color when the SystemStyleConfig.h() check fails.
            setViewDefaultColor();
        }
    }

    @Override
    public final void setViewDefaultColor() {
        if (colorEnabled) {
            // Color resources chosen by OS version
            if (ViewUtils.isVersion15OrAbove()) {
                primaryColor = ResUtils.getThemeColor(2131099826);
            } else {
                primaryColor = ResUtils.getThemeColor(2131099827);
            }
            updateTextColor();
        }
    }
}
