/*
 * Binds one boolean to three callback roles. As a StatusListener it passes the flag to an
 * EffectSetter. As an EarInfoReporter it reports ear status item 5 with 1 or 0. As a
 * ResponseCallback2 it either logs or reports a personalized-item switch, depending on type. type
 * affects only onResponse.
 */
package app.dalvaria.ui;

import app.earbud3.EarUtils;
import app.effect.EffectSetter;
import app.home.presenter.EarInfoReporter;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.dalvaria.view.EarScannerActivity;

import logutil.TwsLogUtils;
import timing.StatusListener;
import vipc.helper.ResponseCallback2;

public final class EarScannerResponseCallback implements ResponseCallback2, StatusListener, EarInfoReporter {
    public final int type;
    public final boolean flag;

    public EarScannerResponseCallback(boolean z, int i) {
        this.type = i;
        this.flag = z;
    }

    @Override // timing.StatusListener
    public void invoke(Object obj) {
        // obj must be an EffectSetter, otherwise ClassCastException is thrown.
        boolean z = this.flag;
        ((EffectSetter) obj).onFlagChanged(z);
    }

    @Override // app.home.presenter.EarInfoReporter
    public void reportInfo(SimpleEarInfo simpleEarInfo) {
        // true maps to 1 and false to 0.
        EarUtils.reportEarStatus(simpleEarInfo, 5, this.flag ? 1 : 0);
    }

    @Override // vipc.helper.ResponseCallback2
    public void onResponse(String obj) {
        // Type 0 only logs. Type 2 reports item "5" with 8 for true or 9 for false. Any other type
        // reports item "4" with 6 or 7. Example: type 1 with flag true reports "4", "6", "false".
        switch (this.type) {
            case 0:
                TwsLogUtils.logDebug("EarScannerActivity", "startOrStopEarScanner: " + this.flag + ", " + obj);
                return;
            case 2:
                try {
                    // The response is parsed as SimpleEarInfo JSON. A null response gives null and
                    // nothing is reported; malformed JSON throws, and the exception is logged and
                    // swallowed.
                    SimpleEarInfo simpleEarInfo = new Gson().fromJson(obj, SimpleEarInfo.class);
                    if (simpleEarInfo != null) {
                        EarUtils.reportPersonalizedItemSwitch(simpleEarInfo, "5", String.valueOf(this.flag ? 8 : 9), "false");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("QuabeTraVcodeUtil", "parse SimpleEarInfo failed", e);
                    return;
                }
            default:
                try {
                    SimpleEarInfo simpleEarInfo2 = new Gson().fromJson(obj, SimpleEarInfo.class);
                    if (simpleEarInfo2 != null) {
                        EarUtils.reportPersonalizedItemSwitch(simpleEarInfo2, "4", String.valueOf(this.flag ? 6 : 7), "false");
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("QuabeTraVcodeUtil", "parse SimpleEarInfo failed", e2);
                    return;
                }
        }
    }
}
