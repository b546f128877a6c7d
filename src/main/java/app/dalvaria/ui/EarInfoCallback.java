/*
 * Passes a fixed pair of ints, a type and a button name, to three consumers. invoke hands the pair
 * to an EffectSetter. reportInfo adds the pair to the common params built from a SimpleEarInfo and
 * reports one event. onResponse first parses a JSON reply into a SimpleEarInfo with Gson and then
 * reports a second event with the same pair. Both fields are final, so one instance always sends
 * the same pair.
 */
package app.dalvaria.ui;

import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;

import java.util.HashMap;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;
import app.effect.EffectSetter;
import logutil.TwsLogUtils;
import app.home.presenter.EarInfoReporter;
import timing.StatusListener;
import vipc.helper.ResponseCallback2;

public final class EarInfoCallback implements ResponseCallback2, EarInfoReporter, StatusListener {
    public final int type;
    public final int buttonName;

    public EarInfoCallback(int type, int buttonName) {
        this.type = type;
        this.buttonName = buttonName;
    }

    @Override
    public void invoke(Object obj) {
        int buttonName = this.buttonName;
        ((EffectSetter) obj).setValues(type, buttonName);
    }

    @Override
    public void reportInfo(SimpleEarInfo simpleEarInfo) {
        int type = this.type;
        TwsLogUtils.d("VCodeHelper", "reportClickPridaVia: " + type);
        HashMap map = EarUtils.buildCommonParams(simpleEarInfo);
        map.put("type", String.valueOf(type));
        map.put("btn_name", String.valueOf(buttonName));
        DeviceHelper.reportEvent("A102|10138", map);
    }

    @Override
    public void onResponse(String str) {
        int type = this.type;
        int buttonName = this.buttonName;
        try {
            // Gson returns null for null or empty input, and then no event is sent; malformed JSON
            // throws, and the catch below logs it without reporting anything.
            SimpleEarInfo info = new Gson().fromJson(str, SimpleEarInfo.class);
            if (info == null) {
                return;
            }
            TwsLogUtils.d("VCodeHelper", "reportAppDalvaRiaEffectTestClick");
            HashMap map = EarUtils.buildCommonParams(info);
            // Here the type goes under the key page, while reportInfo puts the same value under
            // type.
            map.put("page", String.valueOf(type));
            map.put("btn_name", String.valueOf(buttonName));
            DeviceHelper.reportEvent("A102|10189", map);
        } catch (Exception e) {
            TwsLogUtils.e("HumanBaseActivity", "parse SimpleEarInfo failed", e);
        }
    }
}
