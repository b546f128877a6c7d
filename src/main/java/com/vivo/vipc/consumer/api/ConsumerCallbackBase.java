/*
 * Adapts the full consumer callbacks to simpler hooks. Each interface method logs every argument,
 * then calls a same-named overload that keeps only the producer package name and the entities or
 * row id. The short overloads do nothing here, so a subclass overrides only the ones it needs and
 * still gets the logging.
 */
package com.vivo.vipc.consumer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

public class ConsumerCallbackBase extends DatabaseActionCallBackBase implements ConsumerCallback {

    private static final String TAG = "ConsumerCallbackBase";

    public ConsumerCallbackBase() {
        super(TAG);
    }

    @Override
    public void onNewNotification(int actionId, String producerPkgName, String modulePath, String notificationId,
                                  ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "onNewNotification: actionId=" + actionId + ",producerPkgName=" + producerPkgName
                + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        // actionId, modulePath and notificationId are dropped here; a subclass that needs them
        // must override the full method instead.
        onNewNotification(producerPkgName, entities);
    }

    /**
     * Empty hook, reached through the full onNewNotification after it logs, so overriding it does
     * not skip the log.
     */
    public void onNewNotification(String producerPkgName, ArrayList<NotificationTableEntity> entities) {
    }

    @Override
    public void onNotificationRemoved(int actionId, String producerPkgName, String modulePath, long id) {
        LogUtils.d(TAG, "onNotificationRemoved: actionId=" + actionId + ",producerPkgName=" + producerPkgName
                + ",modulePath=" + modulePath + ",id=" + id);
        // A removal carries only the long row id and no entities, so this hook receives the id
        // alone.
        onNotificationRemoved(producerPkgName, id);
    }

    public void onNotificationRemoved(String producerPkgName, long id) {
    }

    @Override
    public void onNotificationUpdated(int actionId, String producerPkgName, String modulePath, String notificationId,
                                      ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "onNotificationUpdated: actionId=" + actionId + ",producerPkgName=" + producerPkgName
                + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        onNotificationUpdated(producerPkgName, entities);
    }

    /**
     * Empty by default, like the other short hooks; the update path mirrors the new-notification
     * path.
     */
    public void onNotificationUpdated(String producerPkgName, ArrayList<NotificationTableEntity> entities) {
    }
}
