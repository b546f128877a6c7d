package app.util3;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Applies each animated height to the view's layout. kind tells the callers apart in logs.
 */
public final class ViewHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final View view;

    public ViewHeightUpdater(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(params);
        }
    }
}
