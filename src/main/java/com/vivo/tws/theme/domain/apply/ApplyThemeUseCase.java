/*
 * Applies one theme to a Bluetooth earbud device and turns the callbacks from ThemeApplyManager
 * into a single ThemeApplyInfo state for a UI observer. A caller first calls register, which adds
 * applyCallback to ApplyCallbackRegistry. It then starts work with applyTheme or applyThemeByType:
 * both reset applyInfo, seed its apply type and fire onApplyStart locally before the manager
 * reports progress and completion through the same callback. Completion may report the result with
 * ear info fetched by a Bluetooth command, delete the theme cache and show toasts. Toasts appear
 * only while the owner is resumed. onDestroy unregisters the callback again.
 */
package com.vivo.tws.theme.domain.apply;

import thread.ThreadHelper;

import params.ApplyThemeParams;

import callback.ApplyCallbackRegistry;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import themeapply.ThemeApplyManager;

import com.google.gson.Gson;
import com.vivo.sdklib.eventbus.EventBusManager;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.ui.R;

import logging.AppLog;

import listener.ApplyResultListener;

import tracker.EarInfoCommands;

import earinfo.EarInfoApi;

import reportutil.ReportHelper;

import command.BtCommandHelper;

import event.ThemeChangeEvent;

public class ApplyThemeUseCase implements DefaultLifecycleObserver {
    private static final String TAG = "ApplyThemeUseCase";

    private final Context context;
    private final int themeType;
    private final int themeResId;
    /**
     * Fixed at construction and sent along by sendApplyType. When it equals 1, each callback
     * treats theme -1 as themeResId. It is separate from applyInfo's apply type and from the
     * per-call currApplyType.
     */
    private final int applyType;
    private final BluetoothDevice device;
    /**
     * One mutable state object reused for every run: it is reset at the start of each apply and
     * handed on after each matching callback.
     */
    private final ThemeApplyInfo applyInfo;
    private final String sourceTag;
    private final MutableLiveData<ThemeApplyInfo> applyStateLiveData = new MutableLiveData<>();

    /**
     * Filled by parseEarInfo, so fetchEarInfo skips the Bluetooth command once a parse has
     * succeeded; stays null if parsing fails or yields null.
     */
    private SimpleEarInfo earInfo;
    /**
     * Set by onResume and cleared by onPause; showToast drops messages while it is false.
     */
    private boolean isResumed = false;
    private ApplyResultListener resultListener;

    public ApplyThemeUseCase(ApplyThemeParams params) {
        this.context = params.getContext();
        this.themeType = params.getThemeType();
        this.themeResId = params.getThemeResId();
        this.device = params.getDevice();
        this.sourceTag = params.getSourceTag();
        this.applyType = params.getApplyType();
        this.applyInfo = new ThemeApplyInfo(themeResId);
    }

    /**
     * The callback runs only on a non-null parse. On a null result or a Gson exception it is never
     * called and the failure is only logged.
     */
    private void parseEarInfo(EarInfoApi.EarInfoCallback callback, String data) {
        try {
            Gson gson = new Gson();
            SimpleEarInfo bean = gson.fromJson(data, SimpleEarInfo.class);
            if (bean == null) {
                return;
            }

            earInfo = bean;
            callback.onEarInfo(bean);
        } catch (Exception e) {
            AppLog.e(TAG, "parse SimpleEarInfo failed", e);
        }
    }

