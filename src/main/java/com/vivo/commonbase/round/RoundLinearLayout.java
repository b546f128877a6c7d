/*
 * Linear layout with rounded corners whose radius is either fixed from layout attributes or
 * derived from a level held in SystemStyleConfig. When mUseLevel is set, the constructor and each
 * return to visibility call SystemStyleConfig.e(), then pass SystemStyleConfig.i to updateCorner.
 * updateCorner computes a radius with ProxyFactory.calcCorner from the base corner and mMaxLevel,
 * and it reapplies the rounding only when that radius changed. Without mUseLevel, the base corner
 * is applied once in the constructor.
 */
package com.vivo.commonbase.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.StringConcatHelpers;
import androidx.preference.LogJoiner;

import app.binding2.AttrIds;

import app.compat.ViewUtils;

import com.torviria.core.utils.RoundCornerUtils;
import com.torviria.core.utils.SystemStyleConfig;

import app.ui.RoundRectOutlineProvider;

import annotations.ProxyFactory;

import logutil.TwsLogUtils;

public class RoundLinearLayout extends LinearLayout {
    public int mBaseCorner;
    /**
     * Radius last applied by updateCorner. It starts at 0, so a computed target of 0 on the first
     * call is logged but not applied.
     */
    public int mCorner;
    /**
     * Kept within 0..3 by the constructor; it stays 0 if reading the attributes throws before it
     * is set.
     */
    public int mMaxLevel;
    public boolean mUseLevel;

    /**
     * Passes defStyleAttr 0; the three-argument constructor does not hand that argument to the
     * superclass.
     */
    public RoundLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /** The base corner radius from the layout attributes. */
    public int getRadius() {
        return this.mBaseCorner;
    }

    private void setRoundRect(int radius) {
        if (ViewUtils.isVersion15OrAbove()) {
            RoundCornerUtils.i(this, radius);
            return;
        }
        setOutlineProvider(new RoundRectOutlineProvider(radius, 1));
        setClipToOutline(true);
    }

    /**
     * Logs the level, the target and the current corner before comparing them. Skipping an equal
     * radius avoids rebuilding the rounding on every visibility change.
     */
    public final void updateCorner(int level) {
        int targetCorner = ProxyFactory.calcCorner(level, this.mBaseCorner, 0, this.mMaxLevel);
        StringBuilder message = StringConcatHelpers.v(level, targetCorner, "updateCorner,  level: ", ", targetCorner", ", mCorner: ");
        LogJoiner.n(message, this.mCorner, "RoundLinearLayout");
        if (targetCorner != this.mCorner) {
            this.mCorner = targetCorner;
            setRoundRect(targetCorner);
        }
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        // A visibility of 0 is View.VISIBLE, so the level refresh runs only when the view becomes
        // shown.
        if (visibility == 0 && this.mUseLevel) {
            SystemStyleConfig.e();
            updateCorner(SystemStyleConfig.i);
        }
    }

    public RoundLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = null;
        this.mBaseCorner = 1;
        try {
            obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.attrSetSix, 0, 0);
            this.mBaseCorner = obtainStyledAttributes.getDimensionPixelOffset(0, 1);
            this.mUseLevel = obtainStyledAttributes.getBoolean(1, SystemStyleConfig.l);
            int maxLevel = obtainStyledAttributes.getInt(2, 3);
            this.mMaxLevel = maxLevel;
            // Out-of-range levels fall back to the highest supported level.
            if (maxLevel < 0 || maxLevel > 3) {
                this.mMaxLevel = 3;
            }
        } catch (Exception e) {
            // On failure the fields keep whatever was set so far; for example, if the array cannot
            // be obtained, mBaseCorner stays 1, mUseLevel false and mMaxLevel 0.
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
        // Follows the same e()-then-i order as onVisibilityChanged, so the first radius matches
        // later refreshes.
        if (this.mUseLevel) {
            SystemStyleConfig.e();
            updateCorner(SystemStyleConfig.i);
        } else {
            setRoundRect(this.mBaseCorner);
        }
    }
}
