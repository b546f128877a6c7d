/*
 * Animation update listener that recolors one range of a Spannable on each frame. Every mode, 0
 * through 3 and any other value, runs the same steps. It reads the animator's "alpha" property and
 * passes it, with the view's c, to ClickableSpanTextView.a to get a color. It then sets a new
 * ForegroundColorSpan with that color from start to end, using flag value 18.
 */
package app.color.dynamic;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.torviria.widget.privacycompliance.ClickableSpanTextView;

public final class SpanColorAnimator implements ValueAnimator.AnimatorUpdateListener {
   public final int mode;
   public final ClickableSpanTextView view;
   public final Spannable spannable;
   public final int start;
   public final int end;

   public SpanColorAnimator(ClickableSpanTextView view, Spannable spannable, int start, int end, int mode) {
      this.mode = mode;
      this.view = view;
      this.spannable = spannable;
      this.start = start;
      this.end = end;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animation) {
      switch(this.mode) {
      case 0:
      default: {
         // The animator must carry a Float property named alpha. A missing property gives null,
         // and unboxing it throws NullPointerException; a value of another type throws
         // ClassCastException.
         float alpha = (float)animation.getAnimatedValue("alpha");
         this.spannable.setSpan(new ForegroundColorSpan(ClickableSpanTextView.a(this.view.c, alpha)), this.start, this.end, 18);
         return;
      }
      case 1: {
         float alpha = (float)animation.getAnimatedValue("alpha");
         this.spannable.setSpan(new ForegroundColorSpan(ClickableSpanTextView.a(this.view.c, alpha)), this.start, this.end, 18);
         return;
      }
      case 2: {
         float alpha = (float)animation.getAnimatedValue("alpha");
         this.spannable.setSpan(new ForegroundColorSpan(ClickableSpanTextView.a(this.view.c, alpha)), this.start, this.end, 18);
         return;
      }
      case 3: {
         float alpha = (float)animation.getAnimatedValue("alpha");
         this.spannable.setSpan(new ForegroundColorSpan(ClickableSpanTextView.a(this.view.c, alpha)), this.start, this.end, 18);
      }
      }
   }
}
