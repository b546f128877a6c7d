/*
 * Routes window inset changes from a view to one of two targets, chosen by kind: kind 0 treats
 * target as a GridIndentDelegate, and any other kind treats it as a DialogController. For the grid
 * delegate, it copies the cutout safe insets, status bar insets and navigation bar insets into the
 * delegate's three rects. It also tracks whether a side cutout exists and re-applies the default
 * grid rule when that changes. For the dialog, it refreshes the scroll view state only when the
 * recorded layout height no longer matches the measured one.
 */
package app.grid;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import app.dialog.DialogController;
import app.grid2.GridRule;
import app.util3.CommonUtils;

import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.WidgetUtils;

public final class WindowInsetsDispatcher implements View.OnApplyWindowInsetsListener {
    /**
     * Selects the branch in onApplyWindowInsets; the object in target must be of the class that
     * branch casts it to, or a ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public WindowInsetsDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (this.kind) {
            case 0:
                GridIndentDelegate gridIndentDelegate = (GridIndentDelegate) this.target;
                Rect statusBarInsetRect = gridIndentDelegate.gridRect;
                Rect navigationBarInsetRect = gridIndentDelegate.paddingRect;
                Rect cutoutInsetRect = gridIndentDelegate.safeRect;
                // Collects each rect into one log line, written at the end of the grid branch.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("view = " + CommonUtils.getSimpleClassName(view) + "-" + WidgetUtils.U(view) + "@" + view.hashCode() + ";");
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout == null) {
                    // With no cutout the safe rect is cleared to zeros, so the side checks below
                    // see no side cutout.
                    cutoutInsetRect.setEmpty();
                } else {
                    cutoutInsetRect.set(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                }
                stringBuffer.append("cutoutInsetRect  = " + cutoutInsetRect + ";");
                Insets statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
                statusBarInsetRect.set(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right, statusBarInsets.bottom);
                stringBuffer.append("statusBarInsetRect  = " + statusBarInsetRect + ";");
                Insets navigationBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarInsetRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom);
                stringBuffer.append("navigationBarInsetRect  = " + navigationBarInsetRect + ";");
                boolean hadCutout = gridIndentDelegate.displayCutout;
                // Only the left and right safe insets count, so a top-only notch leaves
                // displayCutout false. baseBarHeight is refreshed from the navigation bar's right
                // inset only while a side cutout exists.
                if (cutoutInsetRect.left == 0 && cutoutInsetRect.right == 0) {
                    gridIndentDelegate.displayCutout = false;
                } else {
                    gridIndentDelegate.displayCutout = true;
                    gridIndentDelegate.baseBarHeight = navigationBarInsetRect.right;
                }
                // Skips the refresh only when there is no side cutout now and the sides stored by
                // the previous call were also zero. Example: the previous call stored right 80,
                // and now left and right are 0, so the refresh runs and displayCutout flips from
                // true to false.
                if ((cutoutInsetRect.left == 0 && cutoutInsetRect.right == 0 && gridIndentDelegate.barHeightOffset == cutoutInsetRect.left && gridIndentDelegate.insetTop == cutoutInsetRect.right) ? false : true) {
                    gridIndentDelegate.refreshIfNeeded();
                    GridRule gridRule = gridIndentDelegate.defaultGridRule;
                    // The rule is re-applied only when the cutout flag changed in this pass, not
                    // on every inset pass.
                    if (gridRule != null && hadCutout != gridIndentDelegate.displayCutout) {
                        gridIndentDelegate.setGridRule(gridRule);
                        if (GridIndentDelegate.isWindowGridRule(gridIndentDelegate.defaultGridRule)) {
                            gridIndentDelegate.context.getResources().getConfiguration();
                            ResponsiveState responsiveState = gridIndentDelegate.responsiveState;
                            gridIndentDelegate.gridRuleManager.updateBreakPoint(new int[]{-1, -1}, responsiveState, true);
                        }
                    }
                }
                // Stores this pass's left and right safe insets for the comparison on the next
                // call.
                gridIndentDelegate.barHeightOffset = cutoutInsetRect.left;
                gridIndentDelegate.insetTop = cutoutInsetRect.right;
                WidgetLogUtils.b("responsive_6.1.0.8_VGridDelegate", " onApplyWindowInsets: sb = " + stringBuffer);
                // Lets the view apply the insets with its own handling and returns its result.
                return view.onApplyWindowInsets(windowInsets);
            default:
                DialogController dialogController = (DialogController) this.target;
                int i = dialogController.layoutHeight;
                // A layout height of -1 means none is recorded, and a recorded height equal to the
                // measured one needs no update. In this branch the insets are returned unchanged
                // either way.
                if (!(i == -1 || i == dialogController.roundRectLayout.getMeasuredHeight())) {
                    DialogController.updateScrollViewState(dialogController);
                }
                return windowInsets;
        }
    }
}
