/*
 * Records the window's cutout, status-bar and navigation-bar insets into three Rects that are
 * reused on each call. It feeds the cutout's left and right edges into the VTabLayout and
 * relayouts the layout when they matter. It then logs a summary and hands the insets back to the
 * view's own handling. The layout's insetStart and insetEnd carry the previous cutout edges from
 * one call to the next.
 */
package app.tabindicator;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetUtils;
import com.torviria.widget.tabs.VTabLayout;

import java.lang.reflect.Method;

import app.util3.CommonUtils;

public final class TabLayoutInsetsListener implements View.OnApplyWindowInsetsListener {


	public final VTabLayout layout;
	public final Rect statusBarRect;
	public final Rect cutoutRect;
	public final Rect navigationBarRect;

	public TabLayoutInsetsListener(VTabLayout layout) {
		this.layout = layout;
		this.cutoutRect = new Rect();
		this.statusBarRect = new Rect();
		this.navigationBarRect = new Rect();
	}

	@Override
	public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
		StringBuffer sb = new StringBuffer();
		sb.append("view = " + CommonUtils.getSimpleClassName(view) + "-" + WidgetUtils.U(view) + "@" + view.hashCode() + ";");
		DisplayCutout displayCutout = windowInsets.getDisplayCutout();
		if (displayCutout == null) {
			// Without a cutout the rect is emptied, so both side insets read as 0.
			this.cutoutRect.setEmpty();
		} else {
			this.cutoutRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
		}
		sb.append("cutoutInsetRect  = " + this.cutoutRect + ";");

		Insets statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
		int leftStatusBar = statusBarInsets.left;
		int topStatusBar = statusBarInsets.top;
		int rightStatusBar = statusBarInsets.right;
		int bottomStatusBar = statusBarInsets.bottom;
		this.statusBarRect.set(leftStatusBar, topStatusBar, rightStatusBar, bottomStatusBar);
		sb.append("statusBarInsetRect  = " + statusBarRect + ";");

		Insets navigationBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
		int leftNavigationBar = navigationBarInsets.left;
		int topNavigationBar = navigationBarInsets.top;
		int rightNavigationBar = navigationBarInsets.right;
		int bottomNavigationBar = navigationBarInsets.bottom;
		this.navigationBarRect.set(leftNavigationBar, topNavigationBar, rightNavigationBar, bottomNavigationBar);
		sb.append("navigationBarInsetRect  = " + navigationBarRect + ";");
		// Only left and right cutouts count. While one is present, the navigation bar's right
		// inset is recorded in navigationBarInsetRight.
		if (this.cutoutRect.left != 0 || this.cutoutRect.right != 0) {
			layout.hasWindowInsets = true;
			// navigationBarInsetRight is refreshed only while a side cutout exists; otherwise it
			// keeps its last value.
			layout.navigationBarInsetRight = this.navigationBarRect.right;
		} else {
			layout.hasWindowInsets = false;
		}

		// relayout while a cutout is present or the cutout insets changed
		if (this.cutoutRect.left != 0 || this.cutoutRect.right != 0
				|| (layout.insetStart != this.cutoutRect.left || layout.insetEnd != this.cutoutRect.right)) {
			// Example: a cutout with left 80 over a stored 0 relayouts and stores 80. When the
			// cutout goes away, the new left of 0 differs from the stored 80, so one more relayout
			// runs before 0 is stored.
			Method layoutMethod = VTabLayout.cachedDisableFLayoutMethod;
			layout.updateLayoutParams();
		}


		// Stored only after the comparison above, because storing first would hide every change.
		layout.insetStart = this.cutoutRect.left;
		layout.insetEnd = this.cutoutRect.right;
		WidgetLogUtils.b("vtablayout_6.0.1.3", " onApplyWindowInsets: sb = " + sb);
		// Returns the view's own onApplyWindowInsets result, so the view's default handling still
		// runs.
		return view.onApplyWindowInsets(windowInsets);
	}
}
