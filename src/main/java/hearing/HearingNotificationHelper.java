/*
 * Holds, as a lazily created singleton, the earbud device the hearing notification refers to and a
 * flag telling whether that notification is up. updateEarAddress copies the device from the
 * adapter service's bleHelper into mDevice; showNotification then puts mDevice into three pending
 * intents (tap, the "don't remind" action, swipe-away) and posts them under notification id 210.
 * Calling showNotification before updateEarAddress sends whatever device was stored earlier,
 * possibly null. HearingReceiver handles the two broadcasts and resets the flag.
 */
package hearing;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;

import app.earbud.EarbudStatusManager;
import app.earbud3.EarUtils;
import app.compat.ViewUtils;
import context.AppContextHolder;
import logutil.TwsLogUtils;
import logging.LogHelper;

import java.util.HashMap;

public final class HearingNotificationHelper {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile HearingNotificationHelper sInstance;
    public BluetoothDevice mDevice;
    /**
     * showNotification does not set this; HearingReceiver clears it, and handleDeviceDisconnected
     * reads it to decide whether to record an interrupted notification.
     */
    public boolean mNotificationShown = false;

    public static HearingNotificationHelper getInstance() {
        if (sInstance == null) {
            synchronized (HearingNotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new HearingNotificationHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * silent picks the silent channel instead of heads-up; reason 2 selects a different title
     * string, and reason is also stored in the tap intent as extra_from_click_notification.
     */
    public final void showNotification(int reason, boolean silent) {
        LogHelper.logBoolean("showNotification: ", "HearingNotificationHelp", silent);
        String channelId;
        if (silent) {
            channelId = "com.vivo.tws.notification.silent";
        } else {
            channelId = "com.vivo.tws.notification.headsup";
        }
        Intent contentIntent = new Intent();
        contentIntent.setPackage(AppContextHolder.context.getApplicationContext().getPackageName());
        contentIntent.setAction("com.vivo.tws.Hearing_ACTION");
        // NEW_TASK | CLEAR_TOP | SINGLE_TOP
        contentIntent.setFlags(872415232);
        contentIntent.putExtra("device", mDevice);
        contentIntent.putExtra("extra_from_click_notification", reason);
        // All three pending intents use request code 0 with FLAG_UPDATE_CURRENT; the two
        // broadcasts stay distinct because their actions differ, and each repeat call overwrites
        // the stored extras, so the newest mDevice wins.
        PendingIntent contentPendingIntent = EarUtils.getActivityPendingIntent(
                AppContextHolder.context.getApplicationContext(), 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent notReminderIntent = new Intent("com.vivo.tws.Hearing_CLICK_NOT_REMINDER");
        notReminderIntent.setPackage(AppContextHolder.context.getApplicationContext().getPackageName());
        notReminderIntent.putExtra("device", mDevice);
        PendingIntent actionPendingIntent = EarUtils.getBroadcastPendingIntent(
                AppContextHolder.context.getApplicationContext(), 0, notReminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent deleteIntent = new Intent();
        deleteIntent.setPackage(AppContextHolder.context.getApplicationContext().getPackageName());
        deleteIntent.setAction("com.vivo.tws.Hearing_DISMISS");
        deleteIntent.putExtra("device", mDevice);
        PendingIntent deletePendingIntent = EarUtils.getBroadcastPendingIntent(
                AppContextHolder.context.getApplicationContext(), 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VivoAdapterService service = VivoAdapterService.getInstance();
        // Without a running service nothing is posted and nothing is logged.
        if (service != null) {
            HashMap<String, Object> map = new HashMap<>();
            if (reason == 2) {
                map.put("title", AppContextHolder.context.getApplicationContext().getString(2131821919));
            } else {
                map.put("title", AppContextHolder.context.getApplicationContext().getString(2131822044));
            }
            map.put("message", AppContextHolder.context.getApplicationContext().getString(2131822043));
            map.put("content_intent", contentPendingIntent);
            map.put("action_title", AppContextHolder.context.getApplicationContext().getString(2131821362));
            map.put("action_intent", actionPendingIntent);
            map.put("auto_cancel", Boolean.FALSE);
            map.put("delete_intent", deletePendingIntent);
            // 210 is the hearing notification id
            service.twsNotificationManager.show(channelId, 210, map);
        }
    }

    /**
     * Leaves mDevice unchanged when the service or its bleHelper is missing; the log masks the
     * address before printing it.
     */
    public final void updateEarAddress() {
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logDebug("HearingNotificationHelp", "VivoAdapterService null");
            return;
        }
        EarbudStatusManager bleHelper = service.bleHelper;
        if (bleHelper == null) {
            TwsLogUtils.logDebug("HearingNotificationHelp", "EarbudStatusManager null");
            return;
        }
        mDevice = bleHelper.getMacDevice();
        TwsLogUtils.logDebug("HearingNotificationHelp",
                "updateEarAddress: " + ViewUtils.maskBluetoothAddress(mDevice));
    }
}
