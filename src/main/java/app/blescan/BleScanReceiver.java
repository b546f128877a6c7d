/*
 * Routes system broadcasts to TwsBleScanManager. Type 0 waits for one config-update action and
 * then runs TaskRunnable kind 4 with the manager on the TaskExecutor. Any other type handles
 * headset and A2DP connection changes by passing them to onA2dpStateChanged, and handles Wi-Fi
 * state changes itself. A Wi-Fi change updates the manager's wifiConnected flag and, only if that
 * flag flipped, reschedules the manager's handler.
 */
package app.blescan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Handler;

import app.concurrent.TaskExecutor;
import app.dialog.TaskRunnable;
import logutil.TwsLogUtils;

public final class BleScanReceiver extends BroadcastReceiver {
    /**
     * 0 selects the config-update branch; any other value selects the connection-state branch.
     */
    public final int type;
    public final TwsBleScanManager manager;

    public BleScanReceiver(TwsBleScanManager twsBleScanManager, int i) {
        this.type = i;
        this.manager = twsBleScanManager;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0:
                if (intent != null) {
                    // Any other action, or a null intent, is ignored in this branch.
                    if ("com.vivo.daemonService.unifiedconfig.update_finish_broadcast_BleCalreNor".equals(intent.getAction())) {
                        TaskExecutor.getInstance().execute(new TaskRunnable(4, this.manager));
                        break;
                    }
                }
                break;
            default:
                if (intent != null) {
                    String action = intent.getAction();
                    if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                        // Headset and A2DP changes go to the same manager method with the whole
                        // intent.
                        TwsBleScanManager.onA2dpStateChanged(this.manager, intent);
                    } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                        TwsBleScanManager.onA2dpStateChanged(this.manager, intent);
                    } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                        TwsBleScanManager twsBleScanManager = this.manager;
                        Handler handler = twsBleScanManager.handler;
                        // Taken before the update so the check further down can tell whether this
                        // broadcast changed the state.
                        boolean zIsWifiConnected = twsBleScanManager.isWifiConnected();
                        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                        // Without the networkInfo extra the flag is not touched, so nothing is
                        // rescheduled.
                        if (networkInfo != null) {
                            NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
                            try {
                                // Only CONNECTED and DISCONNECTED set the flag. States in between,
                                // such as CONNECTING, keep the old value.
                                if (detailedState == NetworkInfo.DetailedState.CONNECTED) {
                                    twsBleScanManager.wifiConnected = true;
                                } else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                                    twsBleScanManager.wifiConnected = false;
                                }
                            } catch (Exception e) {
                                TwsLogUtils.logErrorWithThrowable("TwsSelfBleScanManager", "updateWifiState, e = ", e);
                            }
                        }
                        // For example, a flag of false followed by a CONNECTED broadcast gives
                        // true, which differs, so the handler is rescheduled. A second CONNECTED
                        // broadcast changes nothing and sends nothing.
                        if (zIsWifiConnected != twsBleScanManager.isWifiConnected()) {
                            TwsLogUtils.logDebug("TwsSelfBleScanManager", "onReceive wifi change to state:" + twsBleScanManager.isWifiConnected());
                            try {
                                if ("SAMSUNG".equals(TwsBleScanManager.productSolution)) {
                                    if (twsBleScanManager.isWifiConnected() && twsBleScanManager.isBtConnected()) {
                                        // With both links up, only message 2 stays queued.
                                        handler.removeMessages(1);
                                        handler.removeMessages(2);
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        // If either link is down, pending messages are dropped and
                                        // message 1 is sent with arg1 = 1 and arg2 = 0.
                                        handler.removeMessages(2);
                                        handler.removeMessages(1);
                                        handler.sendMessage(handler.obtainMessage(1, 1, 0));
                                    }
                                }
                            } catch (Exception e2) {
                                TwsLogUtils.logError("TwsSelfBleScanManager", "handleWifiConnectionStateChanged, e = " + e2);
                            }
                        }
                    }
                    break;
                }
                break;
        }
    }
}
