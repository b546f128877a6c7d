package tabindicator;

import android.animation.ValueAnimator;

import com.torviria.widget.tabs.VTabItemStartOverImpl;

/**
 * Update listener of a tab item's animators. Kinds 0 (select) and 1 (unselect) move the selection
 * progress; kinds 2 and 3 grow and fade the shadow radius of the bar.
 */
public final class OnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VTabItemStartOverImpl item;
    public final int kind;

    public OnUpdateListener(VTabItemStartOverImpl item, int kind) {
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        VTabItemStartOverImpl item = this.item;
        switch (this.kind) {
            case 0:
            case 1:
                item.progress = (Float) valueAnimator.getAnimatedValue("progress");
                item.updateTextStyle();
                VTabItemStartOverImpl.updateShadows(item);
                item.invalidate();
                break;
            default:
                item.textViewShadowRadius = (Float) valueAnimator.getAnimatedValue();
                item.invalidate();
                break;
        }
    }
}
