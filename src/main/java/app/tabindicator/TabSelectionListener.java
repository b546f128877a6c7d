/*
 * Keeps tab text styling and content descriptions in step with selection, or keeps a pager in step
 * with the tabs. Selected tabs pass false as the style flag and unselected tabs pass true. Text
 * color and size animate over the layout's animationDuration only in the not-dragging case;
 * otherwise the text is restyled without animation.
 */
package app.tabindicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.tabs.VTabLayout;

import java.lang.reflect.Method;

import app.tabs.anim.Tab;
import app.tabs.anim.TabEventListener;

/**
 * Types 0 and 1 need a VTabLayout group and behave the same. Any other type expects a ViewPager2
 * and acts only on select.
 */
public final class TabSelectionListener implements TabEventListener {
   public final int type;
   public final ViewGroup group;
    /**
     * A group that does not match the type's expected class throws ClassCastException at the first
     * event, not here.
     */
    public TabSelectionListener(ViewGroup group, int type) {
      this.type = type;
      this.group = group;
    }
   
   private final void bindTabView(Tab tab) {
   
   }
   
   @Override
   public final void onTabSelected(Tab tab) {
      switch (type) {
   
         case 1: {
            VTabLayout layout = (VTabLayout) group;
            Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
            // When text tabs were added and the pager was not dragged, R and S run with false and duration M1. Otherwise only
            // a TextView tab view goes through H.
            if (layout.textTabAdded && !layout.userDragging) {
               layout.animateTabTextColor(tab.customView, false, layout.animationDuration);
               layout.animateTextSize(tab.customView, false, layout.animationDuration);
            } else {
               // A null or non-TextView custom view gets no text update in this branch.
               View it = tab.customView;
               if (it instanceof TextView) {
                  layout.setTabTextStyle((TextView) it, false);
               }
            }
            CharSequence spannableText = tab.text;
            // When a tab is selected, its content description becomes the tab's text.
            tab.view.setContentDescription(spannableText);
            return;
         }
         case 0: {
            VTabLayout layout = (VTabLayout) group;
            Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
            if (layout.textTabAdded && !layout.userDragging) {
               layout.animateTabTextColor(tab.customView, false, layout.animationDuration);
               layout.animateTextSize(tab.customView, false, layout.animationDuration);
            } else {
               View it = tab.customView;
               if (it instanceof TextView) {
                  layout.setTabTextStyle((TextView) it, false);
               }
            }
            CharSequence spannableText = tab.text;
            tab.view.setContentDescription(spannableText);
            return;
         }
         // Other types sync the pager to the selected tab's position with smooth scrolling.
         default:
            ((ViewPager2) group).setCurrentItem(tab.position, true);
            return;
      }
      
   }
   
   @Override
   public final void onTabUnselected(Tab tab) {
      switch (type) {
   
         case 1: {
            VTabLayout layout = (VTabLayout) group;
            Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
            // Unselection repeats the selection steps with the flag reversed to true.
            if (layout.textTabAdded && !layout.userDragging) {
               layout.animateTabTextColor(tab.customView, true, layout.animationDuration);
               layout.animateTextSize(tab.customView, true, layout.animationDuration);
            } else {
               View it = tab.customView;
               if (it instanceof TextView) {
                  layout.setTabTextStyle((TextView) it, true);
               }
            }
            // The unselected description is what WidgetUtils.Z returns for the layout's
            // resourceBridge and a fixed id, not the tab text.
            tab.view.setContentDescription(WidgetUtils.Z(layout.resourceBridge, 2131821389));
            return;
         }
         case 0: {
            VTabLayout layout = (VTabLayout) group;
            Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
            if (layout.textTabAdded && !layout.userDragging) {
               layout.animateTabTextColor(tab.customView, true, layout.animationDuration);
               layout.animateTextSize(tab.customView, true, layout.animationDuration);
            } else {
               View it = tab.customView;
               if (it instanceof TextView) {
                  layout.setTabTextStyle((TextView) it, true);
               }
            }
            tab.view.setContentDescription(WidgetUtils.Z(layout.resourceBridge, 2131821389));
            return;
         }
         // Pager types ignore unselection, since the pager only follows the newly selected tab.
         default:
            return;
      }
      
   }
}
