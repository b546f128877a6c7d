/*
 * Drives a pairing window: it turns pair responses into CaltaVoUI beans, routes button taps to the
 * bean case, and arms or clears timeouts on a main-looper TimeoutHandler. Display work is posted
 * rather than run inline. showOptionView posts a dispatch task to the timeout handler, while
 * onPreBitmapLoaded and finishPairActivity post ViewServiceTask steps to the view service's own
 * handler, choosing the step by UI mode. A tap made while the keyguard is locked is saved in
 * pendingClickView, and onReceiveUserPresent replays it after unlock. The public fields have no
 * initializer here; this class itself only clears viewService and pendingClickView.
 */
package app.msg;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.BaseObservable;

import app.compat.MMKVUtil;
import app.compat.ViewUtils;
import app.delegate2.DelegatingHandler;
import app.dongle.CaltaVoBeanCase;
import app.dongle.ViewServiceTask;
import app.media.ui.TwsDispatchTask;
import app.menu.ActionDispatcher;
import android.support.v4.media.DeviceScreenUtils;
import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;
import com.android.vivo.tws.caltavo.service.TwsCaltaVoViewService;
import com.android.vivo.tws.caltavo.utils.AnimationListener;
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;
import com.android.vivo.tws.caltavo.widgets.LoadingTextView;
import com.android.vivo.tws.fastpairlibrary.R;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.view.TwsCaltaVoResDownloadView;

import logutil.TwsLogUtils;

public class CaltaVoViewModel extends BaseObservable implements AnimationListener {

    public CaltaVoUI data;
    public CaltaVoBeanCase beanCase;
    public Context context;
    public TwsCaltaVoViewService viewService;
    /**
     * One main-looper handler carries every timeout code and every posted task. TimeoutHandler
     * turns codes 1, 6 and 8 into a cancel click. Several methods skip their work when this is
     * null.
     */
    public TimeoutHandler timeoutHandler;
    /**
     * While true, finishPairActivity returns at once and tears nothing down.
     */
    public boolean privacyDialogShowing;
    public boolean pairViewShown;
    /**
     * Holds the view tapped while locked; onReceiveUserPresent replays it through onClick and then
     * clears it.
     */
    public View pendingClickView;

