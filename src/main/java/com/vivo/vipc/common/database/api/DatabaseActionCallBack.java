/*
 * Declares the results handed back from background database work. There is one method for each
 * kind of finished action on modules or notifications, one for errors, and two for producers
 * becoming available or unavailable. Module results carry the type, package name and module path.
 * Notification results carry the producer package, module path and notification id.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

import java.util.ArrayList;

/**
 * Told the results of database actions run in the background, each with the action id and the
 * reason that triggered it.
 */
public interface DatabaseActionCallBack {

    /**
     * Receives both an Exception and an Error parameter, so either kind of failure can be passed
     * to the listener.
     */
    void onDatabaseError(int actionId, int triggeredReason, Exception exception, Error error);

    void onDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowDeleted);

    void onGetModulesDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities);

    void onGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities);

    void onInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, Uri resultUri);

    /**
     * Unlike every other method here, takes a source in place of an action id and trigger reason.
     */
    void onProducerAvailable(int source, String producerPkgName);

    /**
     * Takes the source as well as the action id and trigger reason, where onProducerAvailable has
     * only the source.
     */
    void onProducerUnavailable(int source, int actionId, int triggeredReason, String producerPkgName);

    void onRegisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, Uri resultUri);

    void onUnregisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowDeleted);

    void onUpdateModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowUpdated);

    void onUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowUpdated);
}
