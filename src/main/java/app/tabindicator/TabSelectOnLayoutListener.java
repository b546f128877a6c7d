/*
 * One-shot global-layout callback. If tab is still the tab at position, by identity, it sets that
 * tab's text color and size with the flag true and zero duration.
 */
package app.tabindicator;

import android.view.ViewTreeObserver;

import com.torviria.widget.tabs.VTabLayout;

import app.tabs.anim.Tab;

public final class TabSelectOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final VTabLayout layout;
   public final Tab tab;
   public final int position;
   public TabSelectOnLayoutListener(VTabLayout layout, Tab tab, int position) {
      this.layout = layout;
      this.tab = tab;
      this.position = position;
   }
   
   @Override
   public final void onGlobalLayout() {
      layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      if (layout.getTabAt(position) == tab) {
         layout.animateTabTextColor(tab.view, true, 0L);
         layout.animateTextSize(tab.view, true, 0L);
      }
   }
}
