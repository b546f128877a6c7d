/*
 * A LinearLayout that hands grid indentation to a GridIndentDelegate, which it also exposes as its
 * grid container. Configuration changes are passed to the delegate, and each measure reports a
 * changed outer width so the delegate can refresh.
 */
package com.torviria.widget.responsive;

import app.grid.GridContainer;
import app.grid.GridContainerDelegate;
import app.grid.GridIndentDelegate;

import app.grid3.BreakPointListener;
import app.grid3.ViewBreakPointListener;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * @Description : 响应式格栅缩进LinearLayout
 */
public class VGridLinearLayout extends LinearLayout implements GridContainerDelegate {
    public final GridIndentDelegate gridDelegate;

    public VGridLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // The delegate is built after super() so it receives a fully constructed view.
        gridDelegate = new GridIndentDelegate(this, context, attrs, 0);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        // Each call returns a new listener bound to this view.
        return new ViewBreakPointListener(this);
    }

    @Override
    public GridContainer getGridContainer() {
        return gridDelegate;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridDelegate.applyInsetsListener(newConfig);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only while refreshEnabled is false; setting it true below stops this check on later
        // passes. The width includes the horizontal margins, so a measured width of 1000 with
        // margins of 20 and 20 gives 1040. The cast requires MarginLayoutParams and throws
        // ClassCastException for any other layout params type.
        if (!gridDelegate.refreshEnabled) {
            final ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            int currentWidth = getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (gridDelegate.windowWidth != currentWidth) {
                gridDelegate.useWidthRule = true;
                gridDelegate.refreshEnabled = true;
                gridDelegate.windowWidth = currentWidth;
                gridDelegate.refreshIfNeeded();
            }
        }
    }
}
