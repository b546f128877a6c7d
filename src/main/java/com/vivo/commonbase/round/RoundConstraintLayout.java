/*
 * Constraint layout that rounds its corners using a pixel radius taken from layout attributes. The
 * constructor reads and recycles the attributes and then applies the radius. setCornerRadius can
 * apply a new radius later through the same setRoundRect path.
 */
package com.vivo.commonbase.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding2.AttrIds;

import app.compat.ViewUtils;

import app.ui.RoundRectOutlineProvider;

import com.torviria.core.utils.RoundCornerUtils;
import com.torviria.core.utils.SystemStyleConfig;

import logutil.TwsLogUtils;

public class RoundConstraintLayout extends ConstraintLayout {
    /**
     * Radius in pixels; it is 1 before the attributes are read, and 1 is also the fallback when
     * the attribute is absent or reading fails.
     */
    public int cornerRadius;

    public RoundConstraintLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Declared outside the try so that finally can recycle it; it stays null if
        // obtainStyledAttributes throws, and the null check covers that case.
        TypedArray obtainStyledAttributes = null;
        this.cornerRadius = 1;
        try {
            obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.attrSetFive, 0, 0);
            this.cornerRadius = obtainStyledAttributes.getDimensionPixelOffset(0, 1);
            obtainStyledAttributes.getBoolean(1, SystemStyleConfig.l);
            obtainStyledAttributes.getInt(2, 3);
        } catch (Exception e) {
            // A failure here leaves cornerRadius at 1, and the constructor still rounds with that
            // value.
            TwsLogUtils.logErrorWithThrowable("RoundLinearLayout", "error initAttr.", e);
        } finally {
            if (obtainStyledAttributes != null) {
                try {
                    obtainStyledAttributes.recycle();
                } catch (Exception recycleError) {
                    TwsLogUtils.logErrorWithThrowable("RoundLinearLayout", "recycle fail.", recycleError);
                }
            }
        }
        // Runs after finally, so rounding is applied whether or not reading the attributes
        // succeeded.
        setRoundRect(this.cornerRadius);
    }

    /**
     * On version 15 or above the radius goes to RoundCornerUtils.i. Otherwise an outline provider
     * clips the view.
     */
    private void setRoundRect(int radius) {
        if (ViewUtils.isVersion15OrAbove()) {
            RoundCornerUtils.i(this, radius);
            return;
        }
        setOutlineProvider(new RoundRectOutlineProvider(radius, 0));
        setClipToOutline(true);
    }

    /**
     * Reapplies the rounding even when the radius is unchanged, so calling this with the current
     * value still rebuilds the corners.
     */
    public final void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
        }
        setRoundRect(this.cornerRadius);
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }
}
