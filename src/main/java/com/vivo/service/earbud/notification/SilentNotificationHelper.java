/*
 * Gives the base class a low-importance channel (2, IMPORTANCE_LOW) with no lights or vibration,
 * whose id matches NotificationChannelId.SILENT_CHANNEL.
 */
package com.vivo.service.earbud.notification;

public class SilentNotificationHelper extends BaseNotificationHelper {
    private static final String CHANNEL_NAME = "silent";

    @Override
    public String getChannel() {
        return "com.vivo.tws.notification.silent";
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public int getImportance() {
        return 2;
    }

    @Override
    public boolean enableLights() {
        return false;
    }

    @Override
    public boolean enableVibration() {
        return false;
    }
}
