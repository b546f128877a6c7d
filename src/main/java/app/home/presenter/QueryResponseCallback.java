/*
 * Routes the replies to several queries, each delivered through Request2.onFailure, by the type
 * given at construction. Type 0 schedules HomeTask 11 after 150 ms. Type 1 parses the earbud
 * status and drives the fragment's temperature display. Type 2 stores a parsed OTA state and posts
 * a status update. Any other type stores a SimpleEarInfo on the presenter and reports an analytics
 * event. The branches share the presenter's gson, handler and receiver.
 */
package app.home.presenter;

import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.home.bean.TemperatureStatus;

import java.util.HashMap;

import app.analytics.DeviceHelper;
import app.compat.TwsCompatUtils;
import app.core3.Listener;
import app.earbud3.EarUtils;
import home.HomeFragment;
import io.messages.Request2;
import logutil.TwsLogUtils;

public final class QueryResponseCallback extends Request2 {
    /**
     * Selects the branch in onFailure: 0, 1 or 2, with any other value falling to default.
     */
    public final int type;
    public final HomePresenter presenter;

    public QueryResponseCallback(HomePresenter owner, HomeUiHandler handler, int type) {
        super(4, handler);
        this.type = type;
        this.presenter = owner;
    }

    @Override
    public final void onFailure(String data) {
        switch (type) {
            case 0: {
                HomePresenter p = this.presenter;
                LogJoiner.l("onResponseToUI, REMOVE_DONGLE_DEVICE: ", data, "HomePresenter");
                // The task runs 150 ms later on the presenter's handler rather than at once.
                p.handler.postDelayed(new HomeTask(p, 11), 150L);
                break;
            }
            case 1: {
                TwsLogUtils.logInfo("HomePresenter", "onResponse result: " + data);
                // An empty reply shows NOT_WEAR. The same fallback is used for a null status, a
                // parse error and neither earbud in the ear.
                if (TextUtils.isEmpty(data)) {
                    Object listener = this.presenter.receiver;
                    // The receiver may be null here, so the update is skipped rather than cast.
                    if (listener != null) {
                        ((HomeFragment) (Listener) listener).updateTemperature(TemperatureStatus.NOT_WEAR, 0L, -1L, null);
                    }
                } else {
                    try {
                        EarbudStatus earbudStatus = new Gson().fromJson(data, EarbudStatus.class);
                        if (earbudStatus == null) {
                            TwsLogUtils.logError("HomePresenter", "onResponse status is null !");
                            Object listener = this.presenter.receiver;
                            if (listener != null) {
                                ((HomeFragment) (Listener) listener).updateTemperature(TemperatureStatus.NOT_WEAR, 0L, -1L, null);
                            }
                            break;
                        } else {
                            int earState = earbudStatus.getEarState();
                            // EarUtils tests bits 2 and 3 of earState; they are logged as the left
                            // and right in-ear flags.
                            boolean checkBit2 = EarUtils.isBit2Set(earState);
                            boolean checkBit3 = EarUtils.isBit3Set(earState);
                            TwsLogUtils.logDebug("HomePresenter", "leftInEar: " + checkBit2 + ", rightInEar：" + checkBit3);
                            // One earbud in the ear is enough to start detection.
                            if (checkBit2 || checkBit3) {
                                Listener listener = (Listener) this.presenter.receiver;
                                ((HomeFragment) listener).updateTemperature(TemperatureStatus.DETECTING, 0L, -1L, null);
                                // The temperature request follows the DETECTING state, so the
                                // display shows detection while the reading is pending.
                                HomePresenter.requestTemperature(this.presenter);
                            } else {
                                Object listener = this.presenter.receiver;
                                if (listener != null) {
                                    ((HomeFragment) (Listener) listener).updateTemperature(TemperatureStatus.NOT_WEAR, 0L, -1L, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A Gson parse error is logged, and the display falls back to NOT_WEAR.
                        TwsLogUtils.logErrorWithThrowable("HomePresenter", "onResponse: ", e);
                        Object listener = this.presenter.receiver;
                        if (listener != null) {
                            ((HomeFragment) (Listener) listener).updateTemperature(TemperatureStatus.NOT_WEAR, 0L, -1L, null);
                        }
                    }
                }
                break;
            }
            case 2: {
                HomePresenter p = this.presenter;
                LogJoiner.u("GET_STATE => onResponse:", data, "HomePresenter");
                try {
                    OtaState ota = p.gson.fromJson(data, OtaState.class);
                    // With no device the reply is ignored. With a device, the status update is
                    // posted even when the OTA state is null or not stored.
                    if (TwsCompatUtils.hasDevice(p.getHomeDeviceBean2())) {
                        // The OTA state is stored only when the earbud status says its info came
                        // from the earbud.
                        if (ota != null && p.getHomeDeviceBean2().getEarbudStatus() != null && p.getHomeDeviceBean2().getEarbudStatus().getInfoFromEarBud()) {
                            p.getHomeDeviceBean2().setOtaState(ota);
                            // Saved against the device address, so each device keeps its own OTA
                            // state.
                            TwsCompatUtils.saveOtaState(p.hostActivity, p.getHomeDeviceBean2().getDevice().getAddress(), ota);
                        }
                        p.postStatusUpdate();
                    }
                    break;
                } catch (Exception e) {
                    TwsLogUtils.logDebugWithThrowable("HomePresenter", "GET_STATE => onResponse:", e);
                    break;
                }
            }
            default: {
                HomePresenter p = this.presenter;
                try {
                    SimpleEarInfo earInfo = p.gson.fromJson(data, SimpleEarInfo.class);
                    if (earInfo != null) {
                        p.earInfo = earInfo;
                        String detailFrom = p.detailFrom;
                        HashMap params = EarUtils.buildCommonParams(earInfo);
                        // A null detailFrom is reported as "7".
                        params.put("from", detailFrom == null ? "7" : detailFrom);
                        DeviceHelper.reportEventImmediate("A102|10055", params);
                    }
                    // return and break have the same effect here, because nothing follows the
                    // switch.
                    return;
                } catch (Exception e) {
                    // A parse error leaves the previous earInfo on the presenter in place.
                    TwsLogUtils.logErrorWithThrowable("HomePresenter", "parse SimpleEarInfo failed", e);
                    break;
                }
            }
        }
    }
}
