/*
 * A RelativeLayout with the same grid-indent wiring as the linear variant: a GridIndentDelegate
 * serves as its grid container, receives configuration changes, and is told about a new outer
 * width after measurement.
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
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * @Description : 响应式格栅缩进RelativeLayout
 */
public class VGridRelativeLayout extends RelativeLayout implements GridContainerDelegate {
    public final GridIndentDelegate gridDelegate;

    public VGridRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);
        // The delegate takes this view, the context and the attributes, so it is created only once
        // the RelativeLayout itself is constructed.
        gridDelegate = new GridIndentDelegate(this, context, attrs, 0);
    }

    @Override
    public BreakPointListener getBreakPointChangeListener() {
        // A new ViewBreakPointListener is made on every call rather than cached.
        return new ViewBreakPointListener(this);
    }

    @Override
    public GridContainer getGridContainer() {
        return gridDelegate;
    }

    /**
     * Turns the card style off again; the counterpart of setCardStyle(true) for the phone layout.
     */
    public void b() {
        setCardStyle(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridDelegate.applyInsetsListener(newConfig);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The check stops once refreshEnabled becomes true. For example, a measured width of 720
        // with left and right margins of 24 each gives 768, and only a value different from the
        // stored windowWidth triggers refreshIfNeeded. The layout params must be
        // MarginLayoutParams, or the cast throws.
        if (!gridDelegate.refreshEnabled) {
            final ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            final int currentWidth = getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (gridDelegate.windowWidth != currentWidth) {
                gridDelegate.useWidthRule = true;
                gridDelegate.refreshEnabled = true;
                gridDelegate.windowWidth = currentWidth;
                gridDelegate.refreshIfNeeded();
            }
        }
    }
}
