/*
 * Runs the home settings screen for one earbud device as a preference fragment whose logic lives
 * in a HomePresenter created by createPresenter. initHelper builds the HomePreferenceHelper and
 * links it back to this fragment. initViews then uses that link to look up every preference,
 * register lifecycle observers and a connection-state receiver, and wire the presenter as the
 * click and change listener. The presenter calls back into refreshSettingsView, updateTemperature,
 * the resource-tip methods and showFeedback to update the list, the download tip and the toolbar
 * menu. The lifecycle methods refresh presenter data on resume, dismiss dialogs and stop message 4
 * on pause, and tear down the helper's preferences on destroy.
 */
package home;

import app.handler2.MultiTypeHolder;

import app.menu.DropDownItem;
import app.menu.VListPopupWindow;

import app.dalvaria.ui.ItemClickListener;
import app.dalvaria.ui.MultiRoleReceiver;

import app.home.preference.FeatureLinkSpan;
import app.home.preference.DeviceImagePreference;
import app.home.preference.HomePreferenceHelper;
import app.home.preference.SwitchWaitListener;
import app.home.preference.VersionUpgradeStateHelper;

import app.home.presenter.DongleConnectCallback;
import app.home.presenter.HomePresenter;

import app.quabetra.ui.PreferenceUpdateTask;

import app.core3.Listener;

import app.pridavia.PridaViaHelper;
import app.pridavia.PridaViaPrefListener;

import app.delegate.ClickDispatcher;

import app.analytics.DeviceHelper;

import app.animation6.EffectStateHolder;

import blur.RecyclerBlurHelper;

import app.bluetooth.device.DeviceConnectionMonitor;

import app.compat.AnimationUtils2;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;

import app.context.AppContextHolder;

import app.core.ComponentHub;

import app.customtheme.DataObserver;
import app.customtheme.EarInfoResponseHandler;

import app.database.EarphoneRepository;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

import app.jovi.BaseJoviHelper;
import app.jovi.RomVersionUtils;
import app.jovi.UsbCommonUtils;

import app.features.boot.BootStateBase;

import app.noise.NoiseListBottomDialog;

import app.ui.ForwardingItemClickListener;
import app.ui.widget.OverScrollController;

import app.util3.DialogUtils;

import app.util2.CommonUtils;

import logutil.TwsLogUtils;

import service.connection.ServiceConnectionDispatcher;

import android.animation.Animator;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.tws.R;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.quabetra.view.QuabeTraPreference;
import com.vivo.tws.privacy.view.PrivacyDemesticDialog;
import com.vivo.tws.settings.home.bean.TemperatureStatus;
import com.vivo.tws.settings.home.view.HomeActivity;
import com.vivo.tws.settings.home.widget.BaseSettingsFragment;
import com.vivo.tws.settings.home.widget.CommonListPreference;
import com.vivo.tws.settings.home.widget.DeviceActionViewPreference;
import com.vivo.tws.settings.home.widget.HeadPreference;
import com.vivo.tws.settings.home.widget.HeadTipPreference;
import com.vivo.tws.settings.home.widget.HomeViewCallback;
import com.vivo.tws.settings.home.widget.ResourceTipView;
import com.vivo.tws.settings.home.widget.SoundControlPreference;
import com.vivo.tws.settings.home.widget.SpanSummaryPreference;
import com.vivo.tws.settings.home.widget.TemperaturePreference;
import com.vivo.tws.settings.home.widget.VivoDeviceInfoPreference;
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2;
import com.vivo.tws.settings.home.widget.noice.NoiseModeDescriptionView;
import com.vivo.tws.settings.home.widget.noice.NoiseTabGroupView;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.wrapper.WrapperSwitchPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vivo.restrictedusage.RestrictedUsageLogUtils;

