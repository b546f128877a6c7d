/*
 * Creates one notification channel from settings that subclasses supply, then builds and posts
 * notifications in that channel from a map of optional values. init must run first: it sets
 * mContext and mNotifyManager, which notify, dismiss and onTerminate all use. init reads the
 * channel id, name, importance, lights and vibration once, and notify posts under the same id from
 * getChannel. notify turns each NotificationParam key it finds into a builder call and adds a
 * summary-icon extra. It then builds the notification, applies the no-clear flag to the result,
 * and posts it under the caller's id, which dismiss later cancels.
 */
package com.vivo.service.earbud.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import logutil.TwsLogUtils;

import java.util.HashMap;

public abstract class BaseNotificationHelper implements INotificationHelper {

    private static final String TAG = "BaseNotificationHelper";

    /**
     * Set by init and null until then, so any other method called earlier fails on this field.
     */
    protected NotificationManager mNotifyManager;

    protected Context mContext;

    @Override
    public void dismiss(int notificationId) {
        // Removes only the notification posted under the same id.
        mNotifyManager.cancel(notificationId);
    }

    @Override
    public void init(Context context) {
        mContext = context;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id here is the one notify passes to the builder, so every notification from
        // this helper lands in this channel.
        NotificationChannel notificationChannel = new NotificationChannel(getChannel(), getChannelName(),
                getImportance());
        notificationChannel.enableLights(enableLights());
        // The red colour is used only when enableLights returns true.
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(enableVibration());
        notificationChannel.setShowBadge(true);
        // Public visibility shows the full content on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotifyManager.createNotificationChannel(notificationChannel);
    }

    @Override
    public void notify(int notificationId, HashMap<String, Object> parameters) {
        Context appContext = this.mContext;
        String channelId = getChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId);

        Icon icon = null;
        // Declared outside the null check because it is applied to the built notification after
        // the builder is done.
        boolean noClear = false;
        if (parameters != null) {
            // Only a non-null android Icon is accepted; a value of any other type falls back to
            // the default icon below.
            if (parameters.containsKey(INotificationHelper.NotificationParam.ICON) && parameters.getOrDefault(INotificationHelper.NotificationParam.ICON, null) != null && parameters.getOrDefault(INotificationHelper.NotificationParam.ICON, null) instanceof Icon) {
                icon = (Icon) parameters.getOrDefault(INotificationHelper.NotificationParam.ICON, null);
            }
            IconCompat iconCompat;
            if (icon != null) {
                // A resource icon is resolved against the package that owns the resource.
                try {
                    iconCompat = IconCompat.createFromIcon(this.mContext, icon);
                } catch (Resources.NotFoundException e) {
                    // A missing resource makes notify throw before anything is posted.
                    throw new IllegalArgumentException("Icon resource cannot be found");
                }
            } else {
                iconCompat = IconCompat.createWithResource(this.mContext, 2131232364);
            }

            builder.setSmallIcon(iconCompat);

            // A missing title or message becomes an empty string; present values must be
            // CharSequence or the cast throws.
            builder.setContentTitle((CharSequence) parameters.getOrDefault(INotificationHelper.NotificationParam.TITLE, ""));
            builder.setContentText((CharSequence) parameters.getOrDefault(INotificationHelper.NotificationParam.MESSAGE, ""));
            builder.setWhen(System.currentTimeMillis());

            // Defaults to true, so tapping removes the notification unless the caller passes
            // false.
            boolean autoCancel = (boolean) parameters.getOrDefault(INotificationHelper.NotificationParam.AUTO_CANCEL, true);
            builder.setAutoCancel(autoCancel);

            // The message is also kept as big text, so the expanded view shows it in full.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText((CharSequence) parameters.getOrDefault(INotificationHelper.NotificationParam.MESSAGE, "")));

            // When both values are absent, setProgress(0, 0, false) shows no progress bar.
            // For example, max 100 and progress 40 show a bar filled to 40%.
            int maxProgress = (Integer) parameters.getOrDefault(INotificationHelper.NotificationParam.MAX_PROGRESS, 0);
            // Both values must be Integer when present.
            int pressProgress = (Integer) parameters.getOrDefault(INotificationHelper.NotificationParam.PROGRESS, 0);
            builder.setProgress(maxProgress, pressProgress, false);
            builder.setShowWhen(true);

            // Set only when the key exists; a null value under the key sets a null intent.
            if (parameters.containsKey(INotificationHelper.NotificationParam.CONTENT_INTENT)) {
                builder.setContentIntent((PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.CONTENT_INTENT, null));
            }

            boolean ongoing = false;
            // Read only when the value is a Boolean. A true value also blocks the delete intent
            // below.
            if (parameters.containsKey(INotificationHelper.NotificationParam.ONGOING) && (parameters.getOrDefault(INotificationHelper.NotificationParam.ONGOING, false) instanceof Boolean)) {
                ongoing = (Boolean) parameters.getOrDefault(INotificationHelper.NotificationParam.ONGOING, false);
                if (ongoing) {
                    builder.setOngoing(true);
                }
            }

            // Read here but applied at the flags step after build.
            if (parameters.containsKey(INotificationHelper.NotificationParam.NO_CLEAR) && (parameters.getOrDefault(INotificationHelper.NotificationParam.NO_CLEAR, false) instanceof Boolean)) {
                noClear = (Boolean) parameters.getOrDefault(INotificationHelper.NotificationParam.NO_CLEAR, false);
            }

            // Ongoing notifications get no delete intent. For example, ONGOING true together with
            // DELETE_INTENT leaves the delete intent unset.
            if (parameters.containsKey(INotificationHelper.NotificationParam.DELETE_INTENT) && !ongoing) {
                builder.setDeleteIntent((PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.DELETE_INTENT, null));
            }

            // Both the intent key and the title key must be present. No action carries remote
            // inputs.
            if (parameters.containsKey(INotificationHelper.NotificationParam.ACTION_INTENT) && parameters.containsKey(INotificationHelper.NotificationParam.ACTION_TITLE)) {
                String actionTitle = (String) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION_TITLE, "");
                PendingIntent pendingIntent = (PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION_INTENT, null);
                // An icon id of 0 adds the button with no icon.
                builder.addAction(0, actionTitle, pendingIntent);
            }

