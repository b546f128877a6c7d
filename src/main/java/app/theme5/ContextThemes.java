/*
 * Returns a context themed for a view being inflated. When the view's attributes or default style
 * name a wrapper theme, the context is wrapped in a ThemeOverlayContext for that theme. The view's
 * own android:theme, or failing that the second themeAttrs entry, is then applied on top.
 */
package app.theme5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.overlay.ThemeOverlayContext;

public abstract class ContextThemes {
  public static final int[] themeAttrs = { android.R.attr.theme, 2130970167 };
  public static final int[] wrapperThemeAttrs = { 2130969626 };
  
  public static Context resolveThemeContext(Context context, AttributeSet set, int defStyleAttr, int defStyleRes) {
    int themeResId = 0;
    TypedArray a = context.obtainStyledAttributes(set, wrapperThemeAttrs, defStyleAttr, defStyleRes);
    themeResId = a.getResourceId(0, 0);
    a.recycle();
    // Returning early when the incoming overlay already carries this theme keeps a second,
    // identical wrapper from being nested around it.
    final boolean themeEquals = context instanceof ThemeOverlayContext && ((ThemeOverlayContext) context).themeResId == themeResId;
    if(themeResId == 0 || themeEquals) {
      return context;
    }
    ThemeOverlayContext wrapper = new ThemeOverlayContext(context, themeResId);
    a = context.obtainStyledAttributes(set, themeAttrs);
    int androidTheme = a.getResourceId(0, 0);
    int materialTheme = a.getResourceId(1, 0);
    a.recycle();
    int themeId = androidTheme != 0 ? androidTheme : materialTheme;
    if(themeId != 0) {
      wrapper.getTheme().applyStyle(themeId, true);
    }
    return wrapper;
  }
}
