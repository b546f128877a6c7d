/*
 * Drives two kinds of animation from one listener class, chosen by type. Type 0 rescales a tab's
 * text, and every other type slides the selected-tab indicator. The meaning of group, view and
 * data changes with type, so the constructor arguments must match the branch that will run.
 */
package app.tabindicator;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompatHelper;

import com.torviria.widget.tabs.VTabLayout;

import app.grid.GridSystemFactory;
import app.tabs.anim.TabIndicatorLayout;
import app.tabs.anim.TabLayoutInternal;
import animation.StandardInterpolator;
import animation.Interpolators;
import indicator.TabIndicatorInterpolator;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

public final class TabAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final int type;
   public final ViewGroup group;
public final View view;
	public final Object data;
   public TabAnimationUpdateListener(ViewGroup group, View view, Object data , int type) {
      this.type = type;
      this.group = group;
      this.view = view;
      this.data = data;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator valueAnimator) {
      switch (type) {
         default:
		  // In the indicator branch, group is a TabIndicatorLayout that holds the last indicator
		  // edges, and data is the tab view the indicator moves to.
		  TabIndicatorLayout group = (TabIndicatorLayout) this.group;
		  View selectedView = (View) this.data;
         float animatedFraction = valueAnimator.getAnimatedFraction();
		 VTabLayout tabLayout = group.tabLayout;
		 // A missing or unmeasured view gives no target bounds, so the else branch parks both
		 // indicator edges at -1.
		 if (this.view != null && this.view.getWidth() > 0) {
			int lastLeft = group.lastIndicatorLeft;
			int lastRight = group.lastIndicatorRight;
			Drawable selectedIndicator = tabLayout.tabSelectedIndicator;
			RectF highlightRect = TabIndicatorInterpolator.calculateIndicatorBounds(tabLayout, selectedView, -1.0f);
			int bounds = (int) highlightRect.left;
			StandardInterpolator defaults = Interpolators.DEFAULT;
			// interpolate the indicator from its last bounds towards the selected tab
			selectedIndicator.setBounds(Math.round(animatedFraction * (bounds - lastLeft)) + lastLeft, selectedIndicator.getBounds().top, Math.round(((int) highlightRect.right - lastRight) * animatedFraction) + lastRight, selectedIndicator.getBounds().bottom);
			TabLayoutInternal.updateEffectCenter(tabLayout);
         } else {
			Drawable selectedIndicator = tabLayout.tabSelectedIndicator;
			selectedIndicator.setBounds(-1, selectedIndicator.getBounds().top, -1, tabLayout.tabSelectedIndicator.getBounds().bottom);
         }
		 WeakHashMap viewCompatState = ViewCompatHelper.a;
		 // Posts a redraw for the next frame so the new bounds are drawn.
		 group.postInvalidateOnAnimation();
	  break;

		 case 0:
		  TextView textView = (TextView) this.view;
		  // data holds the small text size at index 0 and the big one at index 1, and the animator
		  // must produce Float values.
		  float[] originTextSizeArr = (float[]) this.data;
         VTabLayout tablayout = (VTabLayout) this.group;
         float originBigTextSize = originTextSizeArr[1];
         float originSmallTextSize = originTextSizeArr[0];
         float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
         Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
         tablayout.applyTextScale(textView, originBigTextSize, originSmallTextSize, value);
	  break;
		
      }
   }
}
