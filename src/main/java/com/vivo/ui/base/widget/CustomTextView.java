/*
 * Text view that measures as usual and then reports a width 2 pixels wider, keeping the height.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the parent measure so the 2 px goes on top of its result; a measured width of
        // 100 becomes 102.
        setMeasuredDimension(getMeasuredWidth() + 2, getMeasuredHeight());
    }
}
