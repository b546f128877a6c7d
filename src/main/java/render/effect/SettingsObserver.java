/*
 * One ContentObserver class serves many unrelated settings watchers, and the kind passed at
 * construction decides which target type is cast and what a change does. Kinds 0 to 3, 5, 6 and 8
 * to 10 act in onChange(boolean). Kinds 4 and 7 act in onChange(boolean, Uri). Every other case
 * calls the base method, and the platform's base two-argument form forwards to the one-argument
 * one. The two extra constructors fix kind 9 with a main-looper Handler and kind 8 with no
 * Handler.
 */
package render.effect;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.databinding.library.baseAdapters.BR;
import androidx.preference.LogJoiner;

import com.android.vivo.tws.caltavo.widgets.TwsCaltaVoStableTextView;
import com.android.vivo.tws.fastpairlibrary.databinding.ViewTwsCaltaVoBinding;
import com.torviria.core.utils.HighTextChecker;
import com.vivo.tws.settings.home.bean.CloseServiceEvent;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;
import com.vivo.tws.sps2.SpPluginModuleImpl;

import app.blescan.DialogSwitchListener;
import app.database.ViewHelper;
import app.font.FontWeightManager;
import app.peldaza.IvorManagerHelper;
import app.privacy.PrivacyManager;
import app.settings2.SettingsBridge;
import org.greenrobot.eventbus.EventBus;
import logutil.TwsLogUtils;
import switches.SwitchHelper;
import ui.access.HighTextManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import vivo.util.VLog;

public final class SettingsObserver extends ContentObserver {
    public final int kind;
    /**
     * Each case casts target to the type its kind expects, so a target that does not match its
     * kind throws ClassCastException on the first change.
     */
    public Object target;

    public SettingsObserver(Object obj, Handler handler, int i) {
        super(handler);
        this.kind = i;
        this.target = obj;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z) {
        switch (this.kind) {
            case 0: {
                BlurStateHelper blurStateHelper = (BlurStateHelper) this.target;
                View view = blurStateHelper.view;
                if (view != null) {
                    // An absent setting reads as 1, the same as blurState's initial value.
                    int state = Settings.System.getInt(view.getContext().getContentResolver(), "realtime_blur_state", 1);
                    // Listeners are called only on a real change: going from 1 to 0 gives every
                    // holder 0, and a repeated notification carrying 0 does nothing.
                    if (state != BlurStateHelper.blurState) {
                        BlurStateHelper.blurState = state;
                        for (MaterialStateHolder holder : (CopyOnWriteArrayList<MaterialStateHolder>) blurStateHelper.listeners) {
                            holder.onMaterialStateChanged(state);
                        }
                    }
                }
                return;
            }
            case 1: {
                SwitchHelper switchHelper = (SwitchHelper) this.target;
                Context context = (Context) switchHelper.context;
                // An absent setting reads as -1. The listener runs only when the value differs
                // from the stored switchValue, and it receives SwitchHelper.isSwitchOn rather than
                // the raw number.
                int newValue = Settings.Secure.getInt(context.getContentResolver(), "vivo_aie_privacy_switch", -1);
                VLog.i("SwitchHelper", "newValue === " + newValue);
                if (switchHelper.switchValue != newValue) {
                    switchHelper.switchValue = newValue;
                    ((DialogSwitchListener) switchHelper.listener).onSwitchChange(SwitchHelper.isSwitchOn(context));
                }
                return;
            }
            case 2: {
                super.onChange(z);
                // The theme colors are applied again from the binding's view bean after each
                // change, and are skipped while the binding or its text view is null.
                ViewTwsCaltaVoBinding viewTwsCaltaVoBinding = (ViewTwsCaltaVoBinding) ((ViewHelper) this.target).primary;
                if (viewTwsCaltaVoBinding != null) {
                    TwsCaltaVoStableTextView twsCaltaVoStableTextView = viewTwsCaltaVoBinding.pairStableTextView;
                    if (twsCaltaVoStableTextView != null) {
                        twsCaltaVoStableTextView.applyThemeColors(viewTwsCaltaVoBinding != null ? viewTwsCaltaVoBinding.getViewBean() : null);
                    }
                }
                return;
            }
            case 3: {
                super.onChange(z);
                HighTextManager highTextManager = (HighTextManager) this.target;
                boolean accessOpen = HighTextChecker.a((Context) highTextManager.appContext);
                LogJoiner.m("isAccessOpen:", "VAccessHighTextManager", accessOpen);
                // highTextOpen is written only when the value read differs from the current one,
                // and nothing else is notified.
                if (highTextManager.highTextOpen != accessOpen) {
                    highTextManager.highTextOpen = accessOpen;
                }
                return;
            }
            case 5:
                // Only a data-binding notification for listenAudioSwitchState is raised, and bound
                // views read the property again through data binding.
                super.onChange(z);
                ((ProfileSettingsActivity) this.target).viewModel.notifyPropertyChanged(BR.listenAudioSwitchState);
                return;
            case 6: {
                PrivacyManager privacyManager = (PrivacyManager) this.target;
                // The agreement is refreshed on every change, but the CloseServiceEvent goes out
                // on the default EventBus only when selfChange is false.
                privacyManager.updateAgreement(privacyManager.helper.isPermissionEnabled());
                if (!z) {
                    EventBus.getDefault().post(new CloseServiceEvent());
                }
                return;
            }
            case 8: {
                super.onChange(z);
                IvorManagerHelper ivorManagerHelper = (IvorManagerHelper) this.target;
                // The cached earbudAovEnabled is refreshed first, so the log and switchAov both
                // use the newly read value.
                ivorManagerHelper.earbudAovEnabled = ivorManagerHelper.isAovEnabled();
                LogJoiner.w(LogJoiner.c("AovEnabledObserver onChange: ", ", aovIsEnabled(): ", z), ivorManagerHelper.earbudAovEnabled, "IvorManagerHelper");
                ivorManagerHelper.switchAov(ivorManagerHelper.earbudAovEnabled);
                return;
            }
            case 9: {
                super.onChange(z);
                TwsLogUtils.logDebug("TaskBarHelper", "TaskBar has changed.");
                Runnable runnable = (Runnable) this.target;
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }
            case 10: {
                super.onChange(z);
                FontWeightManager fontWeightManager = (FontWeightManager) this.target;
                boolean boldFontWeightOpen = FontWeightManager.readBoldFontWeight(fontWeightManager.context);
                LogJoiner.m("isBoldFontWeightOpen:", "VFontWeightManger", boldFontWeightOpen);
                if (fontWeightManager.boldFontEnabled != boldFontWeightOpen) {
                    fontWeightManager.boldFontEnabled = boldFontWeightOpen;
                }
                return;
            }
            // Kinds handled only in the two-argument form, and unknown kinds, just call the base
            // method here.
            default:
                super.onChange(z);
                return;
        }
    }

