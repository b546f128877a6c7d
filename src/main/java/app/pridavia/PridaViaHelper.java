/*
 * Picks one tip for the shared top TipsCard and animates the card in and out. checkAndShowTip
 * works through a fixed priority: one-shot fast-test flags in a multi-process MMKV store are read
 * and consumed first, then a quick-start tip for up to 30 days after the first recorded
 * connection, then a long-press quick-action tip for models 120 and above. Each tip writes its own
 * string tag into the card, and getTipTag reads it back so onConnectedChanged dismisses only tips
 * with three specific tags. showTip and dismissTip pair a height ValueAnimator with a
 * scale-and-fade AnimationSet, and each calls cancelAnimations first so only one transition runs
 * at a time.
 */
package app.pridavia;

import app.dalvaria.ui.EarInfoCallback;

import app.home.presenter.HomePresenter;

import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.preference.LogHelper;

import app.callbacks.EarStatusCallback;
import app.json.CommonUtils;
import app.menu.SwitchRunnable;
import app.compat.CachedBondStateAndName;
import app.compat.MMKVUtil;
import app.compat.TwsCompatUtils;
import logging.LogAppender;
import logutil.TwsLogUtils;
import upgrade2.UpgradeCallback;
import vipc.helper.VipcHelper2;
import tws.upgrade.TwsFrontUpgradeManager;

import com.torviria.widget.tipscard.TipsCard;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.R;
import com.vivo.tws.settings.home.bean.HomeDeviceBean;
import com.vivo.vipc.databus.request.Request;

import common.AppContextHolder;

import interpolator.CubicBezierInterpolator;

import java.util.HashMap;

/**
 * 顶部流程提示帮助类，负责判断是否需要显示各类提示、展示和关闭 TipsCard 并处理相关逻辑
 */
public final class PridaViaHelper {
    private static final String TAG = "PridaViaHelper";

    /**
     * MMKV instance id shared by the four fast-test flags read and cleared in checkAndShowTip.
     */
    private static final String MP_ID = "fast_test_home_flow_tip_mmapid";

    public Context context;

    /**
     * Both stay null when the constructor gets no presenter, and every tip path then stops before
     * showing anything device-specific.
     */
    public BluetoothDevice device;
    public HomeDeviceBean deviceBean;

    /**
     * The single card that all tips reuse; its visibility and tag together record which tip, if
     * any, is currently on screen.
     */
    public TipsCard tipCard;
    /**
     * Only the constructor sets this in the shown code; together with isUpgradeTipShown it decides
     * whether the quick-action tip may appear.
     */
    public boolean isConnected;
    public boolean isUpgradeTipShown;
    public boolean supportsQuickAction;
    /**
     * Set once any fast-test tip is scheduled, so each helper instance schedules at most one
     * fast-test tip even if more flags are set later.
     */
    public boolean hasShownFastTestTip;

    /**
     * Bound to the main looper, so posted runnables touch the card on the UI thread whatever
     * thread posts them.
     */
    public android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    public android.view.animation.AnimationSet showAnimationSet;
    public android.view.animation.AnimationSet hideAnimationSet;

    /**
     * Cubic-bezier curves: the first drives height and scale, the other two drive the short fade
     * in and fade out.
     */
    public final Interpolator easeInterpolator = CubicBezierInterpolator.create(0.25f, 0.1f, 0.25f, 1.0f);
    public final Interpolator fadeInInterpolator = CubicBezierInterpolator.create(0.33f, 0.0f, 0.67f, 1.0f);
    public final Interpolator fadeOutInterpolator = CubicBezierInterpolator.create(0.15f, 0.22f, 0.57f, 1.0f);

    public final PridaViaRunnable dismissTipCardRunnable = new PridaViaRunnable(this,0);

    public final PridaViaRunnable showTipCardRunnable = new PridaViaRunnable(this,1);
    public final SwitchRunnable checkConnectStateRunnable = new SwitchRunnable(19, this);
    public final PridaViaPrefListener prefChangeListener = new PridaViaPrefListener(this);

    /**
     * Registered with the upgrade manager singleton in the constructor, passing this helper so the
     * callback can reach its state.
     */
    public final UpgradeCallback connectionListener = new UpgradeCallback(1, this);

