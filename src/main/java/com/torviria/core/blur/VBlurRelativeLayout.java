package com.torviria.core.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torviria.core.utils.ThemeUtils;

/**
 * RelativeLayout whose background can be blurred, like VBlurLinearLayout. The page that owns it
 * applies the blur through BlurUtils with the state kept here.
 */
public class VBlurRelativeLayout extends RelativeLayout {
    /** Whether the background is blurred; starts from the global blur switch. */
    public boolean i;
    /** Alpha of the blur, from 0 to 1. */
    public float d = 1.0f;
    /** Material group id; -1 means no group. */
    public int j = -1;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        i = ThemeUtils.isGlobalBlurEnabled(getContext()) && ThemeUtils.sViewBlurEnabled;
    }

    /** Sets the alpha of the blur, from 0 to 1; an unchanged value does nothing. */
    public void setBlurAlpha(float alpha) {
        if (d != alpha) {
            d = alpha;
            ThemeUtils.setBlurAlpha(this, d);
        }
    }
}
