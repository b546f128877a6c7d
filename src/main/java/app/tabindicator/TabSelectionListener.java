package app.tabindicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.z_2;
import com.torviria.widget.tabs.VTabLayout;

import java.lang.reflect.Method;

import app.tabs.anim.Tab;
import app.tabs.anim.TabEventListener;

/**
 * Types 0 and 1 need a VTabLayout group and behave the same. Any other type expects a ViewPager2
 * and acts only on unselect.
 */
public final class TabSelectionListener implements TabEventListener {
   public final int type;
   public final ViewGroup group;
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
            Method layoutMethod = VTabLayout.p2;
            // When z0 is set and P0 is not, R and S run with false and duration M1. Otherwise only
            // a TextView tab view goes through H.
            if (layout.z0 && !layout.P0) {
               layout.R(tab.view, false, layout.M1);
               layout.S(tab.view, false, layout.M1);
            } else {
               View it = tab.view;
               if (it instanceof TextView) {
                  layout.H((TextView) it, false);
               }
            }
            // A selected tab announces its own text for accessibility.
            CharSequence spannableText = tab.text;
            tab.tabView.setContentDescription(spannableText);
            return;
         }
         case 0: {
            VTabLayout layout = (VTabLayout) group;
            Method layoutMethod = VTabLayout.p2;
            if (layout.z0 && !layout.P0) {
               layout.R(tab.view, false, layout.M1);
               layout.S(tab.view, false, layout.M1);
            } else {
               View it = tab.view;
               if (it instanceof TextView) {
                  layout.H((TextView) it, false);
               }
            }
            CharSequence spannableText = tab.text;
            tab.tabView.setContentDescription(spannableText);
            return;
         }
         default:
            return;
      }
      
   }
   
   @Override
   public final void onTabUnselected(Tab tab) {
      switch (type) {
   
         case 1: {
            VTabLayout layout = (VTabLayout) group;
            Method layoutMethod = VTabLayout.p2;
            // Same branch as on selection, but passing true.
            if (layout.z0 && !layout.P0) {
               layout.R(tab.view, true, layout.M1);
               layout.S(tab.view, true, layout.M1);
            } else {
               View it = tab.view;
               if (it instanceof TextView) {
                  layout.H((TextView) it, true);
               }
            }
            // An unselected tab gets a fixed string resource as its description, not its text.
            tab.tabView.setContentDescription(z_2.Z(layout.R0, 2131821389));
            return;
         }
         case 0: {
            VTabLayout layout = (VTabLayout) group;
            Method layoutMethod = VTabLayout.p2;
            if (layout.z0 && !layout.P0) {
               layout.R(tab.view, true, layout.M1);
               layout.S(tab.view, true, layout.M1);
            } else {
               View it = tab.view;
               if (it instanceof TextView) {
                  layout.H((TextView) it, true);
               }
            }
            tab.tabView.setContentDescription(z_2.Z(layout.R0, 2131821389));
            return;
         }
         // Other types sync the pager to the unselected tab's position with smooth scrolling.
         default:
            ((ViewPager2) group).setCurrentItem(tab.position, true);
            return;
      }
      
   }
}
