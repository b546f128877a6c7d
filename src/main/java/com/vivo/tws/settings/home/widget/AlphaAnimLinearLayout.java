/*
 * A LinearLayout with a theme background, a rounded clipping outline and reduced opacity while
 * disabled. The constructor seeds cornerRadius2 from a dimension resource, installs the outline,
 * and then calls updateCornerRadius. That method recomputes the radius from SystemStyleConfig and
 * replaces the outline provider only when the pixel value changes. The radius is checked again
 * each time the view becomes visible.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.widget.common.AnimLinearLayout;

import appcontext.AppContextHolder;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import chip.RoundOutlineProvider;

public class AlphaAnimLinearLayout extends AnimLinearLayout implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Current corner radius in pixels; updateCornerRadius compares the new value against it so an
     * unchanged outline is not rebuilt.
     */
    public int cornerRadius2;

    @Override
    public void setSystemColorRom13AndLess(float f) {
        // The float argument is ignored; this callback only resets the background to the theme
        // colour, and the two Rom14 callbacks below have empty bodies.
        setViewDefaultColor();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
    }

    public AlphaAnimLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.cornerRadius2 = ViewUtils.getDimenPixelSize(getContext(), 2131167611);
        setViewDefaultColor();
        setClipToOutline(true);
        setOutlineProvider(new RoundOutlineProvider(4, this));
        updateCornerRadius();
        setAnimType(4);
    }

    @Override
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // 0 is View.VISIBLE, so the radius is refreshed only when the view becomes visible, never
        // when it is hidden.
        if (i == 0) {
            updateCornerRadius();
        }
    }

    public final void updateCornerRadius() {
        int i;
        com.torviria.core.utils.SystemStyleConfig.k(getContext(), true, this, 0);
        com.torviria.core.utils.SystemStyleConfig.e();
        int i2 = com.torviria.core.utils.SystemStyleConfig.i;
        // The radius comes from SystemStyleConfig.i, read after the two SystemStyleConfig calls
        // above. 0 gives 11dp, 2 gives 45dp, 3 gives 63dp, and any other value 32dp.
        if (i2 != 0) {
            if (i2 == 2) {
                i = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 45.0f);
            } else if (i2 != 3) {
                i = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 32.0f);
            } else {
                i = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 63.0f);
            }
        } else {
            i = ViewUtils.dpToPixel(AppContextHolder.appContext.getApplicationContext(), 11.0f);
        }
        // For example, if the style index goes from 0 to 2, 11dp becomes 45dp in pixels, which
        // differs from the stored value, so a new provider is installed; an equal value leaves the
        // outline as it is.
        if (i != this.cornerRadius2) {
            this.cornerRadius2 = i;
            setClipToOutline(true);
            setOutlineProvider(new RoundOutlineProvider(4, this));
        }
    }

    @Override
    public final void setViewDefaultColor() {
        setBackgroundColor(ResUtils.getThemeColor(2131099864));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setAlpha(1.0f);
        } else {
            // A disabled layout is drawn at 30% opacity; enabling it restores full opacity.
            setAlpha(0.3f);
        }
    }
}
