package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The dialog's list. It keeps its own top (a) and bottom (b) padding, which the dialog drops next
 * to an icon or a message. With the special measure on, it measures its full height, so a
 * surrounding scroll view scrolls it.
 */
public class RecycleListView extends ListView {
    public final int a;
    public final int b;
    public boolean needSpecialMeasure = true;

    public RecycleListView(Context context) {
        this(context, null);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.a = getPaddingTop();
        this.b = getPaddingBottom();
    }

    public void setNeedSpecialMeasure(boolean need) {
        this.needSpecialMeasure = need;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.needSpecialMeasure) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
