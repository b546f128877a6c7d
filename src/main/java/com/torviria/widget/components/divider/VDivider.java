/*
 * Draws a divider as a filled rectangle centred across the view's thickness and stretched along
 * its length inside the padding. The constructor sets a density-based thickness and a theme-based
 * default colour. The setters change thickness, orientation or colour and request a new layout or
 * a redraw, and onMeasure and onDraw both read orientation and dividerHeight.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.SystemStyleConfig;

/**
 * A thin divider line, horizontal (orientation 0) or vertical (1), drawn centred in the view. Its
 * colour follows the system colour unless told otherwise.
 */
public class VDivider extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int orientation;
    private int dividerHeight;
    private boolean followColor = SystemStyleConfig.k;
    /**
     * Set once setDividerColor has run; from then on setFollowColor keeps the caller's colour
     * instead of putting back the default.
     */
    private boolean customColor;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Half a density-independent pixel, rounded and never under 1 px: density 3 gives
        // round(1.5) = 2, density 1 gives round(0.5) = 1, and density 0.75 gives 0, which is
        // raised to 1.
        dividerHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density * 0.5f));
        paint.setColor(defaultColor());
    }

    private int defaultColor() {
        // Translucent white in dark mode, translucent black otherwise; the mode is checked at each
        // call and not watched afterwards.
        return ThemeUtils.isDarkMode(getContext()) ? 0x1FFFFFFF : 0x1F000000;
    }

    public void setDividerColor(int color) {
        customColor = true;
        paint.setColor(color);
        invalidate();
    }

    public void setDividerHeight(int height) {
        dividerHeight = height;
        requestLayout();
        invalidate();
    }

    /** 0 draws a horizontal line, 1 a vertical one. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
        invalidate();
    }

    /** Whether the line takes the system's divider colour; off keeps the default colour. */
    public void setFollowColor(boolean follow) {
        followColor = follow;
        if (!customColor) {
            paint.setColor(defaultColor());
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The view sets its own size only on the thickness axis, and only when the parent doesn't
        // fix it. The length axis always takes the spec's size, and with any other orientation
        // value both axes do.
        if (orientation == 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            h = dividerHeight + getPaddingTop() + getPaddingBottom();
        } else if (orientation == 1 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            w = dividerHeight + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == 0) {
            // Centred on the full height, so top and bottom padding affect only measuring: a
            // height of 10 with thickness 2 gives top 4 and bottom 6.
            float top = (getHeight() - dividerHeight) / 2f;
            canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + dividerHeight, paint);
        } else {
            // Any orientation other than 0 draws this vertical line, centred on the full width.
            float left = (getWidth() - dividerHeight) / 2f;
            canvas.drawRect(left, getPaddingTop(), left + dividerHeight, getHeight() - getPaddingBottom(), paint);
        }
    }
}
