/*
 * Limits a menu item's width to 280 dp. The constructor converts 280 to pixels with system
 * density, rounding to nearest (density 2.625 gives 735). onMeasure then remeasures at exactly
 * that width whenever the first pass comes out wider.
 */
package com.minelin.funtouchui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.menu.ListMenuItemView;

@SuppressLint("RestrictedApi")
public class VListMenuItemView extends ListMenuItemView {
    public int maxWidth = 280;

    public VListMenuItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        float f = Resources.getSystem().getDisplayMetrics().density;
        maxWidth = (int) ((maxWidth * f) + 0.5f);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        if (getMeasuredWidth() > maxWidth) {
            measure(View.MeasureSpec.makeMeasureSpec(maxWidth, 1073741824), i2);
        }
    }
}