    /**
     * 初始化 PridaViaHelper 并完成依赖初始化
     *
     * @param context 上下文
     * @param presenter 首页presenter，可为空
     * @param tipsCard 顶部提示卡视图
     */
    public PridaViaHelper(Context context, HomePresenter presenter, TipsCard tipsCard) {
        this.context = context;
        // With a null presenter, device and deviceBean stay null and isConnected stays false.
        if(presenter != null){
            device = presenter.getBluetoothDevice();
            isConnected = presenter.getHomeDeviceBean2().isConnected();
            deviceBean = presenter.getHomeDeviceBean2();
        }
        LogHelper.appendBooleanAndLog(new StringBuilder("PridaViaHelper init mDevice=").append(device).append(",mIsConnected="), isConnected, TAG);
        this.tipCard = tipsCard;

        TwsFrontUpgradeManager.getInstance(this.context).addListener(connectionListener);

        // The same listener goes on the multi-process control_center_preference file and, when a
        // device exists, on the app preferences, so a change in either store reaches this helper.
        SharedPreferences prefs = AppContextHolder.context.getApplicationContext().getApplicationContext()
                .getSharedPreferences("control_center_preference", Context.MODE_MULTI_PROCESS);
        prefs.registerOnSharedPreferenceChangeListener(prefChangeListener);

        if(device != null){
            AppContextHolder.getPreferences(AppContextHolder.context.getApplicationContext()).registerOnSharedPreferenceChangeListener(prefChangeListener);
        }

    }

    /**
     * 检查指定设备的快捷动作（Quick Action）提示是否启用
     */
    public static boolean isQuickActionTipEnabled(BluetoothDevice device) {
        // A missing device or empty address counts as disabled, because both stores below are
        // keyed by the address.
        if (device == null || TextUtils.isEmpty(device.getAddress())) {
            return false;
        }
        // The persisted flag defaults to true. Its key is the prefix followed by the address
        // hashCode, which may be negative, e.g. "key_quick_action_tip-1234567".
        if (!AppContextHolder.getBoolean(AppContextHolder.context.getApplicationContext(),
                "key_quick_action_tip" + device.getAddress().hashCode(), true)) {
            return false;
        }
        // The in-memory bundle cache is checked second; a missing bundle or a missing key both
        // count as enabled, so only an explicit false in either store turns the tip off.
        Bundle bundle = (Bundle) AppContextHolder.getBundleCache().get(device.getAddress());
        return bundle == null || bundle.getBoolean("key_quick_action_tip", true);
    }

    /**
     * 隐藏顶部提示卡并播放缩放/淡出动画
     */
    public final void dismissTip() {
        if (tipCard == null) {
            return;
        }
        // Clearing running animations first keeps a half-finished show from fighting this hide
        // over the card height.
        cancelAnimations();
        View view = tipCard;
        if (view == null) {
            return;
        }
        // A height of 0 or less means the card is not laid out or already collapsed, so it is
        // hidden at once with nothing to animate.
        int startHeight = view.getHeight();
        if (startHeight <= 0) {
            tipCard.setVisibility(android.view.View.GONE);
            return;
        }

        // The fraction goes from 1 to 0 over 350 ms; the height updater receives startHeight and
        // collapses the card from its current height.
        hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.addUpdateListener(new PridaViaHeightUpdater(this,startHeight,1));
        hideAnimator.addListener(new PridaViaAnimatorListener(this,1));
        hideAnimator.setInterpolator(easeInterpolator);
        hideAnimator.setDuration(350);
        hideAnimator.start();

        // Scale to 85% runs for the full 350 ms, but the fade lasts only 150 ms, so the card is
        // fully transparent well before it finishes shrinking.
        hideAnimationSet = new android.view.animation.AnimationSet(true);

        float pivotX = tipCard.getX() + tipCard.getWidth() * 0.5f;
        float pivotY = tipCard.getY() + startHeight * 0.5f;

        android.view.animation.Animation scaleDownAnim = new android.view.animation.ScaleAnimation(1f, 0.85f, 1f, 0.85f, pivotX, pivotY);
        scaleDownAnim.setDuration(350);
        scaleDownAnim.setInterpolator(easeInterpolator);

        android.view.animation.Animation alphaAnim = new android.view.animation.AlphaAnimation(1f, 0f);
        alphaAnim.setDuration(150);
        alphaAnim.setInterpolator(fadeOutInterpolator);

        hideAnimationSet.addAnimation(scaleDownAnim);
        hideAnimationSet.addAnimation(alphaAnim);

        tipCard.startAnimation(hideAnimationSet);
    }

