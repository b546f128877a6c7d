package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The layout params of a list child as the app reads them (its four margins).
 */
public class S_2 extends RecyclerView.LayoutParams {
    public S_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public S_2(int width, int height) {
        super(width, height);
    }

    public S_2(ViewGroup.LayoutParams source) {
        super(source);
    }
}
