/*
 * Small battery popup for an earbud device, built from an EarbudCaltaVo. onCreate inflates the
 * binding, configures a transparent, undimmed window and fills icons, title and battery levels
 * through updateBatteryInfo. show schedules dismissRunnable on the dialog's Handler after
 * dismissDelayMs and restarts that timer on every call. updateBatteryInfo needs the binding, so it
 * may run only after onCreate; calling it later with a new EarbudCaltaVo refreshes the same views.
 */
package app.caltavo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import androidx.databinding.DataBindingUtil;
import androidx.preference.LogJoiner;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoFlipBatteryDialogBinding;
import com.torviria.core.utils.WidgetUtils;
import com.vivo.commonbase.bean.EarbudCaltaVo;

import java.util.ArrayList;

import app.compat.BatteryIconModel;
import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import app.json.CommonUtils;
import app.menu.ActionDispatcher;
import device2.TwsUtils;
import appcontext.AppContextHolder;
import app.overlay.ThemeOverlayContext;

public final class FlipBatteryDialog extends AlertDialog {
    /**
     * Static, so a value changed by one instance applies to every later dialog. Default is 4000
     * ms; with touch exploration on, an update raises it to 7000.
     */
    public static int dismissDelayMs = 4000;
    /**
     * Runnable posted by show for the auto-dismiss; kept as a single instance so removeCallbacks
     * can find the pending one.
     */
    public final ActionDispatcher dismissRunnable = new ActionDispatcher(24, this);
    public final EarbudCaltaVo earbudCaltaVo;
    public final Context activity;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * dialog.
     */
    public final Handler handler;
    public ViewTwsCaltaVoFlipBatteryDialogBinding twsCaltaVoFlipBatteryDialogBinding;

    public FlipBatteryDialog(Context context, EarbudCaltaVo earbudCaltaVo) {
        super(context);
        this.activity = context;
        this.earbudCaltaVo = earbudCaltaVo;
        this.handler = new Handler();
    }

