/*
 * One-shot global-layout callback that runs once the tab item has been laid out. It moves the
 * layout to its selected tab, by animation in freeform mode and by a direct scroll otherwise, and
 * may then restyle the item's text.
 */
package app.tabindicator;

import android.view.ViewTreeObserver;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.widget.tabs.VTabLayout;

import java.lang.reflect.Method;

import tabs.TabItemView;

public final class TabLayoutInitListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final VTabLayout layout;
   public final TabItemView itemView;
   public TabLayoutInitListener(VTabLayout layout, TabItemView itemView) {
      this.layout = layout;
      this.itemView = itemView;
   }
   
   @Override
   public final void onGlobalLayout() {
      // Removes itself first so that later layout passes do not repeat the scroll or the restyle.
      itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
      if (VTabLayout.isFreeformEnabled(layout.resourceBridge)) {
         layout.animateToTab(layout.getSelectedTabPosition());
         layout.updateLayoutParams();
      } else {
         layout.setScrollPosition(layout.getSelectedTabPosition(), 0.0F, false, false);
      }

      // H runs only when neither FontCallbackAndHelpers.F() nor globalTheme is set, or when E0 is
      // 10.
      if ((FontCallbackAndHelpers.F() || layout.globalTheme) && layout.tabLayoutType != 10) {
         return;
      }

      // Passes true, the same flag that the unselected path of TabSelectionListener uses.
      layout.setTabTextStyle(itemView.getTextView(), true);
   }
}
