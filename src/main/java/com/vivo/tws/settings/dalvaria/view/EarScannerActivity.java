/*
 * Runs the ear-scanning screen. It subscribes to two VIPC channels, "information_feature" and
 * "settings_feature", plays a scanning animation, and switches to a finished layout when an
 * "ear_scanner_report" command arrives in handleScannerResponse. Scan progress and dialog flags
 * live in public fields that the listener and callback classes share, and these fields are saved
 * and restored when the activity is recreated. Three dialogs (quit, scan-interrupted and
 * earbud-removed) are each built once and reused. The methods that show them keep the
 * earbud-removed dialog from appearing on top of the scan-interrupted one.
 */
package com.vivo.tws.settings.dalvaria.view;

import app.callbacks.EarStatusCallback;

import app.dalvaria.ui.EarScannerDialogClickListener;
import app.dalvaria.ui.DialogDismissListener;
import app.dalvaria.ui.EarScannerHumanTestClickListener;
import app.dalvaria.ui.EarScannerResponseSubscriber;
import app.dalvaria.ui.EarScannerResponseCallback;
import app.dalvaria.ui.HumanBaseActivity;

import app.handler.ClickListenerHelper;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.ui.databinding.ActivityEarScannerBinding;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import logutil.TwsLogUtils;

import appcontext.AppContextHolder;

import app.dialog.VDialog;
import app.dialog.AlertDialogBuilder;

import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import app.compat.ResUtils;

import app.delegate.ClickDispatcher;
import app.util2.CommonUtils;
import app.earbud3.EarUtils;
import app.scroll.SpringEffectHelper;
import learning.RalleLixUtils;
import vipc.helper.VipcHelper2;

