/*
 * Keeps a weakly held set of DialogCallback objects and forwards activity events to the VDialog
 * behind each one. When an activity is destroyed, each tracked dialog is released through its
 * DialogReleaser. onActivityConfigurationChanged carries no @Override; for each showing dialog it
 * refreshes layout, dim amount, progress view, touch delegate, button area height and spring
 * animations. Other lifecycle events are ignored.
 */
package app.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.animation5.LiquidSpringAnimationHelper;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VMiroZoLinearLayout;
import dalmevik.MiroZoDelegate;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class DialogLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Backed by a WeakHashMap, so an entry disappears once its DialogCallback is no longer
     * strongly reachable and the set does not by itself keep a dialog alive.
     */
    public final Set dialogs = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The activity argument is not compared with the dialog's, so any destroyed activity
        // releases all tracked dialogs.
        for (DialogCallback dialog : (Set<DialogCallback>) this.dialogs) {
            if (dialog != null) {
                dialog.releaser.callOnDestroy();
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    public final void onActivityConfigurationChanged(Activity activity) {
        for (DialogCallback next : (Set<DialogCallback>) this.dialogs) {
            if (next != null) {
                // The configuration is read from the activity passed in and used for every dialog
                // in the set.
                Configuration configuration = activity.getResources().getConfiguration();
                DialogReleaser releaser = next.releaser;
                WidgetLogUtils.h("DialogLifecycle", "callOnConfigurationChanged()");
                VDialog vDialog = releaser.dialog;
                DialogController dialogController = vDialog.controller;
                // Dialogs that are not showing are skipped entirely, including the size
                // bookkeeping below.
                if (vDialog.isShowing()) {
                    VCustomRoundRectLayout vCustomRoundRectLayout = dialogController.roundRectLayout;
                    WidgetLogUtils.h("VDialog/VCustomRoundRectLayout", "notifyConfigurationChanged");
                    // The layout update runs through the view's postDelayed, 100 ms after this
                    // call.
                    vCustomRoundRectLayout.postDelayed(new SplitLayoutUpdater(vCustomRoundRectLayout, 1), 100L);
                    Window window = vDialog.getWindow();
                    if (window != null) {
                        Context context = vDialog.getContext();
                        // static flag read; the value is unused
                        boolean utilsFlag = SystemStyleConfig.a;
                        // The dim amount is reapplied with the same 0.6 or 0.3 rule that
                        // AlertDialogBuilder2.create uses.
                        window.setDimAmount(com.bumptech.glide.MiscUtils.t(context) ? 0.6F : 0.3F);
                    }
                    if (vDialog.getInputView() != null) {
                        VProgressBar vProgressBar = (VProgressBar) vDialog.getInputView();
                        if (vProgressBar.e0) {
                            if (vProgressBar.x) {
                                vProgressBar.t();
                            } else {
                                vProgressBar.v();
                            }
                        }
                    }
                    VMiroZoLinearLayout vMiroZoLinearLayout = dialogController.touchLayout;
                    // A missing touch layout or delegate just skips this step.
                    MiroZoDelegate miroZoDelegate = vMiroZoLinearLayout != null ? vMiroZoLinearLayout.getMiroZoDelegate() : null;
                    if (miroZoDelegate != null) {
                        miroZoDelegate.onConfigurationChanged(configuration);
                    }
                    if (configuration != null) {
                        vDialog.getContext();
                        boolean cachedFlag = DialogUtils.cachedFlag;
                        int screenWidthDp = configuration.screenWidthDp;
                        int screenHeightDp = configuration.screenHeightDp;
                        // dimLevel and dimOffset hold the last seen screen width and height in dp;
                        // on any change, such as 411x891 becoming 891x411, the button scroll view
                        // goes back to WRAP_CONTENT height, its scroll flags and
                        // originButtonHeight are cleared and layout is requested again.
                        if (screenWidthDp != vDialog.dimLevel || screenHeightDp != vDialog.dimOffset) {
                            WidgetLogUtils.b("VDialog/VController", "resetButtonScrollViewHeight");
                            View view = dialogController.buttonScrollView;
                            if (view != null) {
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                layoutParams.height = -2;
                                dialogController.buttonScrollView.setLayoutParams(layoutParams);
                                dialogController.bottomScrollable = false;
                                dialogController.topScrollable = false;
                                dialogController.originButtonHeight = 0;
                                View view2 = dialogController.roundRectLayout;
                                if (view2 != null) {
                                    view2.requestLayout();
                                }
                            }
                        }
                        // Stored even when unchanged, so the next call compares against this
                        // configuration.
                        vDialog.dimLevel = screenWidthDp;
                        vDialog.dimOffset = screenHeightDp;
                    }
                    LiquidSpringAnimationHelper liquidSpringAnimationHelper = vDialog.springAnimation;
                    // Spring animation cleanup runs only on API level 33 and above.
                    if (liquidSpringAnimationHelper != null && Build.VERSION.SDK_INT >= 33) {
                        liquidSpringAnimationHelper.cleanSelfAnimations();
                    }
                    // ConfigMonitor is refreshed once per showing dialog.
                    ConfigMonitor.get().refreshConfig();
                    WidgetLogUtils.h("DialogLifecycle", "notifyConfigurationChanged()");
                }
            }
        }
    }
}
