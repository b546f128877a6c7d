/*
 * Applies each frame of an integer animation to a noise row's background stroke, passing the
 * animated value with the row's strokeWidth to itemBackground.setStroke. Both modes behave the
 * same, so the mode value changes nothing.
 */
package app.noise;

import android.animation.ValueAnimator;

public final class StrokeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final NoiseListItemView item;

    public StrokeAnimatorListener(NoiseListItemView noiseListItemView, int i) {
        this.mode = i;
        this.item = noiseListItemView;
    }

    /**
     * The animator must produce Integer values; any other type fails the cast on the first frame.
     */
    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                int iIntValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                NoiseListItemView noiseListItemView = this.item;
                noiseListItemView.itemBackground.setStroke(noiseListItemView.strokeWidth, iIntValue);
                break;
            default:
                int iIntValue2 = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                NoiseListItemView noiseListItemView2 = this.item;
                noiseListItemView2.itemBackground.setStroke(noiseListItemView2.strokeWidth, iIntValue2);
                break;
        }
    }
}