    /**
     * Requires twsCaltaVoFlipBatteryDialogBinding from onCreate; before that, any binding access
     * throws NullPointerException.
     */
    public final void updateBatteryInfo(EarbudCaltaVo earbudCaltaVo) {
        ThemeOverlayContext themeOverlayContext;
        String title = earbudCaltaVo.getTitle();
        BatteryIconModel batteryIcons = TwsUtils.getDeviceIconByName(earbudCaltaVo.getDeviceType(), title);
        int leftIconRes = batteryIcons.left;
        Context context = this.activity;
        // Vector icons are inflated against a theme overlay chosen by dark mode.
        if (ViewUtils.isDarkMode(context)) {
            themeOverlayContext = new ThemeOverlayContext(context, 2131886363);
        } else {
            themeOverlayContext = new ThemeOverlayContext(context, 2131886412);
        }
        int caseIconRes = batteryIcons.box;
        int rightIconRes = batteryIcons.right;
        // A resource id of 0 or less leaves that slot's current image unchanged.
        if (leftIconRes > 0) {
            this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.ivEarLogo.setImageDrawable(VectorDrawableCompat.create(context.getResources(), leftIconRes, themeOverlayContext.getTheme()));
        }
        if (rightIconRes > 0) {
            this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutRightEar.ivEarLogo.setImageDrawable(VectorDrawableCompat.create(context.getResources(), rightIconRes, themeOverlayContext.getTheme()));
        }
        if (caseIconRes > 0) {
            this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutCaseEar.ivEarLogo.setImageDrawable(VectorDrawableCompat.create(context.getResources(), caseIconRes, themeOverlayContext.getTheme()));
        }
        this.twsCaltaVoFlipBatteryDialogBinding.titleText.setText(earbudCaltaVo.getTitle());
        // TWS devices and their subtypes fill the left, right and case rows.
        if (DeviceTypeUtils.isTwsType(earbudCaltaVo.getDeviceType()) || DeviceTypeUtils.isTwsSubType(earbudCaltaVo.getDeviceType())) {
            int leftBattery = earbudCaltaVo.getLeftBattery();
            LogJoiner.h(leftBattery, "leftBattery: ", "TwsCaltaVoFlipOutterBatteryToast");
            // Any value of -1 or below means unknown: the row gets the unknown-level description
            // and its text is left as it was. For example, 85 is formatted into the level string
            // resource with the argument 85.
            if (leftBattery > -1) {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.tvProcess.setText(AppContextHolder.context.getApplicationContext().getString(2131822077, new Object[]{Integer.valueOf(leftBattery)}));
            } else {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.tvProcess.setContentDescription(getContext().getString(2131821783));
            }
            int rightBattery = earbudCaltaVo.getRightBattery();
            LogJoiner.h(rightBattery, "rightBattery: ", "TwsCaltaVoFlipOutterBatteryToast");
            if (rightBattery > -1) {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutRightEar.tvProcess.setText(AppContextHolder.context.getApplicationContext().getString(2131822077, new Object[]{Integer.valueOf(rightBattery)}));
            } else {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutRightEar.tvProcess.setContentDescription(getContext().getString(2131821783));
            }
            int baseBattery = earbudCaltaVo.getBaseBattery();
            LogJoiner.h(baseBattery, "baseBattery: ", "TwsCaltaVoFlipOutterBatteryToast");
            if (baseBattery > -1) {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutCaseEar.tvProcess.setText(AppContextHolder.context.getApplicationContext().getString(2131822077, new Object[]{Integer.valueOf(baseBattery)}));
            } else {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutCaseEar.tvProcess.setContentDescription(getContext().getString(2131821783));
            }
        } else {
            // Other device types show only the left row, using the left battery level, and set the
            // right and case rows to GONE.
            this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.batterylay.setVisibility(0);
            if (earbudCaltaVo.getLeftBattery() > -1) {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.tvProcess.setText(AppContextHolder.context.getApplicationContext().getString(2131822077, new Object[]{Integer.valueOf(earbudCaltaVo.getLeftBattery())}));
            } else {
                this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.tvProcess.setContentDescription(getContext().getString(2131821783));
            }
            this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutRightEar.batterylay.setVisibility(8);
            this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutCaseEar.batterylay.setVisibility(8);
        }
        // Descriptions for the three icons are set for every device type, even on hidden rows.
        this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.ivEarLogo.setContentDescription(getContext().getString(2131821770));
        this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutRightEar.ivEarLogo.setContentDescription(getContext().getString(2131821771));
        this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutCaseEar.ivEarLogo.setContentDescription(getContext().getString(2131821769));
        // keep the toast visible longer while touch exploration is on
        if (((AccessibilityManager) AppContextHolder.context.getApplicationContext().getSystemService("accessibility")).isEnabled() && ((AccessibilityManager) AppContextHolder.context.getApplicationContext().getSystemService("accessibility")).isTouchExplorationEnabled()) {
            // This class never sets it back to 4000, so the longer delay persists for later
            // dialogs.
            dismissDelayMs = 7000;
        }
        // Runs last, after all texts and descriptions are set, so the event is sent for the
        // finished content.
        CommonUtils.makeFocusable(this.twsCaltaVoFlipBatteryDialogBinding.layDialog);
        this.twsCaltaVoFlipBatteryDialogBinding.layDialog.sendAccessibilityEvent(128);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = this.activity;
        // Inflated without a parent, then set as the whole content view.
        this.twsCaltaVoFlipBatteryDialogBinding = (ViewTwsCaltaVoFlipBatteryDialogBinding) DataBindingUtil.inflate(LayoutInflater.from(context), 2131558873, null, false);
        setContentView(this.twsCaltaVoFlipBatteryDialogBinding.getRoot());
        Window window = getWindow();
        // Window settings apply only when a window exists: transparent background, no dim, a width
        // from a dimension resource, and a y offset of 22 dp under gravity 49.
        if (window != null) {
            window.setWindowAnimations(2131886852);
            window.setType(2009);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setDimAmount(0.0f);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewUtils.getDimensionPx(context, 2131167489);
            attributes.y = ViewUtils.dpToPx(context, 22.0f);
            attributes.gravity = 49;
            window.setAttributes(attributes);
        }
        // A touch outside cancels the dialog before the timer does.
        setCanceledOnTouchOutside(true);
        // Fills the views from the EarbudCaltaVo passed to the constructor; this may raise
        // dismissDelayMs.
        updateBatteryInfo(this.earbudCaltaVo);
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.twsCaltaVoFlipBatteryDialogBinding.titleText);
        arrayList.add(this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutCaseEar.tvProcess);
        arrayList.add(this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutLeftEar.tvProcess);
        arrayList.add(this.twsCaltaVoFlipBatteryDialogBinding.includeLayoutRightEar.tvProcess);
        WidgetUtils.q0(context, arrayList, 5);
    }

    @Override
    public final void show() {
        Handler handler2 = this.handler;
        ActionDispatcher runnable = this.dismissRunnable;
        // Removing the pending runnable first restarts the countdown. With a 4000 ms delay, show
        // at 0 and again at 3000 dismisses at 7000, not at 4000.
        handler2.removeCallbacks(runnable);
        // The delay is read before super.show(). On a first show, super.show() runs onCreate and
        // updateBatteryInfo, so a raise to 7000 made there takes effect only from the next show
        // call.
        handler2.postDelayed(runnable, (long) dismissDelayMs);
        super.show();
    }
}
