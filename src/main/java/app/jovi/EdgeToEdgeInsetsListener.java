/*
 * Pads a view so its content clears the system bars, with the mode choosing how. Mode 0 keeps the
 * view's left, top and right padding and computes only the bottom. Any other mode sets all four
 * sides, using the status bar height read from the decor view's root insets as the top. In both
 * modes the bottom can be raised to the launcher task bar height, and it is forced to 0 when
 * V5CoreHelper reports free drag support. On a foldable with an embedded activity and an open task
 * bar, the padding is posted to the decor view through ActionRunnable instead of being set at
 * once.
 */
package app.jovi;

import thirdapp.ActionRunnable;

import android.view.View;
import android.view.Window;

import androidx.core.view.RootInsetsReader;
import androidx.core.view.InsetsTypeReader;
import androidx.core.view.WindowInsetsWrapper;
import androidx.core.view.WindowInsetsListener;

import com.torviria.core.utils.ThemeUtils;
import com.vivo.ui.base.widget.TwsBaseActivity;

import common.AppContextHolder;

import app.compat.ViewUtils;
import app.trace.V5CoreHelper;
import logutil.TwsLogUtils;
import androidx.core.graphics.Insets;

/**
 * Insets listener that pads the root view by the system bar insets.
 * <p>
 * Mode 0 keeps the view's left, top and right padding and only sets the
 * bottom one; the other mode sets all four paddings from the insets.
 * {@link #fromResume} decides whether the launcher task bar height is used
 * as the minimum bottom padding.
 */
public final class EdgeToEdgeInsetsListener implements WindowInsetsListener {
    /**
     * Used for every device, window and configuration query, and as the owner passed to
     * ActionRunnable.
     */
    public final TwsBaseActivity activity;
    /**
     * Has opposite effects in the two modes: mode 0 applies the task bar minimum only when this is
     * true, and the other mode applies it only when it is false.
     */
    public final boolean fromResume;
    /**
     * 0 selects the bottom-only branch; any other value selects the full-padding branch.
     */
    public final int mode;

    public EdgeToEdgeInsetsListener(TwsBaseActivity activity, boolean fromResume, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.fromResume = fromResume;
    }

