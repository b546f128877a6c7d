package app.delegate;

import android.net.Uri;

import app.earbud.control.AbstractPrefController;
import app.media.ui.MediaCallback;
import com.google.gson.Gson;
import com.vivo.commonbase.view.CustomImageAndBatteryView;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.touch.OptionItem;
import com.vivo.tws.settings.touch.TouchModeListener;
import com.vivo.widget.hover.base.CollapsibleView;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Wrapper shared by many owners; kind fixes what target and delegate hold. target is the owner
 * passed in (0: the CustomImageAndBatteryView whose player reports here, 11: the
 * MultiShadowHelper whose shadow animates, 7: the preference controller that asked for the
 * earbud information, 20: the platform SafeBrowsingResponse the web view client answers through,
 * 21: the TwsOptionListActivity told when its list's option changes, 9: the device row whose
 * background fades out, 5: the TwsFrontUpgradeManager that checks for the app's new version, 23: none, the privacy manager's quick-pair switch, 18: the v5 core's JsResult
 * of a before-unload dialog), delegate an object the
 * owner sets afterwards (8: the Context that starts activities, the BottomSheetBehavior of a
 * sheet, the separator matcher of a splitter).
 */
public final class DelegateWrapper implements CollapsibleView, MediaCallback, TouchModeListener, ResponseCallback2, app.compat.AnimationCallback, app.core.UpgradeListener,
        com.vivo.ic.webkit.SafeBrowsingResponse, com.vivo.ic.webkit.JsResult {
    public final int kind;
    public final Object target;
    public Object delegate;

    public DelegateWrapper(int kind) {
        this(kind, null);
    }

    public DelegateWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 28 (a plugin's pending packets): drops what is kept under the packet's key, under the
     * same lock that GaiaPlugin.stop takes before forwarding and clearing the rest.
     */
    public void release(int key) {
        app.core.ComponentHub hub = (app.core.ComponentHub) this.delegate;
        if (hub == null) {
            return;
        }
        synchronized (hub.primary) {
            ((android.util.ArrayMap) hub.secondary).remove(key);
        }
    }

    // Kind 0: player events go to the listener the view holds at the time of each event.
    private MediaCallback playerListener() {
        return ((CustomImageAndBatteryView) this.target).getTexturePlayerListener();
    }

    @Override
    public String getName() {
        MediaCallback listener = playerListener();
        return listener != null ? listener.getName() : null;
    }

    @Override
    public void onProgress(int value) {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onProgress(value);
        }
    }

    @Override
    public Uri getUri() {
        MediaCallback listener = playerListener();
        return listener != null ? listener.getUri() : null;
    }

    @Override
    public void onStop() {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onPause() {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onRelease() {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onRelease();
        }
    }

    // Kind 21: the option list's change goes to the activity that shows the list.
    @Override
    public void onTouchModeChanged(OptionItem optionItem, boolean isAnim) {
        ((TouchModeListener) this.target).onTouchModeChanged(optionItem, isAnim);
    }

    // Kind 7: the get_earbud_information reply becomes the controller's earInfo.
    @Override
    public void onResponse(String response) {
        try {
            SimpleEarInfo earInfo = new Gson().fromJson(response, SimpleEarInfo.class);
            // A null parse result or a parse failure leaves the previous earInfo in place.
            if (earInfo != null) {
                ((AbstractPrefController) this.target).earInfo = earInfo;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsPreferenceController", "parse SimpleEarInfo failed", e);
        }
    }

    // Kind 20: the web view client's answer goes to the platform's safe browsing response.
    @Override
    public void showInterstitial(boolean allowReporting) {
        ((android.webkit.SafeBrowsingResponse) this.target).showInterstitial(allowReporting);
    }

    @Override
    public void proceed(boolean report) {
        ((android.webkit.SafeBrowsingResponse) this.target).proceed(report);
    }

    @Override
    public void backToSafety(boolean report) {
        ((android.webkit.SafeBrowsingResponse) this.target).backToSafety(report);
    }

    // Kind 18: the page's answer to a before-unload dialog goes to the v5 core's JsResult.
    @Override
    public void cancel() {
        ((com.vivo.v5.webkit.JsResult) this.target).cancel();
    }

    @Override
    public void confirm() {
        ((com.vivo.v5.webkit.JsResult) this.target).confirm();
    }

    // Kind 9: once the background has faded out, the device row's background icon stays hidden.
    @Override
    public void onAnimationDone(android.view.View view) {
        ((quabetra.device.DeviceViewHolder) this.target).deviceTypeBgIcon.setAlpha(0.0f);
    }

    // Kind 23: the privacy agreement's answer is kept as the quick-pair switch in the secure
    // settings (1 on, 0 off).
    public void setQuickPairKey(int value) {
        com.vivo.tws.privacy.view.PrivacyTermsDialogActivity.setPermissionToSecure(appcontext.AppContextHolder.context, value);
    }

    // Kind 23: whether the quick-pair switch is on in the secure settings.
    public boolean isPermissionEnabled() {
        return app.analytics.DeviceHelper.hasQuickPairPermission();
    }

    // Kind 5: the new-version check's status and info are kept on the front upgrade manager, whose
    // listeners then read them.
    @Override
    public void onResult(int code, app.core.TypedHolder result) {
        tws.upgrade.TwsFrontUpgradeManager manager = (tws.upgrade.TwsFrontUpgradeManager) this.target;
        manager.upgradeInfo = result;
        manager.downloadStatus = code;
        if (manager.listeners != null) {
            for (Object listener : new java.util.ArrayList<Object>(manager.listeners)) {
                ((tws.upgrade.UpgradeListener) listener).onUpgradeInfo(code, result);
            }
        }
    }
}
