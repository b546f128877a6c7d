/*
 * Callback whose notification methods each get the action id and the producer's package and module
 * path, besides the methods of DatabaseActionCallBack.
 */
package com.vivo.vipc.consumer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.ArrayList;

/**
 * Told by the consumer manager when producers add, remove or update notifications.
 */
public interface ConsumerCallback extends DatabaseActionCallBack {

    /**
     * New and updated notifications arrive with the notification id and their rows as entities. A
     * removal carries only the numeric id.
     */
    void onNewNotification(int actionId, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities);

    void onNotificationRemoved(int actionId, String producerPkgName, String modulePath, long id);

    void onNotificationUpdated(int actionId, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities);
}
