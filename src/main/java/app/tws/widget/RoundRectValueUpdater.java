/*
 * Copies each animation frame's Integer value into the view's currentColor and posts a redraw.
 * Either case of the switch on mode has the same effect.
 */
package app.tws.widget;

import android.animation.ValueAnimator;

import com.vivo.tws.theme.widget.RoundRectImageView;

public final class RoundRectValueUpdater implements ValueAnimator.AnimatorUpdateListener {
   public final int mode;
   public final RoundRectImageView view;

   public RoundRectValueUpdater(RoundRectImageView view, int mode) {
      this.mode = mode;
      this.view = view;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      int mode = this.mode;
      RoundRectImageView view = this.view;
      // Both animations drive the same value on the view.
      switch(mode) {
      case 0:
         view.currentColor = (Integer) animator.getAnimatedValue();
         view.postInvalidate();
         return;
      default:
         // The animated value must be an Integer, or the cast throws; postInvalidate also works
         // when called off the UI thread.
         view.currentColor = (Integer) animator.getAnimatedValue();
         view.postInvalidate();
         return;
      }
   }
}
