package app.dialog;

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
 * One action class for several owners; type picks the role. 19 and 20 are the buttons of the
 * no-network dialog, 27 and 28 the buttons of the missing-resources dialog. 21 to 25 report a
 * click on an item of the earphone settings page (recording mode, translation, KTV, fit test,
 * custom sound). 26 takes the reply to the single-ear noise query.
 */
public final class DialogAction implements DialogActionCallback, EarInfoReporter, ResponseCallback2 {
    public final int type;

    public DialogAction(int type) {
        this.type = type;
    }

    @Override
    public final void requestEarbudInfo() {
        switch (this.type) {
            case 19:
                // The confirm button of the no-network dialog opens the network settings.
                try {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContextHolder.context.getApplicationContext().startActivity(intent);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("DialogAction", "open network settings failed", e);
                }
                return;
            default:
                // The other buttons only close their dialog, which the click already did.
                TwsLogUtils.logDebug("DialogAction", "dialog button, type: " + this.type);
                return;
        }
    }

    @Override
    public final void reportInfo(SimpleEarInfo earInfo) {
        switch (this.type) {
            case 21:
                EarUtils.reportMoreEarphonePageItemClick(1, earInfo, "recording_mode");
                return;
            case 22:
                EarUtils.reportMoreEarphonePageItemClick(1, earInfo, "translation_mode");
                return;
            case 23:
                EarUtils.reportMoreEarphonePageItemClick(1, earInfo, "ktv");
                return;
            case 24:
                EarUtils.reportMoreEarphonePageItemClick(1, earInfo, "earphone_fit_test");
                return;
            case 25:
                EarUtils.reportMoreEarphonePageItemClick(1, earInfo, "ear_custom_sound");
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResponse(String str) {
        if (this.type == 26) {
            TwsLogUtils.logDebug("EarphoneSetPresenter", "get_single_ear_anc_enable onResponse: " + str);
        }
    }
}
