package action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;
import app.util3.DialogActionCallback;
import appcontext.AppContextHolder;
import com.vivo.tws.bean.SimpleEarInfo;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * One action class serves several owners, and type picks what a callback does. Unknown types do
 * nothing. As a service callback it gets the reply of a request; as a dialog button it acts on the
 * click.
 */
public final class DialogAction implements ResponseCallback2, DialogActionCallback, EarInfoReporter {
    public final int type;
    public final Object owner;

    public DialogAction(int type) {
        this(null, type);
    }

    public DialogAction(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void onResponse(String str) {
        switch (this.type) {
            case 8:
                // The service only acknowledges the phone state listener with a placeholder.
                TwsLogUtils.logDebug("HomeActivity", "registerPhoneStateListener onResponse: " + str);
                return;
            case 12:
                TwsLogUtils.logDebug("UploadLogViewModel", "upload log retry onResponse: " + str);
                return;
            case 13:
                TwsLogUtils.logDebug("CmdUtil", "set_listening_mode onResponse: " + str);
                return;
            case 14:
                TwsLogUtils.logDebug("CmdUtil", "set_noise_mode onResponse: " + str);
                return;
            case 15:
                TwsLogUtils.logDebug("CmdUtil", "set_spatial_audio onResponse: " + str);
                return;
            default:
                return;
        }
    }

    @Override
    public final void requestEarbudInfo() {
        switch (this.type) {
            case 0:
            case 1:
                // The noise page's exit dialogs: the earbuds left the mode or the page, so the
                // page closes.
                if (this.owner instanceof Activity) {
                    ((Activity) this.owner).finish();
                }
                return;
            case 27: {
                // No network for the online resources: confirm opens the network settings.
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    TwsLogUtils.logDebug("DialogAction", "open network settings failed: " + e);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void reportInfo(SimpleEarInfo info) {
        onResult(info);
    }

    /** The ear info arrived, cached or requested. */
    public final void onResult(SimpleEarInfo info) {
        switch (this.type) {
            case 6:
                // The fast learning finished: reported with the earbuds' info.
                EarUtils.reportFastLearn(info, "complete");
                return;
            default:
                return;
        }
    }
}
