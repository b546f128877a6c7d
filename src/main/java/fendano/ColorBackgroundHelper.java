/*
 * Recolors the background of an AdaptLinearLayout from system color arrays passed in through the
 * ISystemColorRom14 callbacks. The constructor reads two integers from the ColorBackground
 * styleable and uses them as array indices, one for day mode and one for night mode. Each defaults
 * to -1. Each day or night callback uses its index to pick a color from the array, and
 * applyBackgroundColor writes that color into the current background drawable. The pre-14 callback
 * and the default-color callback do nothing.
 */
package fendano;

import app.res.AdaptStyleable;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.ui.base.widget.adapt.AdaptLinearLayout;

import logutil.TwsLogUtils;

/**
 * @Description 处理背景色
 */
public final class ColorBackgroundHelper implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * The view whose background is recolored; it also supplies the Context used to read the
     * attributes.
     */
    public final AdaptLinearLayout view;
    /**
     * Index into the system color array for day mode, or -1 when the attribute is absent; the
     * value 1 selects iArr[2] when SystemStyleConfig.g holds.
     */
    public int dayModeColor;
    /**
     * Night-mode counterpart of dayModeColor, with the same index rules.
     */
    public int nightModeColor;

    public ColorBackgroundHelper(AdaptLinearLayout view, AttributeSet attributeSet) {
        this.view = view;
        final TypedArray typedArray = view.getContext().obtainStyledAttributes(attributeSet, AdaptStyleable.ColorBackground);
        try {
            // Styleable index 4 supplies the day index.
            dayModeColor = typedArray.getInt(4, -1);
            // Styleable index 0 supplies the night index.
            nightModeColor = typedArray.getInt(0, -1);
        } catch (Exception e) {
            // After a failure, any field not yet assigned keeps its Java default of 0, not -1.
            TwsLogUtils.logErrorWithThrowable("FendaNoBackgroundHelper", "FendaNoBackgroundHelper, e: ", e);
        } finally {
            try {
                // Recycling in finally returns the TypedArray even when reading fails; a recycle
                // error is only logged.
                typedArray.recycle();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("FendaNoBackgroundHelper", "FendaNoBackgroundHelper, recycle e: ", e);
            }
        }

    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        // A null array leaves the current background untouched.
        if (iArr == null) {
            return;
        }
        // When SystemStyleConfig.g holds and the mode is 1, iArr[2] is used. Otherwise
        // iArr[dayModeColor] is used when SystemStyleConfig.i holds and the index is set, else 0.
        int color = (!SystemStyleConfig.g(iArr) || dayModeColor != 1) ?
                ((!SystemStyleConfig.i(iArr) || dayModeColor < 0) ? 0 : iArr[dayModeColor]) : iArr[2];
        applyBackgroundColor(color);
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] iArr) {
        if (iArr == null) {
            return;
        }
        // Same selection as day mode, but driven by nightModeColor. For example, nightModeColor 3
        // with i true gives iArr[3] whatever g says, while -1 gives 0.
        int color = (!SystemStyleConfig.g(iArr) || this.nightModeColor != 1) ?
                (!SystemStyleConfig.i(iArr) || this.nightModeColor < 0) ? 0 : iArr[this.nightModeColor] : iArr[2];
        applyBackgroundColor(color);
    }

    /**
     * 对于rom14以前的版本，若有必要，可以手动再自己实现
     */
    @Override
    public final void setSystemColorRom13AndLess(float f) {}

    /**
     * Leaves the background unchanged; no default color is applied.
     */
    @Override
    public final void setViewDefaultColor() {}

    /**
     * Only ColorDrawable and GradientDrawable backgrounds are recolored; a missing background or
     * any other drawable type is left as it is.
     */
    public final void applyBackgroundColor(int color) {
        if (view.getBackground() != null) {
            if (view.getBackground() instanceof ColorDrawable) {
                view.setBackgroundColor(color);
            } else if (view.getBackground() instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                // A GradientDrawable whose getColor is null is skipped, so only one that already
                // holds a solid color gets replaced.
                if (gradientDrawable.getColor() != null) {
                    gradientDrawable.setColor(color);
                }
            }
        }
    }
}
