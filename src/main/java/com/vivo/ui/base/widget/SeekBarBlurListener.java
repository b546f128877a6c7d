/*
 * Serves two unrelated callback roles through one class: seek-bar touch and progress events for a
 * TextProgressView, and blur-result callbacks for TwsBaseActivity. The view field is cast to
 * whichever type the invoked callback expects, so each instance must be built with a matching
 * object. kind matters only for blur results, where 0 styles the bottom button and any other value
 * styles the navigation-bar background.
 */
package com.vivo.ui.base.widget;

import android.view.KeyEvent;

import com.torviria.widget.vgearseekbar.VProgressSeekbarCompat;

import appcontext.AppContextHolder;
import app.compat.ResUtils;
import logging.LogHelper;
import logutil.TwsLogUtils;
import com.torviria.core.utils.ResourceUtils;
import scrollblur.SeekBarTouchListener;
import seekbar.SeekBarCallback;

import java.util.LinkedHashMap;

public final class SeekBarBlurListener implements SeekBarTouchListener, SeekBarCallback {
    public final int kind;
    public final KeyEvent.Callback view;

    public SeekBarBlurListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.view = callback;
    }

    @Override
    public void onProgressChanged(VProgressSeekbarCompat vProgressSeekbar, int progress) {
        // Pushes progress back to 1 whenever it reaches 0, so the bar does not rest at zero.
        if (progress == 0) {
            vProgressSeekbar.setProgress(1);
        }
    }

    @Override
    public void onStartTrackingTouch(VProgressSeekbarCompat vProgressSeekbar) {
        // empty
    }

    @Override
    public void onStopTrackingTouch(VProgressSeekbarCompat vProgressSeekbar) {
        TextProgressView textProgressView = (TextProgressView) this.view;
        TwsLogUtils.logDebug(textProgressView.logTag, "onStopTrackingTouch: "
                + vProgressSeekbar.getProgress());
        // The final progress is reported once, when the touch is released, rather than on every
        // change; a null listener skips the report.
        ProgressChangeListener mListener = textProgressView.getListener();
        if (mListener != null) {
            mListener.onProgressChange(vProgressSeekbar.getProgress());
        }
    }

    @Override
    public void onBlurResult(boolean blurSuccess) {
        int kind = this.kind;
        // Fallback color resource for both branches; the navigation-bar branch replaces it when
        // blur succeeds.
        int colorRes = 2131100731;
        KeyEvent.Callback callback = this.view;
        switch (kind) {
            case 0: {
                TwsBaseActivity twsBaseActivity = (TwsBaseActivity) callback;
                LogHelper.logBoolean("mBottomBtnView isBlurSuccess success: ", "TwsBaseActivity", blurSuccess);
                if (blurSuccess) {
                    LinkedHashMap linkedHashMap = ResUtils.pendingDownloads;
                    // On success the bottom button gets a drawable background, also stored on the
                    // activity, instead of a flat color.
                    twsBaseActivity.mBottomGradientDrawable = ResourceUtils.getDrawable(
                            AppContextHolder.context.getApplicationContext(),
                            2131231925);
                    twsBaseActivity.mBottomBtnView.setBackground(
                            twsBaseActivity.mBottomGradientDrawable);
                    return;
                }
                twsBaseActivity.mBottomBtnView.setBackgroundColor(ResUtils.getThemeColor(colorRes));
                return;
            }
            default: {
                LogHelper.logBoolean("blurNavigationBar isBlurSuccess success: ", "TwsBaseActivity", blurSuccess);
                TwsBaseActivity twsBaseActivity2 = (TwsBaseActivity) callback;
                // Records the blur outcome on the activity before the background color is applied.
                twsBaseActivity2.mBlurNavigationBarBackgroundView = blurSuccess;
                if (blurSuccess) {
                    colorRes = 2131099896;
                }
                twsBaseActivity2.mNavigationBarBackgroundView.setBackgroundColor(
                        ResUtils.getThemeColor(colorRes));
                return;
            }
        }
    }
}
