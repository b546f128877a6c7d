/*
 * Handles taps on the wear-detection screen. Type 0 closes the activity. Any other type reads the
 * presenter's touchOperation and earState to choose between opening gotoRalleLix, showing a
 * confirmation dialog, and only logging. Touch operations 7 and 8, or an earState with both bit 2
 * and bit 3 set, go straight to gotoRalleLix. With exactly one of those bits set, the activity's
 * loadingDialog is built once and reused. Its message fills two resource strings into a template,
 * in an order set by which bit is on, and its positive button leads to gotoRalleLix through
 * WearDetectionDialogListener type 0.
 */
package app.wear;

import android.view.View;

import com.vivo.tws.fast_learning.detection.WearDetectionActivity;

import callback.DialogClickListener;

import app.dialog.AlertDialogBuilder;

import app.earbud3.EarUtils;

import app.dalvaria.ui.DialogDismissListener;

import logutil.TwsLogUtils;

import ui.base.BasePresenter;

public final class WearDetectionButtonListener implements View.OnClickListener {
    public final int type;
    public final WearDetectionActivity activity;

    public WearDetectionButtonListener(WearDetectionActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                int defaultValue = WearDetectionActivity.DEFAULT_VALUE;
                this.activity.finish();
                break;
            }
            default:
                WearDetectionActivity wearDetectionActivity = activity;
                int defaultValue = WearDetectionActivity.DEFAULT_VALUE;
                BasePresenter basePresenter = wearDetectionActivity.presenter;
                // Until the activity has a presenter, a tap on this button does nothing.
                if (basePresenter != null) {
                    WearDetectionPresenter wearDetectionPresenter = (WearDetectionPresenter) basePresenter;
                    final int earState = wearDetectionPresenter.earState;
                    int touchOperation = wearDetectionPresenter.touchOperation;
                    // These touch-operation values bypass the earState checks entirely.
                    if (touchOperation == 7 || touchOperation == 8) {
                        wearDetectionActivity.gotoRalleLix();
                        return;
                    } else if (EarUtils.isBit2Set(earState) || EarUtils.isBit3Set(earState)) {
                        if (EarUtils.isBit2Set(earState) && EarUtils.isBit3Set(earState)) {
                            wearDetectionActivity.gotoRalleLix();
                            return;
                        }
                        // The dialog is created on the first one-bit tap and kept on the activity,
                        // so later taps reuse it with its listeners.
                        if (wearDetectionActivity.loadingDialog == null) {
                            AlertDialogBuilder build = new AlertDialogBuilder(wearDetectionActivity, -2);
                            build.setTitleRes(2131821066);
                            build.setNegativeButtonRes(2131820802, new DialogClickListener(8));
                            build.setPositiveButtonRes(2131820803, new WearDetectionDialogListener(wearDetectionActivity, 0));
                            build.setDismissListener(new DialogDismissListener(4, wearDetectionActivity));
                            wearDetectionActivity.loadingDialog = build.create();
                        }
                        // A tap while the dialog is already showing does nothing, which prevents
                        // stacked shows.
                        if (!wearDetectionActivity.loadingDialog.isShowing()) {
                            // If a lookup or the formatting fails, the message keeps what it holds
                            // at that point: empty, or the unformatted template.
                            String string = "";
                            try {
                                string = wearDetectionActivity.getString(2131821050);
                                String first;
                                String second;
                                // With bit 2 set, the 2131821044 string fills the first slot; with
                                // only bit 3 set, 2131821027 goes first.
                                if (EarUtils.isBit2Set(earState)) {
                                    first = wearDetectionActivity.getString(2131821044);
                                    second = wearDetectionActivity.getString(2131821027);
                                } else {
                                    first = wearDetectionActivity.getString(2131821027);
                                    second = wearDetectionActivity.getString(2131821044);
                                }
                                string = String.format(string, first, second);
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable("WearDetectionActivity", "getContent: ", e);
                            }
                            wearDetectionActivity.loadingDialog.setMessage(string);
                            wearDetectionActivity.loadingDialog.show();
                            com.bumptech.glide.FontCallbackAndHelpers.W(wearDetectionActivity.loadingDialog);
                            return;
                        }
                        return;
                    } else {
                        // Neither bit being set is logged as abnormal wearing, and no dialog is
                        // shown.
                        TwsLogUtils.logInfo("WearDetectionActivity", "Abnormal Wearing !");
                        return;
                    }
                }
                return;
        }
    }
}