    /**
     * 显示顶部提示卡并播放展开/淡入动画
     */
    public final void showTip() {
        if (tipCard == null) {
            return;
        }
        // Cancelling first ensures a previous hide cannot shrink the card while it grows again.
        cancelAnimations();
        View view = tipCard;
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // Height 0 before making it visible lets the card appear collapsed and grow, instead of
        // flashing at full size for one frame.
        params.height = 0;
        tipCard.setLayoutParams(params);
        tipCard.setVisibility(android.view.View.VISIBLE);

        int widthSpec;
        // An unlaid-out card has width 0. It falls back to the parent's inner width, e.g. 1080 −
        // 24 − 24 = 1032 px, or else the screen width.
        int viewWidth = tipCard.getWidth();
        if (viewWidth <= 0) {
            android.view.View parent = (android.view.View) tipCard.getParent();
            if (parent != null && parent.getWidth() > 0) {
                viewWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            } else {
                viewWidth = tipCard.getResources().getDisplayMetrics().widthPixels;
            }
        }
        // Math.max keeps the exact width spec at least 1 px. The height spec is mode 0
        // (UNSPECIFIED), so measuring yields the card's natural content height.
        widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(viewWidth, 1), View.MeasureSpec.EXACTLY);
        tipCard.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, 0));
        int endHeight = tipCard.getMeasuredHeight();

        // The fraction goes from 0 to 1; the height updater grows the card toward endHeight, the
        // measured height from above.
        showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.addUpdateListener(new PridaViaHeightUpdater(this,endHeight,0));
        showAnimator.addListener(new PridaViaAnimatorListener(this,0));
        showAnimator.setInterpolator(easeInterpolator);
        showAnimator.setDuration(350);
        showAnimator.start();

        showAnimationSet = new android.view.animation.AnimationSet(true);
        // Pivot at the card centre, e.g. 1032 px wide and 200 px tall gives (516, 100), so the
        // 85%→100% scale grows out from the middle.
        float pivotX = tipCard.getWidth() * 0.5f;
        float pivotY = endHeight * 0.5f;

        android.view.animation.Animation scaleAnim = new android.view.animation.ScaleAnimation(0.85f, 1f, 0.85f, 1f, pivotX, pivotY);
        scaleAnim.setDuration(350);
        scaleAnim.setInterpolator(easeInterpolator);

        android.view.animation.Animation alphaAnim = new android.view.animation.AlphaAnimation(0f, 1f);
        alphaAnim.setDuration(150);
        alphaAnim.setInterpolator(fadeInInterpolator);

        showAnimationSet.addAnimation(scaleAnim);
        showAnimationSet.addAnimation(alphaAnim);

        tipCard.startAnimation(showAnimationSet);
    }

    /**
     * 取消正在进行的展示/隐藏动画
     */
    public final void cancelAnimations() {
        if (tipCard != null) {
            tipCard.clearAnimation();
        }
        // Listeners are removed before cancel because cancel otherwise calls onAnimationCancel and
        // onAnimationEnd, so a superseded animation's end logic does not run after a new one
        // starts.
        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.removeAllListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // The view animation sets were already stopped by clearAnimation above; dropping the
        // references just marks that none is active.
        showAnimationSet = null;
        hideAnimationSet = null;
    }

    /**
     * 连接状态变化时的处理，必要时关闭提示卡
     */
    public final void onConnectedChanged() {
        // Called from any thread. Off the main thread it posts a runnable to the main-looper
        // handler and returns, so the card is only read and changed on the UI thread.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            handler.post(new PridaViaRunnable(this,2));
            return;
        }
        if (tipCard == null) {
            return;
        }
        // A hidden card means no tip to close, so connection changes are ignored.
        if (tipCard.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        String tag = getTipTag();
        // Only these three tags are dismissed; a visible card with any other tag, or with no tag,
        // stays on screen.
        if (android.text.TextUtils.equals(tag, "control_center_preference")
                || android.text.TextUtils.equals(tag, "key_quick_action_tip")
                || android.text.TextUtils.equals(tag, "key_quickly_start_tip")) {
            logutil.TwsLogUtils.logInfo(TAG, "onConnectedChanged tip show to dismiss");
            dismissTip();
        }
    }

    /**
     * 获取当前提示的标签，用于判断是否是快捷操作提示或连接中心提示
     */
    public final String getTipTag() {
        // Returns an empty string for a missing card or a non-text tag, so callers can compare
        // with TextUtils.equals without null checks.
        if (tipCard == null) {
            return "";
        }
        Object tag = tipCard.getTag();
        if (tag instanceof CharSequence) {
            return tag.toString();
        }
        return "";
    }

    /**
     * 启动应用升级 Activity
     */
    public final void launchUpgradeActivity() {
        if (this.context == null) {
            return;
        }
        android.content.Intent intent = new android.content.Intent();
        // An explicit class in this app's own package, with the current device under "bt_device".
        intent.setClassName(this.context, "com.vivo.tws.appupgrade.TwsAppUpgradeActivity");
        intent.setPackage(this.context.getPackageName());
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("bt_device", device);
        intent.putExtras(bundle);
        // A failed launch is caught and logged, so the caller continues with no result and no
        // exception.
        try {
            TwsCompatUtils.startActivityForAdapter(this.context, intent);
        } catch (Exception e) {
            logutil.TwsLogUtils.logError(TAG, "launch TwsAppUpgradeActivity failed");
        }
    }

    /**
     * 请求当前设备的耳机信息，并交由回调处理
     */
    public final void requestEarbudInfo(int compare, int type) {
        // Requires device to be set, since its address is read directly. The async reply goes to
        // EarStatusCallback(18), which wraps an EarInfoCallback built from type and compare.
        EarInfoCallback callback = new EarInfoCallback(type, compare);
        Request request = VipcHelper2.createRequest(
                "information_feature",
                "get_earbud_information",
                device.getAddress(),
                "");
        VipcHelper2.requestAsync(request, new EarStatusCallback(18 , callback));
    }

    /**
     * 检测并显示快捷操作提示
     *
     * @param show 是否以动画展示 Tip（true 表示播放展开动画，false 表示直接显示）
     */
    public final void showQuickActionTip(boolean show) {
        // An already visible card is never overwritten, whichever tip it shows.
        if (tipCard == null || tipCard.getVisibility() == View.VISIBLE) {
            logutil.TwsLogUtils.logInfo(TAG, "checkShowQuickActionTip Tip is showing : " + tipCard);
            return;
        }
        tipCard.setTitleText(this.context.getResources().getString(R.string.long_press_tip));
        String deviceName = CachedBondStateAndName.getInstance().getBluetoothName(device);
        // An unknown bond name is replaced by an empty string before it is formatted into the
        // content text.
        String contentTip = String.format(this.context.getResources().getString(R.string.long_press_to_go_tip),  deviceName == null ? "" : deviceName);
        tipCard.setContentText(contentTip);
        tipCard.addMainButton(this.context.getResources().getString(R.string.acknowledge_tip), new PridaViaClickListener(this,2));
        tipCard.setCloseButtonClick(new PridaViaClickListener(this,3));
        // The tag is set before the card becomes visible, so a connection change right after
        // showing already sees this tip as dismissable.
        tipCard.setTag("key_quick_action_tip");
        // true plays showTip's grow, scale and fade; false makes the card visible at once with no
        // animation.
        if (show) {
            showTip();
        } else {
            tipCard.setVisibility(android.view.View.VISIBLE);
        }
        // After the card is shown, an earbud-information request for the device is sent with its
        // own callback.
        app.theme.download.EarInfoCallback tipShownCallback = new app.theme.download.EarInfoCallback(4, 5);
        Request request = VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), "");
        VipcHelper2.requestAsync(request, new EarStatusCallback(18, tipShownCallback));
    }

    /**
     * 根据配置与设备状态决定是否展示提示，并按优先级处理需要展示的提示
     */
    public final void checkAndShowTip(boolean show) {
        boolean hasConfigFeature = false;
        // All four flags default to false and are read in a fixed order that is also their
        // priority.
        boolean showAppNewVersionTip = MMKVUtil.getMultiProcessBoolean("key_show_app_new_version_tip", MP_ID, false);
        boolean showQuickActionTip = MMKVUtil.getMultiProcessBoolean("key_show_quick_action_tip", MP_ID, false);
        boolean showOpenConnCenterTip = MMKVUtil.getMultiProcessBoolean("key_open_conn_center_tip", MP_ID, false);
        boolean showPrivacyContentUpdateTip = MMKVUtil.getMultiProcessBoolean("key_show_privacy_content_update_tip", MP_ID, false);

        TwsLogUtils.logInfo(TAG, "isFastTestTipView showAppVersionTip = " + showAppNewVersionTip + ", showQuickActionTip = " + showQuickActionTip + ", showOpenConnCenterTip = " + showOpenConnCenterTip + ", showPrivacyContentUpdateTip = " + showPrivacyContentUpdateTip);
        // A visible card or an already scheduled fast-test tip blocks scheduling, but the flags
        // are then left set, so they can be used by a later call or another instance.
        if (this.tipCard != null && this.tipCard.getVisibility() == View.VISIBLE) {
            TwsLogUtils.logError(TAG, "isFastTestTipView Tip is showing : ");
        } else if (this.hasShownFastTestTip) {
            TwsLogUtils.logError(TAG, "isFastTestTipView fast test just show once a time");
        } else if (showAppNewVersionTip) {
            handler.postDelayed(new PridaViaRunnable(this,3), 1000);
            hasShownFastTestTip = true;
            MMKVUtil.putMultiProcessBoolean("key_show_app_new_version_tip", MP_ID, false);
        } else if (showQuickActionTip) {
            handler.postDelayed(new PridaViaRunnable(this,4), 1000);
            hasShownFastTestTip = true;
            MMKVUtil.putMultiProcessBoolean("key_show_quick_action_tip", MP_ID, false);
        } else if (showOpenConnCenterTip) {
            handler.postDelayed(new PridaViaRunnable(this,5), 1000);
            hasShownFastTestTip = true;
            MMKVUtil.putMultiProcessBoolean("key_open_conn_center_tip", MP_ID, false);
        } else if (showPrivacyContentUpdateTip) {
            handler.postDelayed(new PridaViaRunnable(this,6), 1000);
            hasShownFastTestTip = true;
            MMKVUtil.putMultiProcessBoolean("key_show_privacy_content_update_tip", MP_ID, false);
        }
        // 存在快速测试提示时不再处理常规提示
        if (showAppNewVersionTip || showQuickActionTip || showOpenConnCenterTip || showPrivacyContentUpdateTip) {
            return;
        }

        HomeDeviceBean homeDeviceBean = this.deviceBean;
        // The quick-start tip needs device config; without it this branch is skipped and logged.
        if (homeDeviceBean != null && homeDeviceBean.getConfigBean() != null) {
            hasConfigFeature = true;
        }
        BluetoothDevice bluetoothDevice = this.device;
        boolean quicklyStartTipClosed = false;
        if (bluetoothDevice != null) {
            Bundle device_bundle = (Bundle) AppContextHolder.getBundleCache().get(bluetoothDevice.getAddress());
            // The tip counts as closed if either the cached bundle or the persisted flag, keyed by
            // the address hashCode, is true; both default to false.
            quicklyStartTipClosed = (device_bundle != null && device_bundle.getBoolean("key_quickly_start_tip", false))
                    || AppContextHolder.getBoolean(AppContextHolder.context.getApplicationContext(),"key_quickly_start_tip" + this.device.getAddress().hashCode(),false);
        }
        if (hasConfigFeature && bluetoothDevice != null && !quicklyStartTipClosed) {
            boolean show_flag = false;
            String key = "key_tws_earphone_first_connected_time_" + bluetoothDevice.getAddress();
            long firstConnectedTime = AppContextHolder.getDevicePreferences(this.context).getLong(key, 0);
            // The first connection time is recorded on the first check and written with commit, so
            // the 30-day window starts now and stays fixed across restarts.
            if (firstConnectedTime == 0) {
                TwsLogUtils.logDebug(TAG, "showTipCard firstConnectTime is 0");
                firstConnectedTime = System.currentTimeMillis();
                AppContextHolder.getDevicePreferences(this.context).edit().putLong(key, firstConnectedTime).commit();
            }
            long timeDiffFirstConnected = System.currentTimeMillis() - firstConnectedTime;
            // 2592000000 ms = 30 × 24 × 3600 × 1000, i.e. 30 days. Past that, show_flag stays
            // false and control falls through to the quick-action check.
            if (timeDiffFirstConnected < 2592000000L) {
                show_flag = true;
            }
            if (show_flag) {
                TwsLogUtils.logDebug(TAG,"showTipCard showQuicklyStartTip " + timeDiffFirstConnected);
                // The card is filled unless it already visibly shows this same tip. A visible card
                // with another tag is overwritten here, unlike in showQuickActionTip.
                if (this.tipCard != null && (this.tipCard.getVisibility() != View.VISIBLE || !TextUtils.equals(getTipTag(), "key_quickly_start_tip"))) {
                    this.tipCard.setTitleText(this.context.getResources().getString(R.string.ctip_guide_ak_top_tips_title));
                    this.tipCard.setContentText(this.context.getResources().getString(R.string.ctip_guide_ak_top_tips_desc));
                    this.tipCard.addMainButton(this.context.getResources().getString(R.string.acknowledge_tip), new PridaViaClickListener(this,6));
                    this.tipCard.setCloseButtonClick(new PridaViaClickListener(this,7));
                    this.tipCard.setTag("key_quickly_start_tip");
                    if (show) {
                        showTip();
                    } else {
                        this.tipCard.setVisibility(View.VISIBLE);
                    }
                    // After showing, an earbud-information request with its own callback is sent
                    // and the method returns, so at most one regular tip is handled per call.
                    app.theme.download.EarInfoCallback tipShownCallback = new app.theme.download.EarInfoCallback(5, 5);
                    Request request = VipcHelper2.createRequest("information_feature", "get_earbud_information", this.device.getAddress(), "");
                    VipcHelper2.requestAsync(request, new EarStatusCallback(18,tipShownCallback));
                    return;
                }
                // Reached when the card is null or already shows the quick-start tip; it only logs
                // the current tag and stops.
                LogAppender.appendStringAndLog(new StringBuilder("showQuicklyStartTip "), this.tipCard != null ? getTipTag() : "tip is null", TAG);
                return;
            }
        } else {
            TwsLogUtils.logDebug(TAG, "showTipCard not showQuicklyStartTip, hasConfigFeature: " + hasConfigFeature + ", isClosed: " + quicklyStartTipClosed);
        }
        if (isQuickActionTipEnabled(this.device)) {
            BluetoothDevice quickActionDevice = this.device;
            if (quickActionDevice != null) {
                int model;
                // The model comes from deviceBean config when present, else from config looked up
                // by device name, and is −1 when no config is found.
                if (homeDeviceBean != null && homeDeviceBean.getConfigBean() != null) {
                    model = homeDeviceBean.getConfigBean().getModel();
                } else {
                    EarbudConfig config = TwsConfigClient.EARBUD.getConfigByDeviceName(quickActionDevice.getName());
                    model = config == null ? -1 : config.getModel();
                }
                LogHelper.logIntWithPrefix(model, "getModel:", TAG);
                // Models 120 and above qualify, and only when supportsQuickAction is true; a
                // qualifying device always returns here, shown or not.
                if (model >= 120 && this.supportsQuickAction) {
                    if (this.device == null) {
                        return;
                    }
                    // The tip needs a live connection and no upgrade tip shown. Otherwise the
                    // reason is logged, including the cached bundle flag that defaults to true.
                    if (this.isConnected && !this.isUpgradeTipShown && isQuickActionTipEnabled(this.device)) {
                        showQuickActionTip(show);
                        return;
                    }
                    StringBuilder builder = new StringBuilder("checkShowQuickActionTip mIsConnected : ").append(this.isConnected)
                            .append(" , isShowUpgradeTip : ").append(this.isUpgradeTipShown).append(" , isShownQuickActionTip : ");
                    Bundle device_bundle = (Bundle) AppContextHolder.getBundleCache().get(this.device.getAddress());
                    LogHelper.appendBooleanAndLog(builder, device_bundle == null || device_bundle.getBoolean("key_quick_action_tip", true), TAG);
                    return;
                }
            }
        }
        AppContextHolder.getBoolean(AppContextHolder.context.getApplicationContext(), "control_center_preference", false);
        // Last stage, reached only when no earlier tip was shown or scheduled; without a device it
        // logs and stops.
        if (this.device == null) {
            TwsLogUtils.logDebug(TAG, "isNeedShowPrivacyUpdateTip mDevice == null");
            return;
        }
        if (CommonUtils.getLongPref(0L, this.context, this.device.getAddress(), "bond_state") == 0L) {
            TwsLogUtils.logDebug(TAG, "checkShowPrivacyContentUpdateTip is not vos");
        }
    }
}
