/*
 * Callback shared by connection and dual-connection code, with mode choosing the behaviour. As a
 * response callback, most modes only log under a tag chosen by mode, while mode 9 parses the
 * response as QuabeTraData and hands it to target. As an EarInfoReporter, mode 0 reports a connect
 * click with value 1 and every other mode reports it with 3.
 */
package app.home.presenter;

import androidx.preference.LogJoiner;

import app.earbud3.EarUtils;
import app.quabetra.QuabeTraPresenter;

import com.google.gson.Gson;
import com.vivo.tws.bean.QuabeTraData;

import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.quabetra.view.QuabeTraPreference;

import logutil.TwsLogUtils;

import vipc.helper.ResponseCallback2;

/** Shared callback for several interfaces; {@code mode} selects the behaviour. */
public final class SharedCallback implements EarInfoReporter,
        ResponseCallback2
{

    /**
     * Modes 2, 4, 5, 6 and 9 have their own response branch; all other modes, including 0, take
     * the default QuabeTraPreference log line.
     */
    public final int mode;
    /** The presenter that mode 9 hands the dual-connection data to; null in the other modes. */
    public final QuabeTraPresenter target;

    /**
     * Leaves target null, so mode 9, which calls target, needs the two-argument constructor.
     */
    public SharedCallback(int mode) {
        this(mode, null);
    }

    public SharedCallback(int mode, QuabeTraPresenter target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onResponse(String response) {
        switch (this.mode) {
            case 2:
                LogJoiner.u("MEASURE_TEMPERATURE: request temperature from earphone\uff1a", response, "HomePresenter");
                break;
            case 4:
                TwsLogUtils.logDebug("QuabeTraPresenter", "connect: onResponse");
                break;
            case 5:
                LogJoiner.u("refreshPreferenceView SHOW_DEEP_X_DIALOG onResponse: ", response, "HomeFragment");
                break;
            case 9:
                // Null data is ignored and malformed JSON is logged and dropped.
                TwsLogUtils.logInfo("QuabeTraPresenter", "getDualConnectData " + response);
                if (response == null) {
                    break;
                }
                try {
                    // Parsing and the update share one try block, so an exception thrown inside
                    // updateQuabeTraData is also caught and logged as a parse failure.
                    this.target.updateQuabeTraData(new Gson().fromJson(response, QuabeTraData.class));
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("QuabeTraPresenter", "parse  failed", e);
                }
                break;
            case 6:
                int i = BluetoothDevicePreference.class.getModifiers();
                TwsLogUtils.logDebug("BluetoothDevicePreference", "connect: onResponse");
                break;
            default:
                int i2 = QuabeTraPreference.DEFAULT_VALUE;
                TwsLogUtils.logDebug("QuabeTraPreference", "connect: onResponse");
        }
    }

    @Override
    public void reportInfo(SimpleEarInfo simpleEarInfo) {
        // Only mode 0 passes 1 to reportAppConnectClick; every other mode passes 3.
        switch (this.mode) {
            case 0:
                EarUtils.reportAppConnectClick(simpleEarInfo, 1);
                return;
            default:
                EarUtils.reportAppConnectClick(simpleEarInfo, 3);
        }
    }
}
