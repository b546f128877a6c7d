/*
 * Contract a tab item view fulfils so that a tab layout can reach its icon and text views. Through
 * it the layout pushes styling, indicator, animation and selection state into the view.
 */
package app.tabindicator;

import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

public interface TabItemView {
   
   ImageView getIconView();
   
   TextView getTextView();

   void setOffset(float offsetX, float offsetY);
   /**
    * Has an empty default body, so implementations that ignore this padding need not override it.
    */
   default void setPadding2(int start, int top, int end, int bottom) {
   }

   void setAnimationDuration(int duration);

   void setAnimType(int animType);

   void setFollowSystemColor(boolean isFollowSystemColor);

   void setFollowNightSystemColor(boolean isFollowNightSystemColor);

   void setColors(ColorStateList colorStateList);

   void setLightEffectEnable(boolean isEnable);
   void setIndicatorHeight(int indicatorHeight);
   void setIndicatorColor(int indicatorColor);
   void setIndicatorOffsetY(int specialIndicatorOffsetY);

   void setText(CharSequence text);

   void setSelected2(boolean selected);

   void setTabLayoutArea(int tabLayoutArea);

}
