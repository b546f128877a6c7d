/*
 * LinearLayout type that LabelImageLayout looks for among its children, searching its subtree for
 * the tagged label and image. It measures exactly like LinearLayout.
 */
package jaldevik;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 用于信息展示的容器 LinearLayout
 */
public final class MeasureLinearLayout extends LinearLayout {

    public MeasureLinearLayout(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 直接调用父类测量，不做额外处理
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
