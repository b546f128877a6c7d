package material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Layout params of a blur layout's child: whether the child clears the blur effect and how deep
 * below it blurred children are still marked.
 */
public final class BlurLayoutParams extends LinearLayout.LayoutParams {
    public boolean hasBlurEffectClear;
    public int blurMaxNestLevel;

    public BlurLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
