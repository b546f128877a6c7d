/*
 * Animation update listener with two uses, chosen by type. Types 0 and 1 scale a TipsPopup's
 * content view uniformly to the animated value. Any other type treats target as a SegmentIndicator
 * and value as the indicator's left edge. It moves the selected-tab indicator there and tweens
 * text colour between the last and target tabs by how far the indicator has crossed.
 */
package app.tips;

import android.graphics.Rect;
import android.view.View;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import app.tabindicator.SegmentIndicator;
import app.tabs.anim.TabIndicatorLayout;
import app.tabs.anim.TabLayoutInternal;

import com.torviria.widget.tabs.VTabLayout;

public final class ScaleOrIndicatorListener implements AnimationUpdateListener {
  public final int type;
  public final Object target;

  public ScaleOrIndicatorListener(int type, Object target) {
    this.type = type;
    this.target = target;

  }

  @Override
  public final void onAnimationUpdate(AnimationValue animValue, float value, float velocity) {
    switch(type) {
      case 0:
        TipsPopup ctx = (TipsPopup) target;
        ctx.contentView.setScaleX(value);
        ctx.contentView.setScaleY(value);
        break;

      case 1:
        TipsPopup ctx1 = (TipsPopup) target;
        ctx1.contentView.setScaleX(value);
        ctx1.contentView.setScaleY(value);
        break;

      default:
        int indicatorLeft = (int) value;
        SegmentIndicator indicator = (SegmentIndicator) target;
        TabLayoutInternal layout = indicator.tabLayout;
        Rect preBounds = layout.getSegmentIndicatorBounds();
        int indicatorRight = indicatorLeft + preBounds.width();
        int pos;
        // In RTL the slot index is mirrored; for example, 5 tabs with lastPosition 1 give pos 3.
        if(indicator.isRtl) {
          pos = layout.getTabCount() - 1 - indicator.lastPosition;
        } else {
          pos = indicator.lastPosition;
        }
        float numerator;
        // Example with indicatorWidth 100, pos 1, left 130 and preBounds width 100: idle gives
        // (100 - 30) / 100 = 0.7, and animating gives (230 - 100) / 100 = 1.3, which is clamped to
        // 1.
        if(!indicator.isAnimating) {
          numerator = indicator.indicatorWidth - (indicatorLeft - pos * (float) indicator.indicatorWidth);
        } else {
          numerator = indicatorRight - pos * (float) indicator.indicatorWidth;
        }

        float ratio = Math.min(1, Math.max(0, numerator / preBounds.width()));
        int selectedPosition = indicator.lastPosition;
        int targetPosition = indicator.targetPosition;
        TabIndicatorLayout strip = layout.mTabStrip;
        VTabLayout tabLayout = strip.tabLayout;
        Rect targetBounds = tabLayout.tabSelectedIndicator.getBounds();
        int targetRight = targetBounds.width() + indicatorLeft;
        // Keeps the current width but starts at indicatorLeft, clamped to 0 on the left and to the
        // strip's measured width on the right.
        targetBounds.left = Math.max(0, indicatorLeft);
        targetBounds.right = Math.min(targetRight, strip.getMeasuredWidth());
        View targetChild = strip.getChildAt(targetPosition);
        View selectedChild = strip.getChildAt(selectedPosition);
        if(targetPosition != selectedPosition) {
          TabLayoutInternal.tweenTabTextColor(tabLayout, selectedChild, targetChild, ratio);
        }

        strip.invalidate();
        break;
    }
  }
}
