/*
 * Layout-change listener for a TipsPopup whose type picks one of two jobs. Type 0 sets the view's
 * elevation and, by reflection, its light-source geometry and shadow alphas. Every other type
 * re-aligns the close button: to the top when the title wraps, vertically centred otherwise.
 */
package app.tips;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.torviria.core.utils.WidgetUtils;

import java.lang.reflect.Method;

public final class ElevationLayoutListener implements View.OnLayoutChangeListener {
  public final int type;
  public final TipsPopup popup;

  public ElevationLayoutListener(TipsPopup popup, int type) {
    this.type = type;
    this.popup = popup;

  }

  @Override
  public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    switch(type) {
    case 0:
      ContextThemeWrapper context = popup.themedContext;
      try {
        // Both setters are found and called by reflection. Any exception from the lookup, access
        // or invoke lands in the catch. The catch sets the elevation to WidgetUtils.M's result and
        // a fixed spot-shadow colour, then logs the error.
        Class<?> viewCls = Class.forName("android.view.View");
        Method getXMethod = viewCls.getMethod("setLightSourceGeometry", float.class, float.class, float.class, float.class);
        Method getYMethod = viewCls.getMethod("setLightSourceAlpha", float.class, float.class);
        // Flipped popups get the smaller value, 50 instead of 69, before passing through
        // CommonUtilsAliases.s.
        float shadowRadius = popup.isFlipped ? 50.0f : 69.0f;
        float shadowZ = com.bumptech.glide.CommonUtilsAliases.s(context, shadowRadius);
        float lightX = 0.0f;
        float lightY = com.bumptech.glide.CommonUtilsAliases.s(context, 3333.0f);
        float lightY2 = com.bumptech.glide.CommonUtilsAliases.s(context, 883.0f);
        float sourceAlpha = 0.0f;
        float alpha = 0.13f;
        v.setElevation(shadowZ);
        getXMethod.setAccessible(true);
        // The four float arguments go in lookup order: 0, 0, then the scaled 3333 and 883 values.
        getXMethod.invoke(v, lightX, 0.0f, lightY, lightY2);
        getYMethod.setAccessible(true);
        getYMethod.invoke(v, sourceAlpha, alpha);
        v.invalidate();
      } catch(Exception e) {
        float elevation = WidgetUtils.M(context, 2131166828);
        v.setElevation(elevation);
        v.setOutlineSpotShadowColor(Color.parseColor("#64000000"));
        com.torviria.core.utils.WidgetLogUtils.f("VTipsPopupWindow", "setLightSourceGeometry: ", e);
      }
      break;

    default:
      // Line count is only meaningful once the text is laid out, which is why this runs in a
      // layout listener. Two or more lines pin the close button to the top.
      if(popup.contentHolder.title.getLineCount() > 1) {
        ((LinearLayout.LayoutParams) popup.contentHolder.closeButton.getLayoutParams()).gravity = Gravity.TOP;
      } else {
        ((LinearLayout.LayoutParams) popup.contentHolder.closeButton.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
      }
      break;
    }
  }
}
