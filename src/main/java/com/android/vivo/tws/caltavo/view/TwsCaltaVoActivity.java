/*
 * Hosts a full-screen pairing screen whose layout is bound through data binding to a
 * CaltaVoViewModel and to a view-dimension delegate chosen for either a foldable flip screen or a
 * phone. onCreate sets up the window, fades the background in through showAnimator, registers a
 * settings observer and starts bond-state monitoring for the device passed as the "device" intent
 * extra; onDestroy stops the monitor and unregisters the observer. Back presses and leaving the
 * app both go through the view model's onClick. The finishing flag decides whether
 * exitWithAnimation plays the exit animation or finishes at once. The view model can arrive before
 * or after onCreate, so setViewModel and onCreate each bind it once the binding exists.
 */
package com.android.vivo.tws.caltavo.view;

import app.caltavo.dialog.CaltaVoActivityAnimListener;
import app.grid.GridSystemFactory;
import app.media.ui.ViewAnimatorUpdater;
import app.menu.ActionDispatcher;
import app.msg.CaltaVoViewModel;
import app.compat.ViewUtils;
import app.dialog.DialogUtils;
import caltavo.dimension.CaltaVoViewDelegate;
import caltavo.dimension.PairViewType;
import appcontext.AppContextHolder;
import bond.BondStateMonitor;
import logutil.TwsLogUtils;
import render.effect.SettingsObserver;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;

import androidx.databinding.DataBindingUtil;

import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoView;
import com.android.vivo.tws.caltavo.widgets.dimensionview.view.TwsPhonePairView;
import com.android.vivo.tws.fastpairlibrary.databinding.ActivityTwsCaltaVoBinding;

public class TwsCaltaVoActivity extends Activity {

    private static final String TAG = "TwsCaltaVoActivity";
    public CaltaVoViewModel viewModel;
    public ActivityTwsCaltaVoBinding binding;
    public CaltaVoViewDelegate viewDimension;
    public BondStateMonitor pairManager;
    /**
     * Both animators get the same 600 ms duration, interpolator and update listener in onCreate
     * before either is started.
     */
    public final ValueAnimator showAnimator = ValueAnimator.ofFloat(0, 1);
    public final ValueAnimator hideAnimator = ValueAnimator.ofFloat(1, 0);
    public float currentAlpha = 0f;
    public static final PathInterpolator interpolator = new PathInterpolator(0.25F, 1.0F, 0.25F, 1.0F);
    /**
     * Set by onUserLeaveHint and cleared in onCreate and onRestart; while true, exitWithAnimation
     * skips the animation and finishes immediately.
     */
    public boolean finishing = false;
    public final SettingsObserver settingsObserver = new SettingsObserver(new ActionDispatcher(22, this));
    public final ViewAnimatorUpdater animatorUpdateListener = new ViewAnimatorUpdater(this, 7);

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    public final void exitWithAnimation() {
        // When not finishing, the exit animation plays on pairView and its listener handles the
        // end; otherwise the activity finishes without animating.
        if (!finishing) {
            Animation animation = AnimationUtils.loadAnimation(this, 2130772047);
            binding.pairView.startAnimation(animation);
            animation.setAnimationListener(new CaltaVoActivityAnimListener(this));
        } else {
            super.finish();
        }
    }

    public final void setViewModel(CaltaVoViewModel caltaVoViewModel) {
        TwsLogUtils.logInfo(TAG, "setViewModel: " + caltaVoViewModel);
        this.viewModel = caltaVoViewModel;
        // Before onCreate the binding is null, so the model is only stored here and onCreate binds
        // it later.
        if (binding != null && viewModel != null) {
            binding.setViewModel(viewModel);
            binding.setViewBean(viewModel.data);
        }
    }

