/*
 * Makes a text view keep a 23:22 width-to-height shape: the normal text measurement runs first,
 * then one measured side is replaced.
 */
package com.vivo.tws.fittest.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RatioTextView extends AppCompatTextView {
    public RatioTextView(Context context) {
        super(context);
    }

    public RatioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //获取当前测量得到的大小
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int realSizeWidth;
        int realSizeHeight;
        //按23:22的宽高比，由较长的一边计算另一边
        if(width > height) {
            // Example: a measured 230 by 100 becomes 230 by 220, since 230 * 22 is 5060 and 5060 /
            // 23f is 220.
            realSizeHeight = (int) (width * 22 / 23f);
            realSizeWidth = width;
        } else {
            // Ties land here too, so 220 by 220 becomes 230 by 220. The int cast truncates any
            // fraction.
            realSizeWidth = (int) (height * 23 / 22f);
            realSizeHeight = height;
        }

        //设置该控件大小
        setMeasuredDimension(realSizeWidth,realSizeHeight);
    }
}
