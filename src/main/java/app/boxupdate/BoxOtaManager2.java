/*
 * Holds the state for a charging-case upload and starts the upload once the earbuds report in.
 * Each EarbudStatusEvent is copied into the shared earbudStatus, which BoxOtaCheckTask also reads.
 * On an is_from_earbud_changed event, a pending check is cancelled and, if isReadyForBoxUpload
 * passes, the upload is started through the listener; with no check pending, the retry task is
 * rescheduled instead.
 */
package app.boxupdate;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Handler;

import com.vivo.tws.bean.EarbudStatus;

import org.greenrobot.eventbus.Subscribe;

import app.bluetooth.profile.EarbudConnectionManager;

import app.earbud.EarbudStatusManager;

import app.tws.event.EarbudStatusEvent;

import app.bluetooth5.ConnectionState;

import logutil.TwsLogUtils;

public final class BoxOtaManager2 {
    public BatteryManager batteryManager;
    public String boxModel;
    public String boxVersion;
    /**
     * Volatile because BoxOtaCheckTask mode 0 clears it from a posted Runnable, while the event
     * handler reads and clears it here.
     */
    public volatile boolean checkPending;
    public EarbudConnectionManager gaiaManager;
    public EarbudStatus earbudStatus;
    public Context context;
    public Handler handler;
    public BoxOtaCheckTask checkTask;
    public BoxOtaCheckTask retryTask;
    public BoxOtaManager listener;
    public EarbudStatusManager upgradeTimer;
    /** Upload percentage last logged, so progress is logged once per whole percent. */
    public double previousPercentage;

    /**
     * All three must hold: GAIA connected, phone at 20 percent or more, and both earbuds at 20 or
     * more. An absent earbud reads -1, which makes the minimum -1, so the upload is refused.
     */
    public final boolean isReadyForBoxUpload() {
        ConnectionState gaiaState = this.gaiaManager.connectionStateHolder.getState();
        if (gaiaState != ConnectionState.CONNECTED) {
            TwsLogUtils.logError("ChargeCaseUpgradeHelper->BoxOtaManager", "isReadyForBoxUpload error not connected or gaia is not ready");
            return false;
        }

        int phoneBatteryLevel = this.batteryManager.getIntProperty(4);
        if (phoneBatteryLevel < 20) {
            TwsLogUtils.logError("ChargeCaseUpgradeHelper->BoxOtaManager", "isReadyForBoxUpload error low power on phone");
            return false;
        }

        if (Math.min(this.earbudStatus.getLeftBattery(), this.earbudStatus.getRightBattery()) < 20) {
            TwsLogUtils.logError("ChargeCaseUpgradeHelper->BoxOtaManager", "isReadyForBoxUpload error low power on battery");
            return false;
        }
        return true;
    }

    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent event) {
        this.earbudStatus.cloneFrom(event.status);
        String type = event.type;
        if ("is_from_earbud_changed".equals(type)) {
            if (this.checkPending) {
                this.checkPending = false;
                this.handler.removeCallbacks(this.checkTask);
                if (isReadyForBoxUpload()) {
                    BoxOtaManager boxOtaManager = this.listener;
                    boxOtaManager.startBoxOta(boxModel, boxVersion);
                }
            } else {
                // Removing first keeps at most one retry queued, so a burst of events leaves a
                // single retry 5 s after the last one.
                this.handler.removeCallbacks(this.retryTask);
                this.handler.postDelayed(this.retryTask, 5000L);
            }
        }
    }
}
