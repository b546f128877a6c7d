/*
 * Copies each frame's Float value into a VTabItemStartOverImpl, chosen by animType. Types 0 and 1
 * read the named progress value into d and call d(), and type 0 also calls the static b. Type 2
 * only sets S, and any other type sets S and invalidates.
 */
package app.tabindicator;

import android.animation.ValueAnimator;

import com.torviria.widget.tabs.VTabItemStartOverImpl;

public final class TabItemAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   public final int animType;
   public final VTabItemStartOverImpl tabItem;
   
   public TabItemAnimatorListener(VTabItemStartOverImpl tabItem, int animType) {
      this.animType = animType;
      this.tabItem = tabItem;
   }
   
   @Override
   public final void onAnimationUpdate(ValueAnimator valueAnimator) {
	   VTabItemStartOverImpl tabView;
      switch (animType) {
         case 0:
            // Types 0 and 1 need an animator that carries a float value named progress; without it
            // getAnimatedValue returns null and unboxing throws.
            float floatValue = ((Float) valueAnimator.getAnimatedValue("progress")).floatValue();
			tabView = tabItem;
            tabView.d = floatValue;
            tabView.d();
            VTabItemStartOverImpl.b(tabView);
            return;
         case 1:
            float floatValue2 = ((Float) valueAnimator.getAnimatedValue("progress")).floatValue();
			tabView = tabItem;
            tabView.d = floatValue2;
            tabView.d();
            return;
         case 2:
            float floatValue3 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
			tabItem.S = floatValue3;
            return;
         default:
            float floatValue4 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
			tabView = tabItem;
            tabView.S = floatValue4;
            tabView.invalidate();
            return;
      }
   }
}
