package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.dialog.ScrollListener;

/**
 * The dialog's scrolling area (title and content, or the buttons). It takes a top and a bottom
 * padding, exposes its scroll range, and tells a listener when it becomes or stops being
 * scrollable and when it scrolls.
 */
public class VCustomScrollView extends ScrollView {
    public ScrollListener scrollableChangeListener;
    public boolean scrollable;

    public VCustomScrollView(Context context) {
        this(context, null);
    }

    public VCustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the top and bottom padding, keeping the side paddings. */
    public void a(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }

    public void setOnScrollableChangeListener(ScrollListener listener) {
        this.scrollableChangeListener = listener;
        if (listener != null) {
            listener.onScrollEnabled(this.scrollable);
        }
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean canScroll = getChildCount() > 0 && getChildAt(0).getHeight() > visible;
        if (this.scrollable != canScroll) {
            this.scrollable = canScroll;
            if (this.scrollableChangeListener != null) {
                this.scrollableChangeListener.onScrollEnabled(canScroll);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollableChangeListener != null) {
            this.scrollableChangeListener.onScrollChanged();
        }
    }
}
