/*
 * Gives the base class a high-importance channel (4, IMPORTANCE_HIGH) with lights on and vibration
 * off, whose id matches NotificationChannelId.HEADS_UP_CHANNEL.
 */
package com.vivo.service.earbud.notification;

public class HeadsUpNotificationHelper extends BaseNotificationHelper {
    private static final String CHANNEL_NAME = "heads-up";

    @Override
    public String getChannel() {
        return "com.vivo.tws.notification.headsup";
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public int getImportance() {
        return 4;
    }

    @Override
    public boolean enableLights() {
        return true;
    }

    @Override
    public boolean enableVibration() {
        return false;
    }
}