    /**
     * Returns true only when the bean, its bitmap name and its online-name list are all non-null
     * and the list has at least one entry.
     */
    public static boolean hasOnlineBitmaps(CaltaVoUI caltaVoUI) {
        if (caltaVoUI == null || caltaVoUI.getBitmapName() == null || caltaVoUI.getBitmapName().getBitmapOnlineName() == null || caltaVoUI.getBitmapName().getBitmapOnlineName().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * True once the pair window is being torn down (view state 90, the dismiss state), so no
     * further view timeouts are armed. A null bean is not hidden.
     */
    public static boolean isHideState(CaltaVoUI caltaVoUI) {
        return caltaVoUI != null && caltaVoUI.getViewState() == 90;
    }

    /**
     * While a download in view state 80 or above is still advancing, cancels the pending code-1
     * timeout that would otherwise act as a cancel click. All three tests must hold. With data
     * state 80, stored progress 20 and incoming progress 35 the message is removed; incoming
     * progress 0 or 20 leaves it armed. Both data and the argument must be non-null.
     */
    public final void checkRemovePlayOffMessage(CaltaVoUI caltaVoUI) {
        if (data.getViewState() >= 80 && caltaVoUI.getResDownloadPrograss() > 0.0f && data.getResDownloadPrograss() < caltaVoUI.getResDownloadPrograss()) {
            Handler handler = timeoutHandler;
            if (handler != null && handler.hasMessages(1)) {
                TwsLogUtils.logInfo("TwsCaltaVoViewModel", "checkRemovePlayOffViewMessage");
                timeoutHandler.removeMessages(1);
            }
        }
    }

    /**
     * With true, arms code 8 to fire a cancel click after 30 seconds unless one is already
     * pending, so repeated calls do not push the deadline back. With false, drops any pending code
     * 8.
     */
    public final void scheduleCleanPairView(boolean z) {
        if (z) {
            Handler handler = timeoutHandler;
            if (handler != null && !handler.hasMessages(8)) {
                TwsLogUtils.logInfo("TwsCaltaVoViewModel", "cleanPairViewDelay");
                timeoutHandler.sendEmptyMessageDelayed(8, 30000);
                return;
            }
            return;
        }
        Handler handler2 = timeoutHandler;
        if (handler2 != null) {
            handler2.removeMessages(8);
        }
    }

    /**
     * Works only once, because viewService is cleared at the end and later calls find it null. The
     * privacy-dialog check comes first, so an open dialog keeps everything in place, pending
     * timeouts included.
     */
    public final void finishPairActivity() {
        if (privacyDialogShowing) {
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "finishPairActivity mIsPrivacyDialogShowing == true so can not finish");
            return;
        }
        if (viewService != null) {
            Handler handler = timeoutHandler;
            if (handler != null) {
                // Dropping every queued message and task first keeps a pending timeout from firing
                // a cancel click after the window is gone.
                handler.removeCallbacksAndMessages(null);
            }
            TwsCaltaVoViewService mine = viewService;
            // UI mode 1 posts step 3 at once. Any other mode posts step 4 after 3000 ms and runs
            // cleanupInternal right away.
            if (mine.getUiMode() == 1) {
                Handler serviceHandler = mine.handler;
                if (serviceHandler != null) {
                    serviceHandler.post(new ViewServiceTask(mine, 3));
                }
            } else {
                Handler serviceHandler = mine.handler;
                if (serviceHandler != null) {
                    serviceHandler.postDelayed(new ViewServiceTask(mine, 4), 3000L);
                }
                TwsLogUtils.logInfo("TwsCaltaVoViewService", "finishView end but not onDestroy mHandler is null");
                mine.cleanupInternal();
            }
            viewService = null;
        }
    }

    /**
     * No-op when beanCase is null; otherwise the bean case keeps the messenger in serverMessenger.
     */
    public void setMessenger(Messenger messenger) {
        CaltaVoBeanCase mine = beanCase;
        if (mine != null) {
            mine.serverMessenger = messenger;
        }
    }

    /**
     * Does nothing without a timeout handler. On the main thread the window is finished directly;
     * from any other thread the work is handed to the main-looper handler as action 26.
     */
    public final void dismissView() {
        TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onFoundTwsNeedDismissView by TwsCaltaVoViewModel");
        Handler handler = timeoutHandler;
        if (handler != null) {
            if (Looper.getMainLooper().isCurrentThread()) {
                finishPairActivity();
            } else {
                timeoutHandler.post(new ActionDispatcher(26, this));
            }
        }
    }

    /**
     * Always posts, even from the main thread, so the option view updates on a later loop turn. A
     * null handler drops the request. WithDialogCaltaVoViewModel overrides this to add a gate.
     */
    public void showOptionView(CaltaVoUI caltaVoUI) {
        TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onFoundTwsOptionView");
        Handler handler = timeoutHandler;
        if (handler != null) {
            handler.post(new TwsDispatchTask(this, 29, caltaVoUI));
        }
    }

    /**
     * With no bitmap bean and no alpha video, sends message 2 with argument "1" to the server
     * through the bean case and stops. Otherwise it attaches the helper, asks the service to
     * refresh, and records when the window was shown.
     */
    public final void onPreBitmapLoaded(OnlineBitmapHelper onlineBitmapHelper) {
        TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onPreBitmapLoaded");
        if (data != null) {
            CaltaVoBitmapBean caltaVoBitmapBean = onlineBitmapHelper.bitmapBean;
            if (caltaVoBitmapBean == null && !CaltaVoViewUtils.shouldShowAlphaVideo(data)) {
                CaltaVoBeanCase caltaVoBeanCase = beanCase;
                TwsLogUtils.logDebug("TwsCaltaVoBeanCase", "ignoreDevice");
                caltaVoBeanCase.sendMessageToServer(2, String.valueOf(1));
                return;
            }
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onPreBitmapLoaded LocalThreadPool notifyData");
            // The first helper attached stays; later loads do not replace it.
            if (data.getOnlineBitmapHelper() == null) {
                data.setOnlineBitmapHelper(onlineBitmapHelper);
            }
            TwsCaltaVoViewService mine = viewService;
            if (mine != null) {
                // Step 1 is for UI mode 1 and step 2 for any other mode; a failing post is logged,
                // not thrown.
                if (mine.getUiMode() == 1) {
                    ViewServiceTask task = new ViewServiceTask(mine, 1);
                    try {
                        Handler serviceHandler = mine.handler;
                        if (serviceHandler != null) {
                            serviceHandler.post(task);
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logException("TwsCaltaVoViewService", "runOnUiThread", e);
                    }
                } else {
                    ViewServiceTask task = new ViewServiceTask(mine, 2);
                    try {
                        Handler serviceHandler = mine.handler;
                        if (serviceHandler != null) {
                            serviceHandler.post(task);
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logException("TwsCaltaVoViewService", "runOnUiThread", e);
                    }
                }
            }
            if ((caltaVoBitmapBean != null && caltaVoBitmapBean.getOnlineBitmaps() != null && !caltaVoBitmapBean.getOnlineBitmaps().isEmpty()) || CaltaVoViewUtils.shouldShowAlphaVideo(data)) {
                // A partial download counts as finished once resources are available: 45 becomes
                // 100, while 0 and 100 stay as they are.
                if (data.getResDownloadPrograss() > 0.0f && data.getResDownloadPrograss() < 100.0f) {
                    data.setResDownloadPrograss(100.0f);
                }
                // Stores the current time per model in the multi-process store res_urls_mmapid,
                // under key_pair_dialog_show_ followed by the model.
                MMKVUtil.putMultiProcessLong("key_pair_dialog_show_" + data.getModel(), System.currentTimeMillis(), "res_urls_mmapid");
            }
        }
    }

    /**
     * The keyguard flag is cleared before the replay, so the replayed onClick takes its normal
     * branch instead of deferring the tap again. With null data the replay acts as a cancel click.
     */
    public void onReceiveUserPresent() {
        TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onReceiveUserPresent");
        if (data != null) {
            data.setKeyguard(false);
            showOptionView(data);
        }
        View view = pendingClickView;
        if (view != null) {
            onClick(view);
            pendingClickView = null;
        }
    }

    /**
     * Copies the response into a new CaltaVoUI and shows it, or dismisses the view when the
     * response is null. getBitmapName() is dereferenced unconditionally and so must be non-null,
     * while getResPath() may be null.
     */
    public final void requestPairResponse(EarbudCaltaVo earbudCaltaVo) {
        CaltaVoBeanCase mine = beanCase;
        if (mine != null) {
            TwsLogUtils.logDebug("TwsCaltaVoBeanCase", "requestPairResponse");
            if (earbudCaltaVo != null) {
                CaltaVoUI caltaVoUI = new CaltaVoUI();
                caltaVoUI.setModel(earbudCaltaVo.getModel());
                caltaVoUI.setTitle(earbudCaltaVo.getTitle());
                caltaVoUI.setViewState(earbudCaltaVo.getViewState());
                caltaVoUI.setIsFirstPair(earbudCaltaVo.isFirstPair());
                caltaVoUI.setDeviceType(earbudCaltaVo.getDeviceType());
                caltaVoUI.setHoldSecond(earbudCaltaVo.getHoldSecond());
                caltaVoUI.setTouchType(earbudCaltaVo.getTouchType());
                caltaVoUI.setHoldType(earbudCaltaVo.getHoldType());
                caltaVoUI.setLeftBattery(earbudCaltaVo.getLeftBattery());
                caltaVoUI.setRightBattery(earbudCaltaVo.getRightBattery());
                caltaVoUI.setBaseBattery(earbudCaltaVo.getBaseBattery());
                caltaVoUI.setLeftCharging(earbudCaltaVo.isLeftCharging());
                caltaVoUI.setRightCharging(earbudCaltaVo.isRightCharging());
                caltaVoUI.setBaseCharging(earbudCaltaVo.isBaseCharging());
                caltaVoUI.setLeftInBase(earbudCaltaVo.isLeftInBase());
                caltaVoUI.setRightInBase(earbudCaltaVo.isRightInBase());
                caltaVoUI.setDongleConnCount(earbudCaltaVo.getDongleConnCount());
                caltaVoUI.setMelriLiaLen(earbudCaltaVo.getMelriLiaLen());
                caltaVoUI.setResDownloadPrograss(earbudCaltaVo.getResDownloadPrograss());
                EarbudCaltaVo.BitmapNameBean bitmapNameBean = new EarbudCaltaVo.BitmapNameBean();
                bitmapNameBean.setFileModel(earbudCaltaVo.getBitmapName().getFileModel());
                bitmapNameBean.setEnter(earbudCaltaVo.getBitmapName().getEnter());
                bitmapNameBean.setChange(earbudCaltaVo.getBitmapName().getChange());
                bitmapNameBean.setCircle(earbudCaltaVo.getBitmapName().getCircle());
                bitmapNameBean.setConnecting(earbudCaltaVo.getBitmapName().getConnecting());
                bitmapNameBean.setLeft(earbudCaltaVo.getBitmapName().getLeft());
                bitmapNameBean.setRight(earbudCaltaVo.getBitmapName().getRight());
                bitmapNameBean.setBox(earbudCaltaVo.getBitmapName().getBox());
                bitmapNameBean.setBitmapOnlineName(earbudCaltaVo.getBitmapName().getBitmapOnlineName());
                caltaVoUI.setBitmapName(bitmapNameBean);
                if (earbudCaltaVo.getResPath() != null) {
                    EarbudCaltaVo.ResPathBean resPathBean = new EarbudCaltaVo.ResPathBean();
                    resPathBean.setResId(earbudCaltaVo.getResPath().getResId());
                    resPathBean.setResName(earbudCaltaVo.getResPath().getResName());
                    resPathBean.setResType(earbudCaltaVo.getResPath().getResType());
                    resPathBean.setResLightTextColor(earbudCaltaVo.getResPath().getResLightTextColor());
                    resPathBean.setResDarkTextColor(earbudCaltaVo.getResPath().getResDarkTextColor());
                    resPathBean.setPathLightList(earbudCaltaVo.getResPath().getPathLightList());
                    resPathBean.setPathDarkList(earbudCaltaVo.getResPath().getPathDarkList());
                    resPathBean.setVideoContentList(earbudCaltaVo.getResPath().getVideoContentList());
                    caltaVoUI.setResPath(resPathBean);
                }
                // The keyguard flag comes from the bean case's KeyguardManager; without one, the
                // bean is marked unlocked.
                KeyguardManager keyguardManager = mine.keyguardManager;
                caltaVoUI.setKeyguard(keyguardManager != null && keyguardManager.isKeyguardLocked());
                caltaVoUI.setFromFlipOutComeIn(earbudCaltaVo.isFromFlipOutComeIn());
                // The new bean is shown through the bean case's view model, which need not be this
                // instance; if it has none, nothing is shown.
                CaltaVoViewModel viewModel = mine.viewModel;
                if (viewModel != null) {
                    viewModel.showOptionView(caltaVoUI);
                    return;
                }
            } else {
                TwsLogUtils.logInfo("TwsCaltaVoBeanCase", "requestPairResponse onResponse is null so dimiss ui");
                CaltaVoViewModel viewModel = mine.viewModel;
                if (viewModel != null) {
                    viewModel.dismissView();
                }
            }
        } else {
            TwsLogUtils.logError("TwsCaltaVoViewModel", "updatePairResponse: mTwsCaltaVoBeanCase is null");
        }
    }

    /**
     * Branch order decides the action. Missing data, context or view acts as a cancel click. A
     * locked tap on the pairing or download view is deferred before the cancel and pairing
     * branches are tried. A cancel button is disabled and re-enabled 500 ms later by
     * ViewEffectTask kind 0, so taps in that window are dropped.
     */
    public void onClick(View view) {
        TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onClick");
        if (this.data == null || this.context == null || view == null) {
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onClick view == " + view);
            CaltaVoBeanCase mine = this.beanCase;
            if (mine != null) {
                mine.clickButton(1);
            }
        } else if ((view.getId() == R.id.pairing_button || view.getId() == R.id.res_download_view) && this.data.isKeyguard()) {
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onClick  mData.isKeyguard() : " + this.data.isKeyguard());
            this.beanCase.clickWhenLock(this.context);
            // Kept so onReceiveUserPresent can replay this tap after unlock.
            this.pendingClickView = view;
            DeviceScreenUtils.reportCaltaVoWindowClick(1, 2, false);
        } else if (view.getId() == R.id.btn_cancel || view.getId() == R.id.boundary_cancel) {
            this.beanCase.clickButton(1);
            view.setEnabled(false);
            this.timeoutHandler.postDelayed(new ViewEffectTask(0, view), 500);
        } else if (view.getId() == R.id.pairing_button) {
            // A LoadingTextView whose text matches the skip string chooses the JUMP option, and
            // one matching the other-app string chooses NEXT. Both comparisons use the current
            // string resources. Any other text falls through to the pairing click below.
            if (view instanceof LoadingTextView) {
                TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onClick  LoadingTextView ");
                CharSequence text = ((LoadingTextView) view).getText();
                if (TextUtils.equals(this.context.getString(R.string.continue_usage_skip), text)) {
                    CaltaVoUI caltaVoUI = this.data;
                    if (caltaVoUI != null) {
                        caltaVoUI.setFromClick(true);
                        CaltaVoViewUtils.updateExpectedOption(this.data, FeaturesBootContentBean.OptionType.JUMP);
                        showOptionView(this.data);
                        DeviceScreenUtils.reportCaltaVoWindowClick(2, 3, false);
                        return;
                    }
                } else if (TextUtils.equals(this.context.getString(R.string.check_other_app), text)) {
                    CaltaVoUI caltaVoUI2 = this.data;
                    if (caltaVoUI2 != null) {
                        caltaVoUI2.setFromClick(true);
                        CaltaVoViewUtils.updateExpectedOption(this.data, FeaturesBootContentBean.OptionType.NEXT);
                        showOptionView(this.data);
                        DeviceScreenUtils.reportCaltaVoWindowClick(2, 3, false);
                        return;
                    }
                }
            }
            // More than one dongle connection sends button 3, otherwise button 2: a count of 2
            // gives 3, while a count of 1 or 0 gives 2.
            if (this.data.getDongleConnCount() > 1) {
                this.beanCase.clickButton(3);
            } else {
                this.beanCase.clickButton(2);
            }
            // The report codes split on view state 80, the same threshold that
            // checkRemovePlayOffMessage uses.
            if (this.data.getViewState() >= 80) {
                DeviceScreenUtils.reportCaltaVoWindowClick(3, 4, true);
            } else {
                DeviceScreenUtils.reportCaltaVoWindowClick(1, 1, true);
            }
        } else if (view.getId() == R.id.res_download_view) {
            TwsLogUtils.logInfo("TwsCaltaVoViewModel", "onClick  res_download_view ");
            if (view instanceof TwsCaltaVoResDownloadView) {
                // Passes the download view's own view state, plus a DelegatingHandler of kind 9
                // bound to this view model.
                ViewUtils.handleResDownloadClick(((TwsCaltaVoResDownloadView) view).getVIEWSTATE(), new DelegatingHandler(9, this));
                if (this.data.getViewState() >= 80) {
                    DeviceScreenUtils.reportCaltaVoWindowClick(3, 5, false);
                    return;
                }
                DeviceScreenUtils.reportCaltaVoWindowClick(1, 5, false);
            }
        }
    }
}
