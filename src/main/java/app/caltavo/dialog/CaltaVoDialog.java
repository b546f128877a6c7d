/*
 * Bottom-sheet dialog that routes Home, Menu and Back key presses into the bound view model, lets
 * an optional GestureDetector take touches first, and sizes itself through the binding's view
 * delegate. Every handler here reads the binding field, so it must be set before the dialog is
 * shown, configured or stopped. onCreate sets window flags and transparent bars and, except on
 * fold-as-pad screens, hides the navigation bar. Configuration changes on phone or fold pair views
 * refresh the delegate and schedule a follow-up action 60 ms later.
 */
package app.caltavo.dialog;

import app.sheet.BottomSheetDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.WindowInsetsControllerCompat;

import com.android.vivo.tws.caltavo.utils.TwsCaltaVoUtils;
import com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsFoldPairView;
import com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsPhonePairView;
import com.android.vivo.tws.fastpairlibrary.databinding.DialogTwsCaltaVoBinding;

import appcontext.AppContextHolder;

import java.lang.reflect.Method;


import app.dialog.DialogUtils;
import app.compat.ViewUtils;
import app.concurrent.TaskExecutor;
import app.menu.ActionDispatcher;
import caltavo.dimension.CaltaVoViewDelegate;
import logutil.TwsLogUtils;

public final class CaltaVoDialog extends BottomSheetDialog {
    public long lastActionTime;
    public DialogTwsCaltaVoBinding binding;
    public GestureDetector gestureDetector;

    public CaltaVoDialog(Context context) {
        super(context);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        TwsLogUtils.logInfo("TwsCaltaVoDialog", "dispatchKeyEvent");
        // Only key codes 3, 82 and 4 are intercepted, and only while the dialog is showing; every
        // other key goes to the base dialog.
        if ((keyEvent.getKeyCode() != 3 && keyEvent.getKeyCode() != 82 && keyEvent.getKeyCode() != 4) || !isShowing()) {
            return super.dispatchKeyEvent(keyEvent);
        }
        // Both down and up of an intercepted key return true, but only action 0 acts, so one press
        // triggers the action once.
        if (keyEvent.getAction() == 0) {
            // With a view model its click handler takes over; without one the dialog cancels
            // itself.
            if (binding.getViewModel() != null) {
                binding.getViewModel().onClick(null);
            } else {
                cancel();
            }
        }
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Null until assigned from outside; a detector that consumes the event keeps it from the
        // base dialog.
        GestureDetector gestureDetector2 = this.gestureDetector;
        if (gestureDetector2 != null && gestureDetector2.onTouchEvent(motionEvent)) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public final void applyDialogDimension() {
        DialogTwsCaltaVoBinding dialogTwsCaltaVoBinding = this.binding;
        // Does nothing unless both the delegate and the view model are bound; the proportion uses
        // the view model's data.
        if (dialogTwsCaltaVoBinding.getViewDimension() != null && dialogTwsCaltaVoBinding.getViewModel() != null) {
            dialogTwsCaltaVoBinding.getViewDimension().setDialogProportion(this, dialogTwsCaltaVoBinding.getViewModel().data);
            CaltaVoViewDelegate viewDimension = dialogTwsCaltaVoBinding.getViewDimension();
            int systemRadius;
            // the base dialog may not provide getSystemRadius, so it is looked up reflectively
            try {
                Method method = BottomSheetDialog.class.getMethod("getSystemRadius");
                method.setAccessible(true);
                systemRadius = (Integer) method.invoke(this);
                TwsLogUtils.logDebug("TwsCaltaVoDialog", "getSystemRadius radius: " + systemRadius);
            } catch (Exception e) {
                TwsLogUtils.logDebug("TwsCaltaVoDialog", "getSystemRadius: no such method");
                // Any reflection failure, including a missing method or a non-Integer result,
                // falls back to a radius of 0.
                systemRadius = 0;
            }
            viewDimension.setSystemRadius(systemRadius);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        TwsLogUtils.logInfo("TwsCaltaVoDialog", "onConfigurationChanged " + configuration);
        DialogTwsCaltaVoBinding dialogTwsCaltaVoBinding = this.binding;
        CaltaVoViewDelegate viewDimension = dialogTwsCaltaVoBinding.getViewDimension();
        // Other delegate types, or a null delegate, ignore configuration changes.
        if ((viewDimension instanceof TwsPhonePairView) || (viewDimension instanceof TwsFoldPairView)) {
            dialogTwsCaltaVoBinding.getViewDimension().updateFixedFloat(this);
            // A phone pair view always schedules the update; a fold pair view skips it while on
            // the main display.
            if (!(viewDimension instanceof TwsFoldPairView) || !DialogUtils.isMainDisplay(AppContextHolder.context.getApplicationContext())) {
                TaskExecutor.getInstance().postDelayed(new ActionDispatcher(23, this), 60L);
            } else {
                TwsLogUtils.log("TwsCaltaVoDialog", "onConfigurationChanged foldSecondaryScreen density is diff, do not update dialog ");
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        int i;
        super.onCreate(bundle);
        TwsLogUtils.logInfo("TwsCaltaVoDialog", "onCreate");
        getWindow().getDecorView().setSystemUiVisibility(1792);
        if (ViewUtils.shouldSkipDim()) {
            // The two flag sets differ only by 2, chosen by ViewUtils.shouldSkipDim.
            getWindow().addFlags(-2146958592);
        } else {
            getWindow().addFlags(-2146958590);
        }
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // Outside night mode, bit 16 is added to the decor visibility flags; night mode keeps them
        // unchanged.
        if (!TwsCaltaVoUtils.isNightMode(getContext())) {
            i = systemUiVisibility | 16;
        } else {
            i = systemUiVisibility;
        }
        getWindow().getDecorView().setSystemUiVisibility(i);
        // Navigation bar hiding is skipped on fold devices showing a pad layout, matching
        // CaltaVoGestureListener, which reveals it only under the same condition.
        if (!ViewUtils.isFoldAndScreenAsPad(AppContextHolder.context.getApplicationContext())) {
            View decorView = getWindow().getDecorView();
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(getWindow(), decorView);
            insetsController.hide(2);
            // the system bars behavior setter is reached by reflection
            try {
                Class[] parameterTypes = {int.class};
                WindowInsetsControllerCompat.class.getMethod("setSystemBarsBehavior", parameterTypes).invoke(insetsController, 2);
            } catch (Exception e) {
                // A reflection failure is only logged; the earlier hide call still stands.
                TwsLogUtils.logError("TwsCaltaVoDialog", "hideSystemBars setSystemBarsBehavior", e);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Forwards the stop to the pair view.
        binding.pairView.onActivityStop();
    }
}