    private void showToast(String msg) {
        if (isResumed && context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void resetApplyInfo() {
        if (applyInfo != null) {
            applyInfo.reset();
        }
    }

    /**
     * Posts to the main thread; the isResumed and context checks in showToast are made when the
     * posted task runs, not when it is queued.
     */
    private void showToastAsync(String msg) {
        ThreadHelper.mainThread().post(() -> {
            showToast(msg);
        });
    }

    /**
     * Merges the incoming event type into applyInfo's type. A stored -1 takes an incoming 0 or 2
     * as is, and receiving the other of 0 and 2 turns it into 1. For example, applyTheme stores 0,
     * and a later event with currApplyType 2 makes it 1. Any other currApplyType, or a stored 1,
     * leaves it unchanged.
     */
    private void updateApplyType(int currApplyType) {
        if (currApplyType == 2) {
            if (applyInfo.getApplyType() == -1) {
                applyInfo.setApplyType(2);
            } else if (applyInfo.getApplyType() == 0) {
                applyInfo.setApplyType(1);
            }
        } else if (currApplyType == 0) {
            if (applyInfo.getApplyType() == -1) {
                applyInfo.setApplyType(0);
            } else if (applyInfo.getApplyType() == 2) {
                applyInfo.setApplyType(1);
            }
        }
    }

    /**
     * onApplyStart is called directly first so observers see status 1 at once; it passes the theme
     * guard because it is given themeResId. doDeleteCacheWhenFailed goes to the manager unchanged.
     */
    public void applyTheme(boolean doDeleteCacheWhenFailed) {
        AppLog.i(TAG, "applyThemeByType");
        resetApplyInfo();
        applyInfo.setApplyType(0);
        applyCallback.onApplyStart(themeResId);
        ThemeApplyManager.applyTheme(device, themeType, themeResId, applyCallback, doDeleteCacheWhenFailed);
    }

    /**
     * Same start sequence as applyTheme, but it seeds applyInfo with the given type and dispatches
     * through sendApplyType.
     */
    public void applyThemeByType(int currApplyType) {
        AppLog.i(TAG, "applyThemeByType, applyType: " + currApplyType);
        resetApplyInfo();
        applyInfo.setApplyType(currApplyType);
        applyCallback.onApplyStart(themeResId);
        sendApplyType(currApplyType);
    }

    /**
     * Counterpart of register: unregisters the same applyCallback instance from the shared
     * registry so it stops receiving manager events.
     */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().d(this);
        ApplyCallbackRegistry.getInstance().unregisterCallback(applyCallback);
    }

    private static void ignoreResult(Boolean result) {
        //不关心该操作结果
    }

    /**
     * Passes both the per-call type and the construction-time applyType to the manager, with
     * applyCallback receiving the outcome.
     */
    public void sendApplyType(int currApplyType) {
        ThemeApplyManager.applyByType(device, themeType, themeResId, currApplyType, applyType, applyCallback);
    }

    /**
     * Links the observer to applyStateLiveData for owner's lifecycle and adds applyCallback to the
     * shared registry; onDestroy later removes it.
     */
    public void register(LifecycleOwner owner, Observer<ThemeApplyInfo> observer) {
        applyStateLiveData.observe(owner, observer);
        ApplyCallbackRegistry.getInstance().registerCallback(applyCallback);
        owner.getLifecycle().a(this);
    }

    /**
     * Answers synchronously from the cached earInfo when present. Otherwise it sends
     * get_earbud_information and answers later through parseEarInfo. With no device the command is
     * built with an empty address, and two calls made before the first reply both send the
     * command.
     */
    public void fetchEarInfo(EarInfoApi.EarInfoCallback callback) {
        if (earInfo != null) {
            callback.onEarInfo(earInfo);
            return;
        }

        String deviceAddr = device != null ? device.getAddress() : "";
        String command = BtCommandHelper.buildCommand("get_earbud_information", deviceAddr, "");
        BtCommandHelper.sendCommand(command, (result) -> parseEarInfo(callback, result));
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops
     * notification.
     */
    public void setResultListener(ApplyResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Each handler first maps theme -1 to themeResId when applyType is 1, then ignores any event
     * whose theme differs from themeResId.
     */
    private final ThemeApplyManager.ThemeApplyCallback applyCallback = new ThemeApplyManager.ThemeApplyCallback() {
        @Override
        public void onApplyProgress(int theme, int currApplyType, double progress) {
            if (theme == -1 && applyType == 1) {
                AppLog.w(TAG, "onApplyProgress, theme is default theme");
                theme = themeResId;
            }

            if (theme != themeResId) {
                AppLog.w(TAG, "onApplyProgress, resId: " + themeResId + ", theme: " + theme);
                return;
            }

            AppLog.i(TAG, "onApplyProgress, progress: " + progress);
            // Progress merges the event's type and sets status 2, between the 1 set by
            // onApplyStart and the 3 set on a finished completion.
            updateApplyType(currApplyType);
            applyInfo.setProgress(progress);
            applyInfo.setStatus(2);
            applyStateLiveData.m(applyInfo);
        }

        @Override
        public void onApplyStart(int theme) {
            if (theme == -1 && applyType == 1) {
                AppLog.w(TAG, "onApplyStart, theme is default theme");
                theme = themeResId;
            }

            if (theme != themeResId) {
                AppLog.w(TAG, "onApplyStart, resId: " + themeResId + ", theme: " + theme);
                return;
            }

            AppLog.i(TAG, "onApplyStart, theme: " + theme + ", mApplyType: " + applyInfo.getApplyType());
            applyInfo.setStatus(1);
            applyStateLiveData.m(applyInfo);
        }

        @Override
        public void onApplyComplete(boolean result, int theme, int currApplyType, int failReason, String failMsg) {
            if (theme == -1 && applyType == 1) {
                AppLog.w(TAG, "onApplyComplete, theme is default theme");
                theme = themeResId;
            }
            if (theme != themeResId) {
                AppLog.w(TAG, "onApplyComplete, resId: " + themeResId + ", theme: " + theme);
                return;
            }

            AppLog.i(TAG, "onApplyComplete, isSuccess: " + result + ", theme: " + theme
                    + ", currApplyType: " + currApplyType + ", status: " + failReason + ", reason: " + failMsg);
            updateApplyType(currApplyType);

            // Type 0 results go to applyResult and are reported with ear info; type 2 results go
            // to deviceResult and failReason. Any other type only merges the apply type.
            if (currApplyType == 0) {
                applyInfo.setApplyResult(result ? 1 : 0);
                // Copy needed because theme is reassigned above and so is not effectively final,
                // which the lambdas require.
                int appliedTheme = theme;
                if (result) {
                    fetchEarInfo((earInfo) -> {
                        EarInfoCommands.reportThemeApply(earInfo, String.valueOf(appliedTheme), "2", "1", "", String.valueOf(ReportHelper.getReportCode(context)), sourceTag, "1");
                    });
                    // Posted only for a successful type 0 result, without waiting for the ear info
                    // report.
                    EventBusManager.post(new ThemeChangeEvent(theme, ThemeChangeEvent.Type.APPLY));
                } else {
                    fetchEarInfo((earInfo) -> {
                        EarInfoCommands.reportThemeApply(earInfo, String.valueOf(appliedTheme), "2", "2", failMsg, String.valueOf(ReportHelper.getReportCode(context)), sourceTag, "1");
                    });
                }
            } else if (currApplyType == 2) {
                applyInfo.setDeviceResult(result ? 1 : 0);
                applyInfo.setFailReason(failReason);
                if (!result && failReason == 2 && context != null) {
                    //设置其他设备失败
                    showToastAsync(context.getString(R.string.other_device_apply_ringtone_failed));
                }
            }

            // Status 3 is set only once applyInfo reports it is finished. A popupResult of 0 then
            // deletes the cached theme data and shows the failure toast.
            if (applyInfo.isFinished()) {
                applyInfo.setStatus(3);
                if (applyInfo.popupResult == 0) {
                    AppLog.d(TAG, "onApplyComplete, delete cache, mThemeApplyInfo: " + applyInfo);
                    ThemeApplyManager.deleteCache(themeType, theme, ApplyThemeUseCase::ignoreResult);
                    if (context != null) {
                        showToastAsync(context.getString(R.string.theme_applied_failed));
                    }
                }
            }

            // Observers and the listener are told about every matching completion, finished or
            // not; the listener gets themeType, not the theme id, and this event's result alone.
            applyStateLiveData.m(applyInfo);
            if (resultListener != null) {
                resultListener.onApplyResult(themeType, result);
            }
        }
    };

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        isResumed = false;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        isResumed = true;
    }
}