public final class HomeFragment extends BaseSettingsFragment<HomePresenter>
        implements Listener, View.OnClickListener, HomeViewCallback {
    /**
     * Items of the toolbar's overflow popup, told apart by id: 0 is feedback, 1 is the second
     * entry and 3 is the feature entry. initViews seeds all three, showFeedback rebuilds the list,
     * and getPopupMenu hands it to the popup.
     */
    public ArrayList menuItems;
    /**
     * Cached popup, built on first use by getPopupMenu and reused after that, so item changes must
     * go through setItems.
     */
    public EffectStateHolder popupMenu;
    public VToolbar toolbar;
    public NestedScrollLayout scrollLayout;
    /**
     * Created on the first onResume while still null, and kept across later resumes.
     */
    public RecyclerBlurHelper scrollTracker = null;
    /**
     * Main-thread handler whose pending callbacks and messages are all removed in onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RecyclerView recyclerView;
    /**
     * Set by initHelper. It holds references to the screen's preferences once initViews has looked
     * them up. onPause and refreshSettingsView use it without a null check, so they expect
     * initHelper to have run first.
     */
    public HomePreferenceHelper helper;
    public LinearLayout container;
    /**
     * Shown with a fade by updateResLength and hidden by hideResourceTip, which also slides the
     * list back up.
     */
    public ResourceTipView resourceTip;
    /** The loading view faded out once the preference list shows (the presenter's message 8). */
    public View loadingLayout;
    /** The connection status view, hidden once a config and a device are known. */
    public View statusView;
    /**
     * Single dialog slot shared by refreshTips and showDownloadDialog. Each returns early while
     * the dialog in this slot is showing, so only one of them is up at a time.
     */
    public VDialog dialog;
    /** The loading dialog over the screen, dismissed by the presenter once loading ends. */
    public Dialog loadingDialog;
    /**
     * Read from the "autoConnect" argument in onCreate. It stays false when the argument is
     * absent, when the presenter is null, or when onCreate returns early for lack of Bluetooth
     * permission.
     */
    public boolean autoConnect = false;

    /**
     * A length of -1 means nothing to report and leaves the tip untouched. Any other value becomes
     * the tip text: a length of 2048 sets "2048". The tip only fades in when it was GONE
     * (visibility 8); if it is already visible, just the text changes.
     */
    public final void updateResLength(int length) {
        TwsLogUtils.logDebug("HomeFragment", "onCheckUpdate length: " + length);
        if (length != -1) {
            this.resourceTip.setResLength(String.valueOf(length));
            if (this.resourceTip.getVisibility() == 8) {
                // Alpha drops to 0 before the view turns visible, so the fade starts from
                // transparent and the tip never appears at full opacity for a frame.
                resourceTip.setAlpha(0);
                resourceTip.setVisibility(View.VISIBLE);
                AnimationUtils2.fadeIn(resourceTip, new HomeMenuCallback(this, 2));
            }
        }
    }

    /**
     * Returns true whenever the helper exists, even for keys it does not handle or values it fails
     * to parse. It returns false only when there is no helper. Parse and cast errors are logged
     * and swallowed, so a bad value leaves the preference as it was.
     */
    public final boolean handlePreferenceChange(Preference preference, Object value) {
        HomePreferenceHelper prefHelper = helper;
        if (prefHelper != null) {
            String key = preference.getKey();
            if (TextUtils.equals(key, "audio_effect")) {
                try {
                    if (value instanceof String) {
                        // The string value is parsed as the effect index, and the preference's
                        // current summary is passed as the effect name. For example "3" gives
                        // index 3. A non-numeric string or a null summary throws, and the catch
                        // below logs it.
                        prefHelper.updateAudioEffectPreference(Integer.parseInt((String) value), preference.getSummary().toString());
                    }
                } catch (Exception e) {
                    TwsLogUtils.logError("HomePreferenceHelper", "onPreferenceChange , updateAudioEffectPreference", e);
                }
            } else if (TextUtils.equals(key, "noise_reduction")) {
                try {
                    if (value instanceof Map) {
                        // The value must be a map whose "payload" entry is an int array of at
                        // least three items. For example payload [1, 2, 0] calls
                        // updateNoisePreference(1, 2, 0). A shorter array or a wrong type throws
                        // and is only logged.
                        int[] payload = (int[]) ((Map) value).get("payload");
                        TwsLogUtils.logDebug("HomePreferenceHelper", "onPreferenceChange, payload = " + Arrays.toString(payload));
                        prefHelper.updateNoisePreference(payload[0], payload[1], payload[2]);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logError("HomePreferenceHelper", "onPreferenceChange , updateNoisePreference", e);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Pushes one snapshot of earbud settings into the helper's preferences, and does nothing for a
     * null snapshot. Switch-like values count as on only when they equal 1. For example a
     * low-latency value of 0 or 2 leaves that switch unchecked.
     */
    public final void refreshSettingsView(EarbudSettings earbudSettings) {
        TwsLogUtils.logInfo("HomeFragment", "refreshSettingsView , earbudSettings == " + earbudSettings);
        if (earbudSettings == null) {
            return;
        }

        int noiseModeConfig = earbudSettings.getNoiseModeConfig();
        int reduceNoiseModelConfig = earbudSettings.getReduceNoiseModelConfig();
        int garraRoConfig = earbudSettings.getGarraRoConfig();
        earbudSettings.getWearMonitorSwitch();
        int audioEffectConfig = earbudSettings.getAudioEffectConfig();
        String audioEffectName = earbudSettings.getAudioEffectName();
        int zendeDex = earbudSettings.getZendeDex();
        int quickVoiceSwitch = earbudSettings.getQuickVoiceSwitch();
        QuabeTraData quabeTraData = earbudSettings.getQuabeTraData();

        helper.updateNoisePreference(noiseModeConfig, reduceNoiseModelConfig, garraRoConfig);
        helper.updateAudioEffectPreference(audioEffectConfig, audioEffectName);
        helper.updateZendeDexPreference(zendeDex);
        helper.updateQuickVoicePreference(quickVoiceSwitch);
        // Preferences that were not found in the screen stay null and are skipped, both here and
        // in the checks below.
        QuabeTraPreference quabeTraPre = helper.quabeTraPre;
        if (quabeTraPre != null) {
            quabeTraPre.postRefreshData(quabeTraData);
        }
        boolean lowLatencyGamingOn = earbudSettings.getLowLatencyGamingSwitch() == 1;
        if (helper.lowLatencyGamingPre != null) {
            helper.lowLatencyGamingPre.setChecked(lowLatencyGamingOn);
        }
        boolean talkbackOpen = earbudSettings.getTalkbackRecognitionOpen() == 1;
        if (helper.talkbackPre != null) {
            helper.talkbackPre.setChecked(talkbackOpen);
        }

        boolean selfSpeechOpen = earbudSettings.getSelfSpeechRecognitionOpen() == 1;
        if (helper.selfSpeechPre != null) {
            helper.selfSpeechPre.setChecked(selfSpeechOpen);
        }

        // A find-network state of 1 maps to true and any other state to false before the
        // preference is refreshed.
        int earbudSyncState = earbudSettings.getFindNetworkState();
        if (helper.findNetworkPre != null) {
            helper.findNetworkPre.n0(earbudSyncState == 1);
            helper.findNetworkPre.a0();
        }

        int listeningModeConfig = earbudSettings.getListeningMode();
        // The listening mode is forwarded without checks; onResume forwards it again from the
        // presenter's current settings.
        helper.updateListeningModePreference(listeningModeConfig);
    }

    /**
     * The resource download stopped for want of a network: the tip leaves its downloading state
     * and the no-network dialog shows, with message as its text (null for the default one). Like
     * the download dialog, only one shows at a time.
     */
    public final void refreshTips(String message) {
        resourceTip.setDownloading(false);
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = DialogUtils.showNoNetworkDialog(requireContext(), null, null, null, message);
    }

    /**
     * Asks the user to confirm a resource download described by param. The method does nothing
     * while the shared dialog is showing or when param is empty. param must split on "_" into
     * exactly two parts: "res_1024" gives ["res", "1024"], while "res" or "a_b_c" is rejected and
     * only logged.
     */
    public final void showDownloadDialog(String param) {
        if (dialog != null && dialog.isShowing()) {
            TwsLogUtils.logDebug("HomeFragment", "dialog tip is showing.");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            return;
        }
        TwsLogUtils.logDebug("HomeFragment", "param = " + param);
        String[] params = param.split("_");
        if (params == null || params.length != 2) {
            TwsLogUtils.logDebug("HomeFragment", "params error. " + param);
            return;
        }
        // The tip leaves its downloading state before the dialog shows; one of the two buttons
        // decides what happens next.
        resourceTip.setDownloading(false);
        AlertDialogBuilder builder = new AlertDialogBuilder(requireContext(), -1);
        // Both buttons carry the same split params; the third argument, 1 here and 0 for the
        // positive button, tells the shared listener class which button was pressed.
        builder.setNegativeButtonRes(2131820802, new DownloadToggleListener(this, params, 1));
        builder.setPositiveButtonRes(2131822231, new DownloadToggleListener(this, params, 0));
        builder.setTitleRes(2131821763);
        // The second part of param, run through a context-aware formatter, fills the subtitle's
        // format argument.
        builder.setSubTitleText(getString(2131821761, com.bumptech.glide.CommonUtilsAliases.I(requireContext(), params[1])));
        // Back, cancel and outside touches cannot close the dialog, so it stays up until one of
        // the two buttons is pressed.
        builder.setNotCancelable();
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Rebuilds the overflow menu from scratch on each call. The feedback item is left out for
     * dongle devices. The id 1 item is added only when some activity resolves the feedback intent
     * and feedbackAllowed is true. The feature item is added last through addFeatureItem. For
     * example, a non-dongle device with a resolvable intent, permission and an eligible attr gives
     * [0, 1, 3]; a dongle with no resolvable intent and no status gives an empty menu.
     */
    public final void showFeedback(EarbudStatus earbudStatus, boolean feedbackAllowed) {
        Context context = this.requireContext();
        Intent intent = new Intent("com.vivo.tws.FEEDBACK", Uri.parse("tws://feedback"));
        List<ResolveInfo> resolveInfos;
        boolean tmpExist;
        // The intent counts as available when the package manager lists at least one activity for
        // its action and data URI. requireContext throws instead of returning null, so the context
        // check always passes here.
        if (context != null && (resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0)) != null
                && resolveInfos.size() > 0) {
            tmpExist = true;
        } else {
            tmpExist = false;
        }
        TwsLogUtils.logInfo("HomeFragment", "showFeedback , isNotOverSeas == true , isExist == " + tmpExist);
        DropDownItem feedbackItem = new DropDownItem(getString(2131821922));
        feedbackItem.id = 0;
        if (tmpExist && feedbackAllowed) {
            menuItems.clear();
            if (!((HomePresenter) this.presenter).getHomeDeviceBean2().isDongleDevice()) {
                menuItems.add(feedbackItem);
            }
            DropDownItem instructionItem = new DropDownItem(getString(2131822350));
            instructionItem.id = 1;
            menuItems.add(instructionItem);
            if (earbudStatus != null) {
                addFeatureItem(earbudStatus.getAttr());
            }
            // The popup is created on demand if needed and gets the new list, so changes to
            // menuItems reach the screen.
            getPopupMenu().setItems(menuItems);
            return;
        }
        menuItems.clear();
        if (!((HomePresenter) this.presenter).getHomeDeviceBean2().isDongleDevice()) {
            menuItems.add(feedbackItem);
        }
        if (earbudStatus != null) {
            EarbudAttr earbudStateInfoAttr = earbudStatus.getAttr();
            addFeatureItem(earbudStateInfoAttr);
        }
        getPopupMenu().setItems(menuItems);
    }

    /**
     * Has an effect only when the host is a HomeActivity. A non-null listener goes to the
     * activity's own privacy dialog. A null listener falls back to a generic dialog with no
     * callback and null texts.
     */
    public final void showPrivacyDialog(PrivacyDemesticDialog.OnDialogListener onDialogListener) {
        if (getActivity() != null && (getActivity() instanceof HomeActivity)) {
            HomeActivity homeActivity = (HomeActivity) getActivity();
            if (onDialogListener != null) {
                homeActivity.showPrivacyDialog(getActivity(), onDialogListener);
            } else {
                DialogUtils.showDialog(getActivity(), (app.util3.DialogActionCallback) null, null, null, null);
            }
        }
    }

    /**
     * Creates the preference helper and links it back to this fragment; initViews later needs that
     * link for all its preference lookups. deviceController starts null and is set to the
     * presenter near the end of initViews.
     */
    @Override
    public final int initHelper() {
        HomePreferenceHelper prefHelper = new HomePreferenceHelper();
        prefHelper.deviceController = null;
        prefHelper.fragment = this;
        helper = prefHelper;
        return 2132082688;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwsLogUtils.logInfo("HomeFragment", "onActivityResult , requestCode == " + requestCode + " , " + "resultCode == " + resultCode + " , " + "data == " + data);
    }

    /**
     * Forwards the clicked view's id to the presenter, which decides what it does; without a
     * presenter the click is ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (presenter != null) {
            ((HomePresenter) this.presenter).onViewClick(id);
        }
    }

    /**
     * Lets each rotation-sensitive preference adapt to the new configuration. Each preference is
     * skipped when it was not found.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (helper != null) {
            VivoDeviceInfoPreference infoPreference = helper.deviceInfoPre;
            if (infoPreference != null) {
                infoPreference.applyConfiguration(newConfig);
            }
            QuabeTraPreference quabeTraPre = helper.quabeTraPre;
            // The stored orientation gates this block, so configuration changes that keep the
            // orientation do nothing here. The refresh task is posted after requestLayout, so it
            // runs once the list has been laid out again. The new orientation is stored even when
            // the list view is missing.
            if (quabeTraPre != null && quabeTraPre.orientation != newConfig.orientation) {
                RecyclerView recyclerView = quabeTraPre.recyclerView;
                if (recyclerView != null) {
                    recyclerView.requestLayout();
                    quabeTraPre.recyclerView.post(new PreferenceUpdateTask(quabeTraPre, 0));
                }
                quabeTraPre.orientation = newConfig.orientation;
            }
            HeadTipPreference headTipPreference = helper.headTipPre;
            if (headTipPreference != null) {
                PridaViaHelper pridaViaHelper = headTipPreference.tipHelper;
                if (pridaViaHelper != null && pridaViaHelper.tipCard != null && pridaViaHelper.tipCard.getVisibility() == View.VISIBLE) {
                    pridaViaHelper.tipCard.setVisibility(View.VISIBLE);
                }
            }
            DeviceActionViewPreference actionViewPreference = helper.deviceActionPre;
            if (actionViewPreference != null) {
                TwsLogUtils.logInfo("DeviceActionViewPreference", "onConfigurationChanged: newConfig.orientation = " + newConfig.orientation);
                // After its own refresh, both button layouts get layout params recomputed from the
                // preference's context.
                actionViewPreference.refresh();

                ViewUtils.applyButtonLayoutParams(actionViewPreference.context, actionViewPreference.lLayout);
                ViewUtils.applyButtonLayoutParams(actionViewPreference.context, actionViewPreference.rLayout);
            }
        }
        if (getActivity() instanceof TwsBaseActivity) {
            TwsBaseActivity tempActivity = ((TwsBaseActivity) getActivity());

        }
    }

    /**
     * Without Bluetooth permission the method returns at once: the presenter gets no bundle and
     * autoConnect keeps its default. A saved-state bundle takes priority over the fragment
     * arguments. When neither exists, the host activity is finished, because the screen has no
     * device to show.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TwsLogUtils.logInfo("HomeFragment", "[onCreate] savedInstanceState == " + bundle);
        if (!DeviceHelper.hasBluetoothPermission(this.getContext())) {
            return;
        }
        if (bundle != null) {
            if (presenter != null) {
                ((HomePresenter) this.presenter).setBundle(bundle);
            }
        } else {
            bundle = getArguments();
            if (bundle != null) {
                if (presenter != null) {
                    HomePresenter homePresenter = (HomePresenter) this.presenter;
                    homePresenter.setBundle(bundle);
                }
                // The privacy dialog shows only when all three hold: the arguments flag the
                // recommendation as declined, the agreement is accepted, and the stored
                // "operation_privacy" value in the "updater" preferences equals IS_OPERATION. An
                // unset value reads as -1.
                if (bundle.getBoolean("is_disagree_recommendation", false) && AppContextHolder.isAgreementAccepted()) {
                    SharedPreferences prefsK = CommonUtils.getPrefs(getContext(), "updater");
                    int mode = prefsK.getInt("operation_privacy", -1);
                    if (mode == PrivacyDemesticDialog.IS_OPERATION) {
                        this.showPrivacyDialog(new NoOpDialogListener());
                    }
                }
                System.currentTimeMillis();
            } else {
                TwsLogUtils.logDebug("HomeFragment", "[onCreate] getArguments == null");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }

        try {
            // autoConnect always comes from the fragment arguments, even when a saved-state bundle
            // was used above. Any exception while reading it is logged, and the field keeps its
            // previous value.
            if (!(presenter == null || getArguments() == null)) {
                autoConnect = getArguments().getBoolean("autoConnect");
                TwsLogUtils.logInfo("HomeFragment", "isAutoConnect === " + autoConnect);
            }
        } catch (Exception e) {
            TwsLogUtils.logDebug("HomeFragment", "setAutoConnect error:" + e.getMessage());
        }
    }

    /**
     * Releases what the helper's preferences hold, so nothing runs against this fragment after it
     * is destroyed. Clearing helper.fragment first means later helper code sees no host fragment.
     * Each preference is cleaned only when it was found.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        TwsLogUtils.logInfo("HomeFragment", "onDestroy");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (helper != null) {
            helper.fragment = null;
            TemperaturePreference temperaturePre = helper.temperaturePre;
            if (temperaturePre != null) {
                // Detection is marked over before its timers and animators stop, so a later bind
                // does not show the detecting state.
                temperaturePre.detecting = false;
                temperaturePre.handler.removeCallbacksAndMessages(null);
                CountDownTimer countDownTimer = temperaturePre.countDownTimer;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                Animator enterAnimator = temperaturePre.btnMeasureFadeInObjAnim;
                if (enterAnimator != null && enterAnimator.isRunning()) {
                    temperaturePre.btnMeasureFadeInObjAnim.cancel();
                }
                Animator exitAnimator = temperaturePre.btnMeasureFadeOutObjAnim;
                if (exitAnimator != null && exitAnimator.isRunning()) {
                    temperaturePre.btnMeasureFadeOutObjAnim.cancel();
                }
            }
            DeviceActionViewPreference actionViewPreference = helper.deviceActionPre;
            if (actionViewPreference != null) {
                try {
                    // Removes the receiver registered in initViews; an exception here, for
                    // instance from a receiver that was never registered, is logged and cleanup
                    // goes on.
                    actionViewPreference.context.unregisterReceiver(actionViewPreference.helper);
                } catch (Exception e) {
                    TwsLogUtils.logError("DeviceActionViewPreference", "onTerminate", e);
                }
                // Drops the connect action and connection monitor attached in initViews.
                actionViewPreference.connectAction = null;
                actionViewPreference.mEntryManager = null;
            }
            HeadTipPreference headTipPreference = helper.headTipPre;
            if (headTipPreference != null) {
                PridaViaHelper pridaViaHelper = headTipPreference.tipHelper;
                if (pridaViaHelper != null) {
                    PridaViaPrefListener prefListener = pridaViaHelper.prefChangeListener;
                    Handler tipHandler = pridaViaHelper.handler;
                    if (tipHandler != null) {
                        // The three known tip runnables are removed one by one. Then the
                        // animations are cancelled, and everything left on the handler is cleared
                        // before the handler is dropped.
                        tipHandler.removeCallbacks(pridaViaHelper.showTipCardRunnable);
                        pridaViaHelper.handler.removeCallbacks(pridaViaHelper.dismissTipCardRunnable);
                        pridaViaHelper.handler.removeCallbacks(pridaViaHelper.checkConnectStateRunnable);
                    }
                    pridaViaHelper.cancelAnimations();
                    pridaViaHelper.tipCard = null;
                    Handler remainingHandler = pridaViaHelper.handler;
                    if (remainingHandler != null) {
                        remainingHandler.removeCallbacksAndMessages(null);
                        pridaViaHelper.handler = null;
                    }
                    try {
                        // The listener is removed from the default preferences only when a device
                        // is set, but always from "control_center_preference" (opened with mode
                        // 4). A failure in either call is logged as a warning.
                        if (pridaViaHelper.device != null) {
                            AppContextHolder.getDefaultPreferences(AppContextHolder.appContext.getApplicationContext())
                                    .unregisterOnSharedPreferenceChangeListener(prefListener);
                        }
                        AppContextHolder.appContext.getApplicationContext().getApplicationContext()
                                .getSharedPreferences("control_center_preference", 4)
                                .unregisterOnSharedPreferenceChangeListener(prefListener);
                    } catch (Exception e) {
                        TwsLogUtils.logWarn("PridaViaHelper", "unregisterOnSharedPreferenceChangeListener error:" + e);
                    }
                    pridaViaHelper.device = null;
                }
                headTipPreference.deviceInfo = null;
            }
        }
    }

    /**
     * Closes both noise bottom dialogs if they are showing, so none is left open over a paused
     * screen. It also removes presenter message 4, which onResume sends while the device is
     * connected. helper and presenter are used without null checks.
     */
    @Override
    public final void onPause() {
        super.onPause();
        VivoNoiseReductionPreferenceV2 noisePre = helper.noisePre;
        if (noisePre != null) {
            NoiseListBottomDialog noiseLevelDialog = noisePre.getGarraRoAlert();
            NoiseListBottomDialog noiseModeDialog = noisePre.getDiffVersionRemindAlert();
            if (noiseModeDialog != null && noiseModeDialog.isDialogShowing()) {
                noiseModeDialog.dismiss();
            }
            if (noiseLevelDialog != null && noiseLevelDialog.isDialogShowing()) {
                noiseLevelDialog.dismiss();
            }
        }
        ((HomePresenter) this.presenter).handler.removeMessages(4);
    }

    /**
     * Refreshes presenter data first, then brings each preference up to date, then rebuilds scroll
     * handling, and finally checks for a matching USB earphone. Listening mode is updated only
     * when the controller, its device bean and the bean's settings are all present.
     */
    @Override
    public final void onResume() {
        super.onResume();
        RestrictedUsageLogUtils.logRestrictedUsage(7);
        refreshData();
        if (helper != null) {
            VivoNoiseReductionPreferenceV2 noisePre = helper.noisePre;
            if (noisePre != null) {
                NoiseModeDescriptionView descriptionView = noisePre.getModeDescriptionView();
                if (descriptionView == null) {
                    TwsLogUtils.logDebug(noisePre.tag, "updateReductionTitle, viewModeDescription null!");
                } else {
                    descriptionView.updateReductionTitle(true);
                }
            }
            helper.refreshZendeDexState();
            HeadTipPreference headTipPreference = helper.headTipPre;
            if (headTipPreference != null) {
                PridaViaHelper pridaViaHelper = headTipPreference.tipHelper;
                if (pridaViaHelper != null && pridaViaHelper.tipCard != null) {
                    BluetoothDevice tipDevice = pridaViaHelper.device;
                    // The quick action tip is shown again only when its device is set, the tip is
                    // still enabled for it and the current tip key is "key_quick_action_tip".
                    if (tipDevice != null && PridaViaHelper.isQuickActionTipEnabled(tipDevice)
                            && TextUtils.equals(pridaViaHelper.getTipTag(), "key_quick_action_tip")) {
                        pridaViaHelper.showTip();
                    }
                }
            }
            if (helper.deviceController != null && helper.deviceController.getHomeDeviceBean2() != null && helper.deviceController.getHomeDeviceBean2().getEarbudSettings() != null) {
                helper.updateListeningModePreference(helper.deviceController.getHomeDeviceBean2().getEarbudSettings().getListeningMode());
            }
        }
        if (presenter != null) {
            ((HomePresenter) this.presenter).postStatusUpdate();
        }
        // Message 4 is sent only when the device is connected and the presenter has a temperature
        // helper; onPause removes it again.
        HomePresenter statusPresenter = (HomePresenter) this.presenter;
        if (statusPresenter.getHomeDeviceBean2().isConnected() && statusPresenter.temperatureHelper != null) {
            statusPresenter.handler.sendEmptyMessage(4);
        }

        RecyclerView listView = recyclerView;
        // A new edge-effect wrapper is built around the list each time. Its scroll helper has
        // over-scroll turned off and is handed to the nested scroll layout's listener.
        EarphoneRepository edgeEffect = new EarphoneRepository(listView);
        edgeEffect.initDefaultDrawable();
        edgeEffect.resetBounds();
        OverScrollController overScrollHelper = edgeEffect.createScrollHelper();
        overScrollHelper.setOverScrollEnabled(false);
        if (scrollTracker == null) {
            scrollTracker = new RecyclerBlurHelper();
        }
        scrollLayout.setNestedListener(new ComponentHub(this, 24, overScrollHelper));
        if (getActivity() instanceof TwsBaseActivity) {
            ((TwsBaseActivity) getActivity()).setTitleClickListener(this.recyclerView);
        }

        ((HomePresenter) presenter).fetchFindNetworkInfo();

        // Bind to the TWS service when a USB earphone matching the current device is plugged in
        HomePresenter homePresenter = (HomePresenter) presenter;
        // Without a Bluetooth device the USB check stops here and nothing is bound.
        BluetoothDevice device = homePresenter.getHomeDeviceBean2().getDevice();
        if (device == null) {
            TwsLogUtils.logWarn("HomePresenter", "tryConnectUsbEarphone: bluetoothDevice is null");
            return;
        }
        String address = device.getAddress();
        ArrayList usbDevices = UsbCommonUtils.deviceWhitelist;
        // Looks for a plugged-in USB earphone that matches the Bluetooth address; null means none,
        // and nothing is unbound or bound.
        UsbDevice usbDevice = UsbCommonUtils.INSTANCE.findUsbEarphoneByAddress(AppContextHolder.appContext.getApplicationContext(), address);
        TwsLogUtils.logInfo("HomePresenter", "setBundle,  usbDeviceInserted = " + usbDevice);
        if (usbDevice != null) {
            // Each resume with a matching USB device unbinds and replaces the presenter's previous
            // session.
            HomePresenterHelper previousSession = homePresenter.twsServiceSession;
            if (previousSession != null) {
                try {
                    // Unbinding a connection that is no longer bound can throw; that is only
                    // logged, so the new session still gets created.
                    AppContextHolder.appContext.getApplicationContext()
                            .unbindService((ServiceConnectionDispatcher) previousSession.serviceConnection);
                } catch (Exception e) {
                    TwsLogUtils.logWarn("HomePresenterHelper", "unbind tws failed: " + e);
                }
            }
            HomePresenterHelper session = new HomePresenterHelper();
            homePresenter.twsServiceSession = session;
            // The callback carries the address, so the session reports back for this device.
            session.callback = new DongleConnectCallback(homePresenter, address);
            // If the new session already reports a service, no bind is attempted.
            if (session.twsService != null) {
                TwsLogUtils.logInfo("HomePresenterHelper", "mTwsService != null");
                return;
            }
            try {
                Context applicationContext = AppContextHolder.appContext.getApplicationContext();
                if (applicationContext != null) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(applicationContext.getPackageName(),
                            "com.android.vivo.tws.weldezo.service.VivoAdapterService"));
                    TwsLogUtils.logInfo("HomePresenterHelper", "bindTws, ctx bindService");
                    // Flag 1 is BIND_AUTO_CREATE, which starts the service if it is not running.
                    // The bind goes through the application context, so it does not depend on this
                    // fragment's lifecycle. A null application context skips the bind without
                    // logging.
                    applicationContext.bindService(intent, (ServiceConnectionDispatcher) session.serviceConnection, 1);
                    return;
                }
            } catch (Exception e) {
                // The failure log names the application package, or null when there is no
                // application context.
                StringBuilder builder = new StringBuilder("bind tws failed, ");
                Context applicationContext = AppContextHolder.appContext.getApplicationContext();
                TwsLogUtils.logException("HomePresenterHelper",
                        builder.append(applicationContext != null ? applicationContext.getPackageName() : null)
                        .toString(), e);
            }
        }
    }

    @Override
    public final String getPageName() {
        return "HomeFragment";
    }

    /**
     * Asks the presenter to load its data, but only when a presenter exists and Bluetooth
     * permission is granted; otherwise it does nothing.
     */
    @Override
    public final void refreshData() {
        if (presenter == null) {
            return;
        }
        if (!DeviceHelper.hasBluetoothPermission(getContext())) {
            return;
        }
        ((HomePresenter) presenter).initData();
    }

    @Override
    public final void initViews(View view) {
        // The menu starts with all three items, including the feature entry that addFeatureItem
        // adds only under conditions; showFeedback later replaces this list.
        menuItems = new ArrayList<>();
        DropDownItem feedbackItem = new DropDownItem(getString(2131821922));
        feedbackItem.id = 0;
        menuItems.add(feedbackItem);
        DropDownItem versionItem = new DropDownItem(getString(2131822350));
        versionItem.id = 1;
        menuItems.add(versionItem);
        DropDownItem featureItem = new DropDownItem(getString(2131820912));
        featureItem.id = 3;
        menuItems.add(featureItem);
        container = view.findViewById(R.id.collapsing_toolbar_es_container);
        scrollLayout = view.findViewById(android.R.id.list_container);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setItemAnimator(null);
        toolbar = view.findViewById(R.id.tb_fragment_home_toolbar_main);
        resourceTip = view.findViewById(R.id.resource_tip);
        loadingLayout = view.findViewById(R.id.loading_layout);
        statusView = view.findViewById(R.id.status_view);
        if (this.presenter != null) {
            // The presenter doubles as the tip's click listener, so it must implement
            // View.OnClickListener.
            resourceTip.setOnClickListener((View.OnClickListener) this.presenter);
        }
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(14, this));

        HomePresenter homePresenter = (HomePresenter) presenter;
        // Tells the presenter the menu positions of two entries: 1 and 2.
        homePresenter.feedbackItem = 1;
        homePresenter.shortcutItem = 2;
        toolbar.o(3861, 65521, 65535);
        if (toolbar.getPopupView() != null) {
            toolbar.getPopupView().setContentDescription(getString(2131822403));
        }
        // The tab header is inflated into contentLayout without being attached at inflation, then
        // added by hand. bringToFront keeps it drawn above its siblings.
        View inflate = this.getActivity().getLayoutInflater().inflate(2131558585, contentLayout, false);
        contentLayout.addView(inflate);
        contentLayout.bringToFront();
        TextView textView = inflate.findViewById(R.id.tab_title);
        if (textView != null) {
            TypefaceWeightUtils.n(textView, 50);
            getContext();
        }
        // The presenter's lifecycle gets a data observer bound to this fragment, but only when
        // both presenter and helper exist.
        if (presenter != null && helper != null) {
            ((HomePresenter) presenter).presenterLifecycle.e(this, new DataObserver(2, this));
        }

        HomePreferenceHelper prefHelper = helper;
        BootStateBase basePresenter = presenter;
        androidx.fragment.app.Fragment hostFragment = prefHelper.fragment;
        // All preference lookups and wiring below run only while the helper is linked to this
        // fragment. Each lookup returns null when the screen has no preference with that key.
        if (hostFragment != null) {
            // Support is switched on when either the helper's check passes or some activity
            // handles the headset settings intent; otherwise it keeps the helper's default.
            if (BaseJoviHelper.isJoviSupported(hostFragment.getContext())
                    || TwsCompatUtils.isIntentAvailable(prefHelper.fragment.getContext(),
                    new Intent("vivo.intent.action.JOVI_HEADSET_SETTINGS"))) {
                prefHelper.setSupportsJovi(true);
            }
            prefHelper.screen = prefHelper.fragment.getPreferenceScreen();
            prefHelper.dividerFirstCategory = (PreferenceCategory) prefHelper.fragment.findPreference("category_divider_first");
            prefHelper.audioCategory = (PreferenceCategory) prefHelper.fragment.findPreference("audio_parent");
            prefHelper.settingCategory = (PreferenceCategory) prefHelper.fragment.findPreference("home_setting_parent");
            prefHelper.introduceCategory = (PreferenceCategory) prefHelper.fragment.findPreference("home_introduce_parent");
            prefHelper.setAdvancedScreen((PreferenceScreen) prefHelper.fragment.findPreference("device_advanced"));
            HeadPreference headPreference = (HeadPreference) prefHelper.fragment.findPreference("head_bar");
            prefHelper.setDevicePreference((DeviceImagePreference) prefHelper.fragment.findPreference("device_image"));
            prefHelper.headTipPre = (HeadTipPreference) prefHelper.fragment.findPreference("head_tip");
            prefHelper.deviceInfoPre = (VivoDeviceInfoPreference) prefHelper.fragment.findPreference("device_info");
            prefHelper.universalConfigurationPre = prefHelper.fragment.findPreference("universal_configuration");
            prefHelper.noiseCategory = (PreferenceCategory) prefHelper.fragment.findPreference("category_noise");
            prefHelper.dividerSecondCategory = (PreferenceCategory) prefHelper.fragment.findPreference("category_divider_second");
            prefHelper.noisePre = (VivoNoiseReductionPreferenceV2) prefHelper.fragment.findPreference("noise_reduction");
            prefHelper.setListeningModePre((SoundControlPreference) prefHelper.fragment.findPreference("sound_control"));
            if (prefHelper.noisePre != null) {
                androidx.fragment.app.Fragment owner = prefHelper.fragment;
                // Preferences that react to lifecycle events are observers of the activity's
                // lifecycle, registered only when an activity and lifecycle exist. Here that is
                // the noise preference; the listening-mode, temperature and quick voice
                // preferences follow the same pattern below.
                if (owner != null && owner.getActivity() != null && prefHelper.fragment.getActivity().getLifecycle() != null) {
                    prefHelper.fragment.getActivity().getLifecycle().addObserver(prefHelper.noisePre);
                }
            }
            if (prefHelper.getListeningModePre() != null) {
                androidx.fragment.app.Fragment owner = prefHelper.fragment;
                if (owner != null && owner.getActivity() != null && prefHelper.fragment.getActivity().getLifecycle() != null) {
                    prefHelper.fragment.getActivity().getLifecycle().addObserver(prefHelper.getListeningModePre());
                }
            }
            prefHelper.touchOperationPre = (PreferenceScreen) prefHelper.fragment.findPreference("touch_operation");
            prefHelper.audioEffectPre = (CommonListPreference) prefHelper.fragment.findPreference("audio_effect");
            prefHelper.personalizedThemePre = (PreferenceScreen) prefHelper.fragment.findPreference("personalized_theme");
            prefHelper.lowLatencyGamingPre = (WrapperSwitchPreference) prefHelper.fragment.findPreference("low_latency_gaming");
            prefHelper.dividerThirdCategory = (PreferenceCategory) prefHelper.fragment.findPreference("category_divider_third");
            prefHelper.versionUpgradePre = (PreferenceScreen) prefHelper.fragment.findPreference("version_upgrade");
            prefHelper.versionUpgradeHelper = new VersionUpgradeStateHelper(prefHelper.fragment.requireContext(), prefHelper.versionUpgradePre);
            prefHelper.deviceActionPre = (DeviceActionViewPreference) prefHelper.fragment.findPreference("device_action");
            prefHelper.findCategory = (PreferenceCategory) prefHelper.fragment.findPreference("home_find_parent");
            prefHelper.findNetworkPre = (WrapperSwitchPreference) prefHelper.fragment.findPreference("find_network_earphone");
            prefHelper.findEarphonePre = (PreferenceScreen) prefHelper.fragment.findPreference("find_earphone");
            prefHelper.featuresIntroducePre = (PreferenceScreen) prefHelper.fragment.findPreference("features_introduce");
            (prefHelper.privacyPre = (PreferenceScreen) prefHelper.fragment.findPreference("privacy")).setTitle(2131821869);
            PreferenceScreen zendeDexScreen = (PreferenceScreen) prefHelper.fragment.findPreference("spatial_audio");
            prefHelper.zendeDexPre = zendeDexScreen;
            if (zendeDexScreen != null) {
                zendeDexScreen.setSummary(prefHelper.fragment.getContext().getString(2131821619,
                        prefHelper.fragment.getContext().getString(2131822092)));
            }
            prefHelper.zendeDex3dPre = (PreferenceScreen) prefHelper.fragment.findPreference("spatial_audio_3d");
            prefHelper.temperatureCategory = (PreferenceCategory) prefHelper.fragment.findPreference("temperature_detect_parent");
            prefHelper.temperaturePre = (TemperaturePreference) prefHelper.fragment.findPreference("temperature_detect");
            prefHelper.selfSpeechPre = (WrapperSwitchPreference) prefHelper.fragment.findPreference("self_speech_recognition");
            prefHelper.talkbackPre = (WrapperSwitchPreference) prefHelper.fragment.findPreference("talkback_recognition");
            prefHelper.setVolumeAutoAdaptPre((PreferenceScreen) prefHelper.fragment.findPreference("volume_auto_adapt"));
            prefHelper.wlanAudioPre = prefHelper.fragment.findPreference("wlan_audio");
            if (prefHelper.temperaturePre != null) {
                androidx.fragment.app.Fragment owner = prefHelper.fragment;
                if (owner != null && owner.getActivity() != null && prefHelper.fragment.getActivity().getLifecycle() != null) {
                    prefHelper.fragment.getActivity().getLifecycle().addObserver(prefHelper.temperaturePre);
                }
            }
            // The temperature card starts in NO_DATA with a start of 0, an end of -1 and no raw
            // value until the presenter reports a reading.
            prefHelper.updateTemperature(TemperatureStatus.NO_DATA, 0L, -1L, null);
            prefHelper.appVersionUpgradePre = (PreferenceScreen) prefHelper.fragment.findPreference("tws_application_version_upgrade");
            prefHelper.fragment.requireContext();
            prefHelper.quickVoicePre = (SpanSummaryPreference) prefHelper.fragment.findPreference("quick_voice");
            prefHelper.quabeTraCategory = (PreferenceCategory) prefHelper.fragment.findPreference("dual_connection_parent");
            prefHelper.quabeTraPre = (QuabeTraPreference) prefHelper.fragment.findPreference("dual_connection");
            // Unlike the other lifecycle-aware preferences, this one observes the fragment's
            // lifecycle, not the activity's.
            prefHelper.fragment.getLifecycle().addObserver(prefHelper.quabeTraPre);
            QuabeTraPreference quabeTraPre = prefHelper.quabeTraPre;
            if (quabeTraPre != null) {
                // The list is told which earphone is current, so it knows which entry belongs to
                // this screen.
                quabeTraPre.currentEarphone = ((HomePresenter) basePresenter).getBluetoothDevice();
                // The dual connection list opens without device removal; the earbud version turns
                // it on later.
                prefHelper.quabeTraPre.mCannotMoveDevice = false;
            }
            // Links in the quick voice summary tagged "tws.features" are handled by a
            // FeatureLinkSpan tied to the helper. refresh redraws the summary with these handlers
            // in place.
            HashMap spanMap = new HashMap<>();
            spanMap.put("tws.features", new FeatureLinkSpan(prefHelper));
            SpanSummaryPreference quickVoicePre = prefHelper.quickVoicePre;
            quickVoicePre.spanHandlers.putAll(spanMap);
            quickVoicePre.interceptHyperLink(spanMap);
            quickVoicePre.refresh();
            androidx.fragment.app.Fragment lifecycleOwner = prefHelper.fragment;
            if (lifecycleOwner != null && lifecycleOwner.getActivity() != null && prefHelper.fragment.getActivity().getLifecycle() != null) {
                prefHelper.fragment.getActivity().getLifecycle().addObserver(prefHelper.quickVoicePre);
            }
            PreferenceScreen joviVoiceScreen = (PreferenceScreen) prefHelper.fragment.findPreference("jovi_voice");
            prefHelper.joviVoicePre = joviVoiceScreen;
            if (joviVoiceScreen != null) {
                // The title resource is picked by the same support check used above, this time
                // against the application context.
                joviVoiceScreen.setTitle(BaseJoviHelper.isJoviSupported(AppContextHolder.appContext.getApplicationContext()) ? 2131822280 : 2131822393);
            }
            prefHelper.moreSettingPre = (PreferenceScreen) prefHelper.fragment.findPreference("earphone_more_setting");
            prefHelper.newExperiencePre = (PreferenceScreen) prefHelper.fragment.findPreference("new_experience");
            HomePresenter devicePresenter = (HomePresenter) basePresenter;
            DeviceActionViewPreference actionPre = prefHelper.deviceActionPre;
            BluetoothDevice bluetoothDevice = devicePresenter.getBluetoothDevice();
            DeviceConnectionMonitor connectionMonitor = devicePresenter.profileHelper;
            // The device action preference gets the device, a receiver for headset and A2DP
            // connection-state changes, the presenter's connection monitor and a connect action.
            // onDestroy unregisters the receiver and clears the last two.
            actionPre.bluetoothDevice = bluetoothDevice;
            MultiRoleReceiver receiver = actionPre.helper = new MultiRoleReceiver(19, actionPre);
            Context actionContext = actionPre.context;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
            RomVersionUtils.registerReceiver(actionContext, receiver, filter);
            actionPre.mEntryManager = connectionMonitor;
            prefHelper.deviceActionPre.connectAction = new MultiTypeHolder(8, devicePresenter);
            // Category visibility is computed only after every preference has been looked up. The
            // app version upgrade entry is then always removed from the introduce category when it
            // exists.
            prefHelper.updateCategoriesVisibility();
            PreferenceScreen appVersionUpgradePre = prefHelper.appVersionUpgradePre;
            if (appVersionUpgradePre != null) {
                HomePreferenceHelper.removePreference(prefHelper.introduceCategory, appVersionUpgradePre);
            }
            // The presenter becomes the click or change listener for each interactive preference,
            // and the listener for the temperature, noise and device info callbacks. These calls
            // expect every looked-up preference to exist. deviceController is set near the end of
            // the wiring.
            if (basePresenter instanceof HomePresenter) {
                HomePresenter boundPresenter = (HomePresenter) basePresenter;
                prefHelper.deviceInfoPre.infoListener = boundPresenter;
                prefHelper.getAdvancedScreen().setOnPreferenceClickListener(boundPresenter);
                prefHelper.universalConfigurationPre.setOnPreferenceClickListener(boundPresenter);
                VivoNoiseReductionPreferenceV2 noisePre = prefHelper.noisePre;
                noisePre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.touchOperationPre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.audioEffectPre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.personalizedThemePre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.lowLatencyGamingPre.setOnPreferenceChangeListener(boundPresenter);
                prefHelper.selfSpeechPre.setOnPreferenceChangeListener(boundPresenter);
                prefHelper.talkbackPre.setOnPreferenceChangeListener(boundPresenter);
                prefHelper.versionUpgradePre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.findEarphonePre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.featuresIntroducePre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.privacyPre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.joviVoicePre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.moreSettingPre.setOnPreferenceClickListener(boundPresenter);
                TemperaturePreference temperaturePre = prefHelper.temperaturePre;
                temperaturePre.setOnPreferenceClickListener(boundPresenter);
                temperaturePre.statusListener = boundPresenter;
                temperaturePre.clickListener = boundPresenter;
                prefHelper.newExperiencePre.setOnPreferenceClickListener(boundPresenter);
                noisePre.setOnPreferenceChangeListener(boundPresenter);
                noisePre.setListener(boundPresenter);
                NoiseTabGroupView tabGroupView = noisePre.getTabGroupView();
                if (tabGroupView != null) {
                    tabGroupView.setModeChangeListener(boundPresenter);
                    tabGroupView.setPreference(noisePre);
                }
                prefHelper.getListeningModePre().setOnPreferenceChangeListener(boundPresenter);
                prefHelper.audioEffectPre.setOnPreferenceChangeListener(boundPresenter);
                prefHelper.quickVoicePre.setOnPreferenceChangeListener(boundPresenter);
                prefHelper.zendeDex3dPre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.zendeDexPre.setOnPreferenceClickListener(boundPresenter);
                prefHelper.findNetworkPre.l0(2);
                prefHelper.findNetworkPre.k0(new SwitchWaitListener(prefHelper, boundPresenter, 0));
                prefHelper.deviceController = boundPresenter;
                TemperaturePreference temperaturePreference = prefHelper.temperaturePre;
                BluetoothDevice presenterDevice = boundPresenter.getBluetoothDevice();
                // A device already on the temperature preference is kept; only an empty one is
                // filled from the presenter.
                if (temperaturePreference.device == null) {
                    temperaturePreference.device = presenterDevice;
                }
                prefHelper.headTipPre.deviceInfo = boundPresenter;
            }
        }
    }

    /** The device of this screen is gone or unknown: the screen closes. */
    @Override
    public final void onDeviceUnavailable() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public final BootStateBase createPresenter() {
        return new HomePresenter(this);
    }

    /**
     * Appends the feature item (id 3) only when attr has a non-empty MAC and serial number and the
     * installed space app version is supported. For example, an attr with a MAC but an empty
     * serial adds nothing. It does not check for an existing id 3 entry; showFeedback clears the
     * list before calling it.
     */
    public final void addFeatureItem(EarbudAttr attr) {
        if (attr == null || TextUtils.isEmpty(attr.getMac()) || TextUtils.isEmpty(attr.getSn())) {
            return;
        }
        if (!TwsCompatUtils.isSpaceAppVersionSupported()) {
            return;
        }
        DropDownItem featureItem = new DropDownItem(getString(2131820912));
        featureItem.id = 3;
        menuItems.add(featureItem);
    }

    /**
     * Passes the reading to the helper's temperature card; before initHelper runs it is only
     * logged.
     */
    public final void updateTemperature(TemperatureStatus temperatureStatus, long startTime, long endTime, String rawTemperature) {
        TwsLogUtils.logDebug("HomeFragment", "update temperature card: " + temperatureStatus);
        if (this.helper != null) {
            this.helper.updateTemperature(temperatureStatus, startTime, endTime, rawTemperature);
        }
    }

    /**
     * Builds the popup once, filling it with the current menuItems and anchoring it to the
     * toolbar's popup view as it is at that moment. Item clicks go through a forwarding listener
     * back to this fragment. Later calls return the cached popup, so new items must be pushed with
     * setItems, as showFeedback does.
     */
    public final EffectStateHolder getPopupMenu() {
        EffectStateHolder today;
        if (this.popupMenu == null) {
            today = new EffectStateHolder(getContext());
            VListPopupWindow popupMenu = (VListPopupWindow) today.popupWindow;
            today.setItems(this.menuItems);
            popupMenu.setAnchorView(toolbar.getPopupView());
            ItemClickListener callback = new ItemClickListener(2, this);
            ForwardingItemClickListener adapter = new ForwardingItemClickListener(today, callback);
            popupMenu.setItemClickCallback(adapter);
            this.popupMenu = today;
        } else {
            today = popupMenu;
        }
        return today;
    }

    /**
     * Hide the Resource Tip, clear its pending message and move the list back up
     */
    public final void hideResourceTip() {
        final int topPadding;
        // Only a visible tip is hidden; a missing, invisible or gone tip is left alone.
        if (resourceTip == null || resourceTip.getVisibility() != View.VISIBLE) {
            return;
        }
        ResourceTipView tipView = resourceTip;
        Handler tipHandler = tipView.handler;
        // Pending message 1 on the tip's handler is dropped so it cannot act after the tip is
        // hidden, and the downloading flag is cleared with it.
        if (tipHandler.hasMessages(1)) {
            tipHandler.removeMessages(1);
        }
        tipView.downloading = false;
        AnimationUtils2.fadeOut(resourceTip, false, new HomeMenuCallback(this, 0));
        // The height is read after the fade starts, while the tip still takes up layout space, so
        // it gives the distance the list moves.
        final int height = resourceTip.getHeight();
        topPadding = recyclerView.getPaddingTop();
        TwsLogUtils.logInfo("HomeFragment", "hideResTip height =" + height + " paddingTop =" + topPadding);
        // The list slides only when its top padding is at least the tip's height: height 120 with
        // padding 150 animates from 120 to 0, while padding 80 skips the slide. The end handler
        // receives both the padding and the height.
        if (topPadding >= height) {
            AnimationUtils2.translateY(recyclerView, height, 0, new EarInfoResponseHandler(this, topPadding, height));
        }
    }
}