    @Override
    public final void onBackPressed() {
        // With a model attached, back is handled by its click handler with a null view, not by the
        // default back behavior.
        if (viewModel != null) {
            viewModel.onClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The entry transition is set before super.onCreate so it applies to this launch.
        overridePendingTransition(2130772040, 0);
        showAnimator.setDuration(600);
        showAnimator.setInterpolator(interpolator);
        showAnimator.addUpdateListener(animatorUpdateListener);

        hideAnimator.setDuration(600);
        hideAnimator.setInterpolator(interpolator);
        hideAnimator.addUpdateListener(animatorUpdateListener);
        super.onCreate(savedInstanceState);
        TwsLogUtils.logInfo(TAG, "onCreate");
        finishing = false;
        binding = DataBindingUtil.setContentView(this, 2131558475);
        GridSystemFactory generator = new GridSystemFactory(13);
        // FOLD is used only when the device is foldable and on its flip screen; every other case
        // gets PHONE.
        viewDimension = ViewUtils.isFoldableDevice() && DialogUtils.isFlipScreen(AppContextHolder.appContext.getApplicationContext()) ?
                generator.create(PairViewType.FOLD) : generator.create(PairViewType.PHONE);
        binding.setViewDimension(viewDimension);
        // Covers a model that was set before the layout existed.
        if (viewModel != null) {
            binding.setViewModel(viewModel);
            binding.setViewBean(viewModel.data);
        }

        getWindow().getDecorView().setSystemUiVisibility(1792);
        getWindow().addFlags(-2146958592);
        getWindow().setStatusBarColor(0);
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.dimAmount = 0;
        // -1 is MATCH_PARENT, so together with dimAmount 0 the window fills the screen without
        // dimming what lies behind it.
        attributes.width = -1;
        attributes.height = -1;
        attributes.layoutInDisplayCutoutMode = 1;
        if (this.viewDimension != null) {
            // The delegate adjusts the window before the local attribute changes are committed by
            // setAttributes below.
            viewDimension.onSetWindowParm(getWindow());
        }
        getWindow().setAttributes(attributes);

        // Fade the background in, starting from wherever a running fade-out left it
        float currentAlpha = 0;
        // Example: if a fade-out is at 0.2 when the screen comes back, the fade-in runs from 0.2
        // to 0.3 instead of jumping back to 0.
        if (hideAnimator.isRunning()) {
            currentAlpha = (float) hideAnimator.getAnimatedValue("alpha");
            hideAnimator.cancel();
        }
        // setValues replaces the 0-to-1 range set at construction with a named "alpha" range
        // ending at 0.3.
        showAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", currentAlpha, 0.3f));
        showAnimator.setStartDelay(100);
        showAnimator.start();
        if (settingsObserver != null) {
            settingsObserver.registerObservers(this);
        }
        // The monitor is always created so onDestroy can stop it; monitoring only starts when the
        // intent carries a device.
        pairManager = new BondStateMonitor(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null) {
            final BluetoothDevice device = intent.getParcelableExtra("device");
            if (device != null) {
                pairManager.startMonitor(device);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TwsLogUtils.logInfo(TAG, "onDestroy");
        pairManager.stopMonitor();
        if (settingsObserver != null) {
            try {
                // An unregister failure is logged and not rethrown, so the observer's target is
                // still cleared below.
                getContentResolver().unregisterContentObserver(settingsObserver);
            } catch (Exception e) {
                TwsLogUtils.logError("TaskBarHelper", "unregister error.");
            }
            // Drops the observer's reference to its target once the activity is destroyed.
            settingsObserver.target = null;
        }
    }


    @Override
    public final void onRestart() {
        super.onRestart();
        TwsLogUtils.logInfo(TAG, "onRestart");
        // Returning to the screen clears the finishing state and resets the pair view before it is
        // shown again.
        finishing = false;
        TwsCaltaVoView pairView = binding.pairView;
        TwsLogUtils.logInfo("TwsCaltaVoView", "onActivityRestart");
        pairView.resetView();
        TwsLogUtils.logInfo("TwsCaltaVoView", "initAttr");
    }


    @Override
    public final void onResume() {
        super.onResume();
        // These UI flags are applied only when the dimension delegate is a TwsPhonePairView.
        if (viewDimension instanceof TwsPhonePairView) {
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        TwsLogUtils.logInfo(TAG, "onStart");
        if (viewModel != null) {
            // The model is told false on start and true on stop, so pair-view cleanup is scheduled
            // with the opposite flag in each state.
            viewModel.scheduleCleanPairView(false);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        TwsLogUtils.logInfo(TAG, "onStop");
        binding.pairView.onActivityStop();
        if (viewModel != null) {
            viewModel.scheduleCleanPairView(true);
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        TwsLogUtils.logDebug(TAG, "onUserLeaveHint, force finish activity");
        // On API 35 and later, leaving while the keyguard is locked and no model is bound returns
        // early, so the activity is not finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            KeyguardManager systemService = (KeyguardManager) AppContextHolder.appContext.getSystemService("keyguard");
            if (systemService != null && systemService.isKeyguardLocked() && binding.getViewModel() == null) {
                TwsLogUtils.logInfo(TAG, "keyguard");
                return;
            }
        }
        // Marking finishing first means any exit started by the click below finishes directly
        // instead of animating.
        this.finishing = true;
        if (viewModel != null) {
            viewModel.onClick(null);
        }
    }

}