            // The same rule applies to the second pair. When both pairs are given, the buttons
            // appear in the order they are added.
            if (parameters.containsKey(INotificationHelper.NotificationParam.ACTION2_INTENT) && parameters.containsKey(INotificationHelper.NotificationParam.ACTION2_TITLE)) {
                String actionTitle = (String) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION2_TITLE, "");
                PendingIntent pendingIntent = (PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION2_INTENT, null);
                builder.addAction(0, actionTitle, pendingIntent);
            }

            Bundle param = null;
            if (parameters.containsKey(INotificationHelper.NotificationParam.EXTRA)) {
                // Must be a Bundle. setExtras replaces the builder's extras, so it has to come
                // before the addExtras call below or the summary key would be lost.
                param = (Bundle) parameters.getOrDefault(INotificationHelper.NotificationParam.EXTRA, null);
            }
            if (param != null)
                builder.setExtras(param);
        }
        // Runs even when parameters is null, so the extra below is added to every notification.
        TwsLogUtils.logDebug(TAG, "notify is adapting android VERSION_CODES.O");
        Bundle bundle2 = new Bundle();
        // A fixed resource id stored under this key in every notification's extras.
        bundle2.putInt("vivo.summaryIconRes", 2131232148);
        builder.addExtras(bundle2);

        Notification build = builder.build();
        if (noClear) {
            // OR keeps the flags the builder already set, such as ongoing or auto cancel, and adds
            // no-clear so clear-all leaves this notification.
            build.flags |= Notification.FLAG_NO_CLEAR;
        }
        // Posting with an id that is already shown replaces that notification.
        mNotifyManager.notify(notificationId, build);
    }

    @Override
    public void onTerminate() {
        TwsLogUtils.logInfo(TAG, "onTerminate");
        // cancelAll removes every notification this app has posted, including those from other
        // helpers' channels.
        mNotifyManager.cancelAll();
    }

    /**
     * The four hooks below are read only by init when it creates the channel.
     */
    public abstract boolean enableLights();

    public abstract boolean enableVibration();

    public abstract String getChannelName();

    public abstract int getImportance();
}
