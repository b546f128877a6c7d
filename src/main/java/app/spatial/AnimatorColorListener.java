/*
 * Applies each frame's animated int value to one of the fragment's mode views: as a text color for
 * the titleModeN views, or as a color filter for the iconModeN and iconBgModeN views. The action
 * code fixed at construction picks the target, so one listener class serves many animators. Codes
 * 0–25 each have their own case, and any other code falls to the default. Background cases also
 * set the view's selected state on every frame.
 */
package app.spatial;

import android.animation.ValueAnimator;

public final class AnimatorColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final ZendeDexFragment fragment;

    public AnimatorColorListener(ZendeDexFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        final int action = this.action;
        final ZendeDexFragment fragment = this.fragment;
        switch (action) {
            default: {
                // The animator must produce Integer values, as ofInt or ofArgb do, since every
                // case casts getAnimatedValue to int. Codes outside 0–25 land here, tinting and
                // deselecting iconBgMode0, the same effect as code 6.
                final int intValue = (int) valueAnimator.getAnimatedValue();
                fragment.iconBgMode0.setColorFilter(intValue);
                fragment.iconBgMode0.setSelected(false);
                return;
            }
            // Several codes share a target: 25, 5 and 2 tint iconMode0; 22, 13 and 1 tint
            // iconMode2; 19, 16 and 8 tint iconMode1. Likewise 24, 10 and 4 color titleMode0; 21,
            // 12 and 0 color titleMode2; and 18, 15 and 7 color titleMode1.
            case 25:
                fragment.iconMode0.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 24:
                fragment.titleMode0.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 23:
                // The background codes come in sets per view that differ only in the selected
                // flag. Code 3 selects iconBgMode2 while 23 and 14 deselect it; 20 selects
                // iconBgMode1 while 17 and 9 deselect it; 11 selects iconBgMode0 while 6 and the
                // default deselect it.
                fragment.iconBgMode2.setColorFilter((int) valueAnimator.getAnimatedValue());
                fragment.iconBgMode2.setSelected(false);
                return;
            case 22:
                fragment.iconMode2.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 21:
                fragment.titleMode2.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 20:
                fragment.iconBgMode1.setColorFilter((int) valueAnimator.getAnimatedValue());
                // Selection is set on every update, so it is already in its final state after the
                // first frame rather than at the end of the animation.
                fragment.iconBgMode1.setSelected(true);
                return;
            case 19:
                fragment.iconMode1.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 18:
                fragment.titleMode1.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 17:
                fragment.iconBgMode1.setColorFilter((int) valueAnimator.getAnimatedValue());
                fragment.iconBgMode1.setSelected(false);
                return;
            case 16:
                fragment.iconMode1.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 15:
                fragment.titleMode1.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 14:
                fragment.iconBgMode2.setColorFilter((int) valueAnimator.getAnimatedValue());
                fragment.iconBgMode2.setSelected(false);
                return;
            case 13:
                fragment.iconMode2.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 12:
                fragment.titleMode2.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 11:
                fragment.iconBgMode0.setColorFilter((int) valueAnimator.getAnimatedValue());
                fragment.iconBgMode0.setSelected(true);
                return;
            case 10:
                fragment.titleMode0.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 9:
                fragment.iconBgMode1.setColorFilter((int) valueAnimator.getAnimatedValue());
                fragment.iconBgMode1.setSelected(false);
                return;
            case 8:
                fragment.iconMode1.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 7:
                fragment.titleMode1.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 6:
                fragment.iconBgMode0.setColorFilter((int) valueAnimator.getAnimatedValue());
                fragment.iconBgMode0.setSelected(false);
                return;
            case 5:
                fragment.iconMode0.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 4:
                fragment.titleMode0.setTextColor((int) valueAnimator.getAnimatedValue());
                return;
            case 3:
                fragment.iconBgMode2.setColorFilter((int) valueAnimator.getAnimatedValue());
                fragment.iconBgMode2.setSelected(true);
                return;
            case 2:
                fragment.iconMode0.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 1:
                fragment.iconMode2.setColorFilter((int) valueAnimator.getAnimatedValue());
                return;
            case 0:
                fragment.titleMode2.setTextColor((int) valueAnimator.getAnimatedValue());
        }
    }
}
