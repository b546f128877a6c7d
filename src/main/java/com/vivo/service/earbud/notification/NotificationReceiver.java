/*
 * Receives broadcasts and ignores null intents and intents with empty actions. For the dismiss
 * action it stores false under "diff_version_notification_showing" in the "update_info"
 * preferences. Every other action is only logged.
 */
package com.vivo.service.earbud.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.dongle2.EarUtils;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";

    private static final boolean LOG_METHODS = true;

    public static final String INTENT_DIFF_VERSION_NOTIFICATION_DISMISS = "com.vivo.DIFF_VERSION_DISSMISS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            EarUtils.logInfo(TAG, "onReceive", "empty intent=" + intent);
            return;
        }
        String action = intent.getAction();
        EarUtils.logInfo(TAG, "onReceive", "receive action=" + action);
        if (INTENT_DIFF_VERSION_NOTIFICATION_DISMISS.equals(action)) {
            // Any context reaches the same private preferences file by name.
            final Context appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences("update_info", Context.MODE_PRIVATE);
            // apply writes in the background, so onReceive returns without waiting for the disk.
            prefs.edit().putBoolean("diff_version_notification_showing", false).apply();
        }
    }
}