    /**
     * Registers this observer for two task-bar settings without descendants. Any failure is
     * logged, and if the first registration throws, the second is not tried.
     */
    public final void registerObservers(Context context) {
        try {
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("pref_task_bar_show_for_others"), false, this);
            context.getContentResolver().registerContentObserver(Settings.System.getUriFor("pref_task_bar_visible_for_others"), false, this);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TaskBarHelper", "register error.", e);
        }
    }

    public SettingsObserver(Runnable runnable) {
        // Kind 9 changes are delivered on the main thread's Handler, so the runnable runs there.
        super(new Handler(Looper.getMainLooper()));
        this.kind = 9;
        this.target = runnable;
    }

    public SettingsObserver(IvorManagerHelper ivorManagerHelper) {
        // With a null Handler, the platform calls onChange directly on the notifying binder thread
        // instead of posting it to a looper.
        super(null);
        this.kind = 8;
        this.target = ivorManagerHelper;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z, Uri uri) {
        switch (this.kind) {
            case 4: {
                SettingsBridge settingsBridge = (SettingsBridge) this.target;
                // A detached bridge ignores changes. If the listener's WeakReference has been
                // cleared, the bridge detaches itself; otherwise applySettings(false) runs.
                if (!settingsBridge.detached) {
                    if (((WeakReference) settingsBridge.listener).get() == null) {
                        settingsBridge.detach();
                    } else {
                        settingsBridge.applySettings(false);
                    }
                }
                return;
            }
            case 7: {
                super.onChange(z, uri);
                SpPluginModuleImpl spPluginModuleImpl = (SpPluginModuleImpl) this.target;
                // isTwsReady is checked again on each change: the alarm and receiver are removed
                // while it is true and set up otherwise.
                if (spPluginModuleImpl.isTwsReady()) {
                    spPluginModuleImpl.removeAlarmAndReceiver();
                } else {
                    spPluginModuleImpl.setAlarmAndReceiver();
                }
                return;
            }
            default:
                super.onChange(z, uri);
                return;
        }
    }
}
