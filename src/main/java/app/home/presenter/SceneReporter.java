/*
 * Reports scene changes to analytics in up to two events. A type-change event carrying newType
 * goes out only when oldType and newType differ. A scene event goes out only when newType is 0: it
 * maps sceneCode to a type string and, for some codes, adds a scene number when
 * DeviceHelper.isSpecialTypeA accepts sceneValue.
 */
package app.home.presenter;

import android.text.TextUtils;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;

import com.vivo.tws.bean.SimpleEarInfo;

import java.util.HashMap;

public final class SceneReporter implements EarInfoReporter {
    public final int oldType;
    public final int newType;
    public final int sceneCode;
    public final int sceneValue;
    public final int dismissReason;
    public SceneReporter(int oldType, int newType, int sceneCode, int sceneValue, int dismissReason) {
        this.oldType = oldType;
        this.newType = newType;
        this.sceneCode = sceneCode;
        this.sceneValue = sceneValue;
        this.dismissReason = dismissReason;
    }

    @Override
    public final void reportInfo(SimpleEarInfo simpleEarInfo) {
        // Stays -1, so no scene key is added, unless code 2, 5, 6 or 7 passes the isSpecialTypeA
        // check; those codes set it to 1, 2, 3 or 4.
        int type = -1;
        if (this.oldType != newType) {
            String str = String.valueOf(newType);
            HashMap<String, String> commonParams = EarUtils.buildCommonParams(simpleEarInfo);
            commonParams.put("type", str);
            DeviceHelper.reportEventImmediate("A102|10049", commonParams);
        }

        if (newType == 0) {
            String str = "";
            // Codes 2, 5, 6 and 7 all report type 11 and differ only in the scene value, and
            // unknown codes leave the type empty so the key is left out. Example: sceneCode 5 with
            // an accepted sceneValue gives type 11 and scene 2.
            switch (this.sceneCode) {
                case 0:
                    str = "12";
                    break;
                case 1:
                    str = "13";
                    break;
                case 2:
                    str = "11";
                    if (DeviceHelper.isSpecialTypeA(sceneValue)) {
                        type = 1;
                    }
                    break;
                case 3:
                    str = "10";
                    break;
                case 4:
                    str = "14";
                    break;
                case 5:
                    str = "11";
                    if (DeviceHelper.isSpecialTypeA(sceneValue)) {
                        type = 2;
                    }
                    break;
                case 6:
                    str = "11";
                    if (DeviceHelper.isSpecialTypeA(sceneValue)) {
                        type = 3;
                    }
                    break;
                case 7:
                    str = "11";
                    if (DeviceHelper.isSpecialTypeA(sceneValue)) {
                        type = 4;
                    }
                    break;
                default:
                    str = "";
            }
            HashMap params = EarUtils.buildCommonParams(simpleEarInfo);
            if (!TextUtils.isEmpty(str)) {
                params.put("type", str);
            }
            if (type >= 0) {
                params.put("scene", String.valueOf(type));
            }

            // A reason of zero or below is left out of the params.
            if (this.dismissReason > 0) {
                params.put("dismissReason", String.valueOf(this.dismissReason));
            }
            // The event is skipped only when the common params came back empty and no key was
            // added above.
            if (params.size() != 0) {
                DeviceHelper.reportEventImmediate("A102|10050", params);
            }
        }
    }
}