    /**
     * Both branches compute a bottom value and then either set the padding directly or post it;
     * whichever branch runs, the same static wrapper is returned.
     */
    @Override
    public final WindowInsetsWrapper k(View v, WindowInsetsWrapper insets) {
        switch (mode) {
            case 0: {
                Insets bars = insets.a.f(15);
                int bottomInset = bars.bottom;
                int taskBarHeight;
                // A foldable that is not showing a large-screen activity gets a task bar height of
                // 0, so the task bar can never raise its bottom padding.
                if (!ViewUtils.isFoldableDevice() || ViewUtils.isLargeScreenActivity(
                    activity)) {
                    taskBarHeight = ViewUtils.getLaunchTaskBarHeight(activity);
                } else {
                    taskBarHeight = 0;
                }

                ThemeUtils.refresh(AppContextHolder.context.getApplicationContext());
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                WindowInsetsWrapper rootWindowInsets = RootInsetsReader.a(decorView);
                // A null root insets gives 0; in this mode the status height is only logged and
                // never applied.
                int statusHeight =
                    rootWindowInsets != null ? rootWindowInsets.d() : 0;
                TwsLogUtils.logInfo("EdgeToEdgeUtils", "setupEdgeToEdgeByResume: insets.bottom : " + bottomInset
                    + " , getLaunchTaskBarHeight: " + taskBarHeight +
                    ", insets.top :" + bars.top + ", statusBarHeight: "
                    + statusHeight);
                // Example: fromResume is true, the bottom inset is 0, the task bar is 48 and the
                // window is neither freeform nor split, so the skip flag is false and the bottom
                // becomes 48; with a bottom inset of 60 it stays 60.
                boolean skipLauncherBarPadding = !fromResume ||
                    bottomInset >= taskBarHeight
                    || ViewUtils.isInFreeform(activity.getResources().getConfiguration()) ||
                    ViewUtils.isMultiSplitScreenMode(activity);
                if (!skipLauncherBarPadding) {
                    bottomInset = taskBarHeight;
                }

                // Runs after the task bar step so that free drag support wins over any raised
                // bottom.
                if (V5CoreHelper.isFreeDragSupported(activity)) {
                    bottomInset = 0;
                }
                // The current side paddings are captured now and passed with the computed bottom,
                // because the posted runnable runs on a later pass of the UI thread.
                if (ViewUtils.isFoldableDevice() && ViewUtils.isActivityEmbeddedOrBreak(activity) && ViewUtils.isLauncherTaskBarOpen(activity)) {
                    int paddingLeft = v.getPaddingLeft();
                    int paddingTop = v.getPaddingTop();
                    int paddingRight = v.getPaddingRight();
                    window = activity.getWindow();
                    decorView = window.getDecorView();
                    decorView.post(new ActionRunnable(activity, bottomInset, v, paddingLeft, paddingTop, paddingRight));
                } else {
                    // Only the bottom changes; the other three sides are written back unchanged.
                    v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottomInset);
                }
                ThemeUtils.refresh(AppContextHolder.context.getApplicationContext());
                insets.e();
                return WindowInsetsWrapper.b;
            }
            default: {
                InsetsTypeReader insetsImpl = insets.a;
                Insets systemRawInsets;
                // With gesture navigation and no open task bar, the status-bars type from
                // V5CoreHelper is read instead of the wider type used in every other case.
                if (ViewUtils.isGestureNavigation(activity) && !ViewUtils.isLauncherTaskBarOpen(activity)) {
                    systemRawInsets = insetsImpl.f(V5CoreHelper.getStatusBarsType());
                } else {
                    systemRawInsets = insetsImpl.f(15);
                }
                final String TAG = "EdgeToEdgeUtils";
                ThemeUtils.refresh(AppContextHolder.context.getApplicationContext());
                View decor = activity.getWindow().getDecorView();
                WindowInsetsWrapper windowInsets = RootInsetsReader.a(decor);
                int statusHeight =
                    windowInsets != null ? windowInsets.d() : 0;
                int navigationBarHeight = systemRawInsets.bottom;
                int launchTaskBarHeight = ViewUtils.getLaunchTaskBarHeight(activity);
                TwsLogUtils.logInfo(TAG, "setupEdgeToEdge: statusBarHeight" + statusHeight + " , insets.bottom : "
                    + navigationBarHeight + " , getLaunchTaskBarHeight: " +
                    launchTaskBarHeight);
                // Example: the task bar is open, the navigation inset is 0, the task bar is 48,
                // fromResume is false and the window is neither freeform nor split, so the bottom
                // becomes 48.
                if (ViewUtils.isLauncherTaskBarOpen(activity) && navigationBarHeight < launchTaskBarHeight && !fromResume
                    && !ViewUtils.isInFreeform(activity.getResources().getConfiguration())
                    && !ViewUtils.isMultiSplitScreenMode(activity)) {
                    navigationBarHeight = launchTaskBarHeight;
                }

                // Free drag support overrides the task bar adjustment, so this step must stay
                // after it.
                if (V5CoreHelper.isFreeDragSupported(activity)) {
                    navigationBarHeight = 0;
                }
                TwsLogUtils.logInfo(TAG, "setupEdgeToEdge: statusBarHeight" + statusHeight + " , navigationBarHeight : "
                    + navigationBarHeight);
                // Same deferral rule as mode 0, but every side comes from the insets and the
                // status height rather than from the view's existing padding.
                if (ViewUtils.isFoldableDevice() && ViewUtils.isActivityEmbeddedOrBreak(activity) && ViewUtils.isLauncherTaskBarOpen(activity)) {
                    int left = systemRawInsets.left;
                    int top = statusHeight;
                    int right = systemRawInsets.right;
                    int bottom = navigationBarHeight;
                    Window window1 = activity.getWindow();
                    View decor1 = window1.getDecorView();
                    decor1.post(new ActionRunnable(activity, bottom, v, left, top, right));
                } else {
                    v.setPadding(systemRawInsets.left, statusHeight, systemRawInsets.right, navigationBarHeight);
                }
                insets.e();
                return WindowInsetsWrapper.b;
            }
        }
    }
}