public class EarScannerActivity extends HumanBaseActivity implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "EarScannerActivity";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; a key changed in only
     * one place silently falls back to the default on restore.
     */
    private static final String KEY_STORE_SCANNER_INDEX = "key_store_scanner_index";
    private static final String KEY_IS_SHOWING_ALERT = "key_is_showing_alert";
    private static final String KEY_SCANNER_IS_TESTING = "key_scanner_is_testing";
    private static final String KEY_SHOULD_IGNORE_SCANNER_RESULT = "key_should_ignore_scanner_result";
    private static final String KEY_KEY_SHOW_QUIT_DIALOG = "key_key_show_quit_dialog";

    /**
     * A value of -1 means no scanner report has been applied yet. Any other value came from a
     * parsed report, and on recreation it makes onCreate rebuild the finished layout instead of
     * the scanning one.
     */
    public int scannerIndex = -1;
    public VDialog scanInterruptDialog;
    public VDialog earRemovedDialog;
    public VDialog quitDialog;
    public boolean wasPaused = false;
    public boolean isShowingAlert = false;
    /**
     * Stays true until a scanner report is handled. It gates the interrupt dialog on resume,
     * resuming the animation, re-posting message 1 and showing the earbud-removed dialog.
     */
    public boolean isTesting = true;
    /**
     * Set by startOrStopScanner to the opposite of its start flag, so a report that arrives after
     * a stop request is dropped by handleScannerResponse.
     */
    public volatile boolean ignoreResult = false;
    public ActivityEarScannerBinding binding;
    public volatile boolean isShowingQuitDialog = false;
    /**
     * Runs on the main looper. Its pending messages, including the 15-second delayed message 2,
     * are cleared by a scanner report, by a stop request and in onDestroy.
     */
    public final ClickListenerHelper handler3 = new ClickListenerHelper(this, Looper.getMainLooper(), 2);
    /**
     * Tint for the finish icon. It starts from a theme color and is replaced by the system color
     * callbacks, each of which re-tints through updateFinishIcon.
     */
    public int themeColor2;

    public Gson gson2;
    /**
     * Both subscriptions are kept in fields so onDestroy can unsubscribe them.
     */
    public AsyncCall infoCall;
    public AsyncCall settingsCall;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.gson2 = new Gson();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ear_scanner);
        SpringEffectHelper.setSpringEffectOnView(this, true, binding.scrollView);
        // The first 10 selects the plural form and the second fills the format argument, so the
        // text is built for a count of 10.
        binding.tvDesc.setText(getResources().getQuantityString(R.plurals.scanner_desc, 10, 10));
        binding.buttonContinue.setOnClickListener(new EarScannerHumanTestClickListener(this));

        TwsTitleView titleView = binding.toolbar.findViewById(R.id.root_toolbar);
        titleView.setTitle("");
        titleView.setNavigationIcon(3859);
        titleView.setNavigationOnClickListener(new ClickDispatcher(2, this));

        setScrollViewByChild(null, binding.scrollView);

        TwsLogUtils.logDebug(TAG, "register listener");

        // Both channels use action 2 with an empty body and the same subscriber class; only the
        // second constructor argument (0 here, 1 below) differs.
        infoCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
        infoCall.onSubscribe(new EarScannerResponseSubscriber(this, 0));


        settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(2).body("").asyncCall();
        settingsCall.onSubscribe(new EarScannerResponseSubscriber(this, 1));

        binding.scanVideo.setAnimation(R.raw.earbud_carton);
        binding.scanVideo.playAnimation();

        // Message 1 is posted only on a fresh start. A recreated activity restores its fields
        // instead and does not post it again.
        if (savedInstanceState == null) {
            TwsLogUtils.logDebug(TAG, "restoreState: start scanner");
            handler3.sendEmptyMessage(1);
        } else {
            isTesting = savedInstanceState.getBoolean(KEY_SCANNER_IS_TESTING, true);
            isShowingAlert = savedInstanceState.getBoolean(KEY_IS_SHOWING_ALERT, false);
            scannerIndex = savedInstanceState.getInt(KEY_STORE_SCANNER_INDEX, -1);
            ignoreResult = savedInstanceState.getBoolean(KEY_SHOULD_IGNORE_SCANNER_RESULT, false);
            isShowingQuitDialog = savedInstanceState.getBoolean(KEY_KEY_SHOW_QUIT_DIALOG, false);
            LogJoiner.w(new StringBuilder("restoreState: isTesting=").append(isTesting)
                    .append(", isShowingAlert=").append(isShowingAlert).append(", mScannerIndex=").append(scannerIndex)
                    .append(", ignoreResult=").append(ignoreResult)
                    .append(", isShowQuitDialog="), isShowingQuitDialog, TAG);

            // A stored index means the scan had already finished, so the finished layout is
            // rebuilt and the dialogs are not restored.
            if (scannerIndex != -1) {
                binding.scanVideo.setVisibility(View.INVISIBLE);
                binding.buttonContinue.setVisibility(View.VISIBLE);
                // Gives the scroll view the same adaptive bottom padding that
                // handleScannerResponse applies when a report arrives, so both paths produce the
                // same layout.
                binding.scrollView.setPadding(binding.scrollView.getPaddingLeft(), binding.scrollView.getPaddingTop(),
                        binding.scrollView.getPaddingRight(), CommonUtils.getAdaptiveHeight(this));
                binding.imgFinish.setVisibility(View.VISIBLE);
                binding.tvTitle.setText(R.string.scanner_finish_title);
                binding.tvDesc.setText(R.string.scanner_finish_desc);
            } else {
                // Only an unfinished scan restores its dialogs. Either dialog, or both, can be
                // re-shown here.
                if (isShowingAlert) {
                    this.showScanInterruptDialog();
                }
                if (isShowingQuitDialog) {
                    TwsLogUtils.logDebug(TAG, "restoreState isShowQuitDialog: " + isShowingQuitDialog);
                    this.showQuitDialog();
                }
            }
        }

        // Default tint used until one of the color callbacks supplies a system color.
        themeColor2 = ResUtils.getThemeColor(R.color.torviria_all_title_text_start_color_rom13_5);


        ViewUtils.isFoldableDevice();

        // Moves the title down by the toolbar's measured height while keeping its other padding.
        binding.tvTitle.setPadding(binding.tvTitle.getPaddingLeft(),
                TwsTitleView.toolbarMeasureHeight, binding.tvTitle.getPaddingRight(),
                binding.tvTitle.getPaddingBottom());
    }

    @Override
    public final void onDestroy() {
        // Unsubscribes from both channels and clears every pending handler3 message, so neither
        // responses nor delayed messages reach a destroyed activity.
        super.onDestroy();
        if (infoCall != null) {
            infoCall.unSubscribe();
        }

        if (settingsCall != null) {
            settingsCall.unSubscribe();
        }

        this.handler3.removeCallbacksAndMessages(null);

        binding.scanVideo.cancelAnimation();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Posts message 2 and sets wasPaused, so the next onResume shows the interrupt dialog if
        // the scan is still running.
        handler3.sendEmptyMessage(2);
        wasPaused = true;
        binding.scanVideo.pauseAnimation();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // wasPaused is never reset here, so every resume after the first pause shows the interrupt
        // dialog while testing; showScanInterruptDialog does nothing visible if the dialog is
        // already up.
        if (wasPaused && this.isTesting) {
            showScanInterruptDialog();
        }

        if (this.isTesting) {
            binding.scanVideo.resumeAnimation();
        }

        if (ViewUtils.isTabletMode()) {
            mBottomBtnView = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_STORE_SCANNER_INDEX, scannerIndex);
        outState.putBoolean(KEY_IS_SHOWING_ALERT, isShowingAlert);
        outState.putBoolean(KEY_SCANNER_IS_TESTING, isTesting);
        outState.putBoolean(KEY_SHOULD_IGNORE_SCANNER_RESULT, ignoreResult);
        outState.putBoolean(KEY_KEY_SHOW_QUIT_DIALOG, isShowingQuitDialog);
        LogJoiner.w(new StringBuilder("onSaveInstanceState: isTesting=").append(isTesting)
                .append(", isShowingAlert=").append(isShowingAlert).append(", mScannerIndex=")
                .append(scannerIndex).append(", ignoreResult=").append(ignoreResult).append(", isShowQuitDialog="),
                isShowingQuitDialog, TAG);
    }

    @Override
    public final void onBackPressed() {
        showQuitDialog();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogJoiner.w(new StringBuilder("onConfigurationChanged isShowQuitDialog: "), isShowingQuitDialog, TAG);
        // Re-shows the quit dialog after a configuration change when the flag is set;
        // showQuitDialog skips show() if the dialog is already visible.
        if (isShowingQuitDialog) {
            showQuitDialog();
        }
    }


    /**
     * Static entry point for starting or stopping the scan. With no device it logs and returns
     * without sending anything or touching the handler. Otherwise it sends "1" to start or "0" to
     * stop to "set_ear_scanner" for the device address.
     */
    public static void startOrStopScanner(EarScannerActivity activity, boolean start) {
        if (activity.device == null) {
            TwsLogUtils.logError(TAG, "startOrStopEarScanner mDevice==null");
            return;
        }
        String data;
        if (start) {
            data = "1";
        } else {
            data = "0";
        }
        // Example: with start=false, ignoreResult becomes true, so a report still in flight after
        // the stop is ignored.
        activity.ignoreResult = !start;
        LogJoiner.w(LogJoiner.c("startOrStopEarScanner: ", ", ignoreResult=", start), activity.ignoreResult, TAG);
        Request scannerRequest = VipcHelper2.createRequest("settings_feature", "set_ear_scanner", activity.device.getAddress(), data);
        EarScannerResponseCallback scannerSubscriber = new EarScannerResponseCallback(start, 0);
        VipcHelper2.requestAsync(scannerRequest, scannerSubscriber);

        // A start arms message 2 for 15000 ms later, and a scanner report cancels it first. A stop
        // clears all pending messages, including an earlier delayed one.
        if (start) {
            activity.handler3.sendEmptyMessageDelayed(2, 15000L);
        } else {
            activity.handler3.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Asks for the current earbud status of the device. The reply goes to EarStatusCallback with
     * code 5 and this activity. device must be non-null here, because no check is made before
     * getAddress().
     */
    public final void onDialogRetry() {
        TwsLogUtils.logDebug(TAG, "onDialogRetry");
        SparseArray cache = RalleLixUtils.modeGroups;
        AppContextHolder.getInstance();
        Request request = VipcHelper2.createDefaultRequest("information_feature", "get_earbud_status", device.getAddress(), "");
        EarStatusCallback subscriber = new EarStatusCallback(5, this);
        VipcHelper2.requestAsync(request, subscriber);
    }

    /**
     * intoran is true only when both earbuds report in-ear. The dialog is built once, so its title
     * reflects the device at first creation.
     */
    public final void updateEarRemovedDialog(boolean intoran) {
        if (earRemovedDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
            builder.setTitle2(getString(DeviceTypeUtils.isTwsDevice(this.device) ? R.string.ear_scanner_dialog_error_earbuds : R.string.ear_scanner_dialog_error));
            builder.setPositiveButton(getString(R.string.ear_scanner_confirm), new EarScannerDialogClickListener(this, 4));
            builder.setNegativeButton(getString(R.string.ear_custom_back), new EarScannerDialogClickListener(this, 5));
            earRemovedDialog = builder.create();
        }
        // Once both earbuds are in ear, the removed dialog is dismissed. If the scan has not
        // finished, message 1 is posted again, the same message onCreate posts at a fresh start.
        if (intoran) {
            if (earRemovedDialog.isShowing()) {
                earRemovedDialog.dismiss();
                if (isTesting) {
                    handler3.sendEmptyMessage(1);
                }
            }
        } else {
            // Shows only while testing and only when the interrupt dialog is absent or hidden, so
            // the two error dialogs never stack. It is made non-cancelable so the user must choose
            // a button.
            if (!earRemovedDialog.isShowing() && isTesting && (scanInterruptDialog == null || !scanInterruptDialog.isShowing())) {
                earRemovedDialog.show();
                earRemovedDialog.setCancelable(false);
            }
        }
    }

    /**
     * Loads the drawable on every call and tints it with themeColor2, so a color change takes
     * effect on the next call.
     */
    public final void updateFinishIcon() {
        Drawable drawable = this.getDrawable(R.drawable.icon_scanner_finish);
        drawable.setTint(this.themeColor2);
        binding.imgFinish.setImageDrawable(drawable);
    }

    public final void showQuitDialog() {
        // The dialog is built once with type -3 and reused. Later calls only show it again.
        if (quitDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -3);
            builder.setTitle(getString(R.string.dialog_ear_scanner_quit_title));
            builder.setMessageRes(R.string.dialog_ear_scanner_quit_content);
            builder.setNegativeButton(getString(R.string.ear_custom_test), new EarScannerDialogClickListener(this, 2));
            builder.setNeutralButton(R.string.ear_scanner_quit, new EarScannerDialogClickListener(this, 3));
            quitDialog = builder.create();
        }
        if (!quitDialog.isShowing()) {
            quitDialog.setCanceledOnTouchOutside(false);
            quitDialog.setCancelable(false);
            quitDialog.show();
            // The flag is saved in onSaveInstanceState and drives re-showing after recreation and
            // after configuration changes.
            isShowingQuitDialog = true;
        }
    }

    public final void showScanInterruptDialog() {
        // Built once with a dismiss listener that receives this activity.
        if (scanInterruptDialog == null) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this, -1);
            builder.setTitle(getString(R.string.ear_scanner_dialog_error_title));
            builder.setMessageRes(R.string.ear_scanner_dialog_error_message);
            builder.setPositiveButton(getString(R.string.ear_custom_back2), new EarScannerDialogClickListener(this, 0));
            builder.setNegativeButton(getString(R.string.ear_custom_test), new EarScannerDialogClickListener(this, 1));
            builder.setDismissListener(new DialogDismissListener(0, this));
            scanInterruptDialog = builder.create();
        }

        // Set even when the dialog is already visible, so the saved state always records that the
        // alert is up.
        this.isShowingAlert = true;
        if (!scanInterruptDialog.isShowing()) {
            scanInterruptDialog.show();
            scanInterruptDialog.setCancelable(false);
            // The interrupt dialog takes priority: a visible earbud-removed dialog is closed when
            // it appears.
            if (earRemovedDialog != null && earRemovedDialog.isShowing()) {
                earRemovedDialog.dismiss();
            }
        }
    }

    /**
     * Decodes the packet from a VIPC response and dispatches on its command. A null packet is
     * logged and dropped, and unknown commands are ignored.
     */
    public static void handleScannerResponse(EarScannerActivity activity, Response param) {
        TwsVipcPacket packet = param.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            TwsLogUtils.logDebug(TAG, "TwsVipcPacket is null!");
            return;
        }

        TwsLogUtils.logDebug(TAG, "handleResponse: " + packet.getCommand());
        switch (packet.getCommand()) {
            case "ear_scanner_report":
                LogJoiner.w(new StringBuilder("EAR_SCANNER_REPORT: "), activity.ignoreResult, TAG);
                if (!activity.ignoreResult) {
                    // Clears pending handler3 messages, including the 15-second delayed message 2
                    // armed by startOrStopScanner.
                    activity.handler3.removeCallbacksAndMessages(null);

                    try {
                        // If parsing fails, the exception is logged and scannerIndex keeps its
                        // previous value (for example -1), but the finished layout below is still
                        // applied.
                        activity.scannerIndex = activity.gson2.fromJson(packet.getParam(), int.class);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "convert failed: " + packet.getParam(), e);
                    }

                    LogJoiner.n(new StringBuilder("ear scanner: "), activity.scannerIndex, TAG);
                    // Clearing isTesting stops the interrupt and earbud-removed dialogs from
                    // appearing for the rest of the session.
                    activity.isTesting = false;
                    activity.binding.buttonContinue.setVisibility(View.VISIBLE);
                    activity.binding.scrollView.setPadding(activity.binding.scrollView.getPaddingLeft(), activity.binding.scrollView.getPaddingTop(),
                            activity.binding.scrollView.getPaddingRight(), CommonUtils.getAdaptiveHeight(activity));
                    activity.binding.imgFinish.setVisibility(View.VISIBLE);
                    activity.binding.scanVideo.cancelAnimation();
                    activity.binding.scanVideo.setVisibility(View.INVISIBLE);
                    activity.binding.tvTitle.setText(R.string.scanner_finish_title);
                    activity.binding.tvDesc.setText(R.string.scanner_finish_desc);
                    activity.requestEarbudInformation(2);
                }
                break;
            case "earbud_status_changed":
                EarbudStatusChangedNotification notification = activity.gson2.fromJson(packet.getParam(), EarbudStatusChangedNotification.class);
                LogJoiner.w(new StringBuilder("notification: ").append(notification).append(", foreground: "), activity.isResume,
                        TAG);
                // Ear-state changes are acted on only while the activity is resumed; notifications
                // that arrive while paused are logged and otherwise dropped.
                if (notification != null && notification.getStatus() != null && activity.isResume) {
                    EarbudStatus earbudStatus = notification.getStatus();
                    boolean leftInOn = EarUtils.isBit2Set(earbudStatus.getEarState());
                    boolean rightInOn = EarUtils.isBit3Set(earbudStatus.getEarState());
                    TwsLogUtils.logDebug(TAG, "handleResponse: leftInEar: " + leftInOn + ", rightInEar: " + rightInOn);
                    // Example: left earbud in ear and right out gives intoran=false. While
                    // testing, that posts message 2 and then lets updateEarRemovedDialog show the
                    // removed dialog.
                    boolean intoran = leftInOn && rightInOn;
                    if (!intoran && activity.isTesting) {
                        activity.handler3.sendEmptyMessage(2);
                    }
                    activity.updateEarRemovedDialog(intoran);
                }
                break;
            default:
                break;

        }
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] systemColor) {
        // Day mode takes index 2 of the system color array and night mode takes index 1; both then
        // re-tint the finish icon.
        this.themeColor2 = systemColor[2];
        updateFinishIcon();
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] systemColor) {
        this.themeColor2 = systemColor[1];
        updateFinishIcon();
    }

    @Override
    public final void setSystemColorRom13AndLess(float lightness) {
        if (SystemStyleConfig.h()) {
            SystemStyleConfig.e();
            int color = SystemStyleConfig.d;
            this.themeColor2 = color;
            updateFinishIcon();
        } else {
            // When the check above is false, the tint falls back to the default theme color.
            setViewDefaultColor();
        }
    }

    @Override
    public final void setViewDefaultColor() {
        // Uses the same theme color as the initial value set in onCreate.
        this.themeColor2 = ResUtils.getThemeColor(R.color.torviria_all_title_text_start_color_rom13_5);
        updateFinishIcon();
    }
}
