/*
 * One receiver class serving two roles, chosen by mode. In mode 0 it serves the adapter service:
 * an inner-app or third-app access action triggers manager initialisation, and the Bluetooth
 * adapter switching off stops the service. Any other mode handles the "do not remind" action of
 * the box foreign-matter notification. That path dismisses notification 213, sends command 0x162
 * with a single zero byte to the earbuds, and stores false under a key built for the connected
 * device. Other actions are ignored in both modes.
 */
package app.tws.core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.service.earbud.notification.TwsNotificationManager;
import com.vivo.service.settings.EarbudSettingsManager;

import earphone.EarphoneLogManager;

import logutil.TwsLogUtils;

import util.singleton.SingletonHolder;

import app.compat.MMKVUtil;

public final class TwsBroadcastReceiver extends BroadcastReceiver {
    public final VivoAdapterService service;
    public final int mode;

    public TwsBroadcastReceiver(VivoAdapterService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                VivoAdapterService vas = this.service;
                String action;
                // A null intent or action ends mode 0 silently, while the other mode logs it.
                if (intent == null || intent.getAction() == null) {
                    return;
                }
                action = intent.getAction();
                if (action.equals("com.vivo.tws.to.vivoadapterservice.innerapp") || action.equals("com.vivo.tws.to.vivoadapterservice.thirdapp")) {
                    TwsLogUtils.logInfo("VivoAdapterService", "VivoAdapterService :=======>>>receive the access permisison from TwsApplicaion，start init the xxmanager for vivoAdapterService the acition is;  " + action + "  ;" + this);
                    EarphoneLogManager logManager = VivoAdapterService.getEarphoneLogManager();
                    // true is passed for both accepted actions, inner-app and third-app alike.
                    vas.initManagerIfPermissionGranted(true);
                    return;
                } else if (TextUtils.equals(action, "android.bluetooth.adapter.action.STATE_CHANGED") && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE) == BluetoothAdapter.STATE_OFF) {
                    vas.stopSelf();
                    return;
                }
                return;
            default:
                // This branch also needs a non-null context, unlike mode 0.
                if (intent == null || context == null || intent.getAction() == null) {
                    TwsLogUtils.logDebug("BoxForeignMatterReceiver", "onReceive intent or context is null.");
                    return;
                }
                TwsLogUtils.logDebug("BoxForeignMatterReceiver", "receive: " + intent.getAction());
                String _action = intent.getAction();
                switch (_action) {
                    case "com.vivo.tws.BOX_FOREIGN_MATTER_CLICK_NOT_REMINDER":
                        SingletonHolder.getInstance();
                        TwsNotificationManager.dismissNotification(213);
                        VivoAdapterService instance = VivoAdapterService.getInstance();
                        // With no running service, the notification has already been dismissed,
                        // but no command is sent and no setting is stored.
                        if (instance == null) {
                            TwsLogUtils.logError("BoxForeignMatterReceiver", "dealNotReminderLogic error, service is null");
                            return;
                        }
                        EarbudSettingsManager earbudSettingsManager = instance.earbudSettingsManager;
                        earbudSettingsManager.commandHelper.requestToEar(0X162, new byte[]{(byte) 0});
                        StringBuilder sb = new StringBuilder();
                        sb.append("box_foreign_matter_notification_enable");
                        // The key is the fixed prefix followed by the device MAC. When settings or
                        // attributes are absent, the bare prefix is used, so all such cases share
                        // one key.
                        sb.append((earbudSettingsManager.settings != null && earbudSettingsManager.settings.getAttr() != null) ? earbudSettingsManager.settings.getAttr().getMac() : "");
                        // Stores false under the key built above, together with a fixed id string.
                        MMKVUtil.putMultiProcessBoolean(sb.toString(), "box_foreign_matter_notification_mmapid", false);
                        return;
                    default:
                        return;
                }
        }
    }
}
