/*
 * Logs each database action callback to the debug log, with every argument written as name=value,
 * and does nothing else: no state changes and no return values. The constructors choose a single
 * tag, which all callbacks share. Because the class is not final, a subclass can override only the
 * events it cares about and inherit logging for the rest.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

public class DatabaseActionCallBackBase implements DatabaseActionCallBack{

    private final static String TAG = "DatabaseActionCallBackBase";
    /**
     * Set once in a constructor and never changed. It is the log tag for every callback, so all
     * output from one instance appears under a single tag.
     */
    private final String mTag;


    /**
     * String concatenation turns a null exception or error into the text "null", so this callback
     * does not throw on missing arguments.
     */
    @Override
    public void onDatabaseError(int actionId, int triggeredReason, Exception exception, Error error) {
        LogUtils.d(mTag, "onDatabaseError: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",exception=" + exception + ",error=" + error);
    }

    /**
     * The deletion result is logged as a plain number. A rowDeleted of zero is logged the same way
     * as any other count, with no special handling.
     */
    @Override
    public void onDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowDeleted) {
        LogUtils.d(mTag, "onDeleteNotificationDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",rowDeleted=" + rowDeleted);
    }

    /**
     * The entities list is logged through its toString, which prints each entity in turn. A large
     * result set therefore produces a long single log line.
     */
    @Override
    public void onGetModulesDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities) {
        LogUtils.d(mTag, "onGetModulesDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",type=" + type + ",pkgName=" + pkgName + ",modulePath=" + modulePath + ",entities=" + entities);
    }

    @Override
    public void onGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(mTag, "onGetNotificationsDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
    }

    @Override
    public void onInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, Uri resultUri) {
        LogUtils.d(mTag, "onInsertNotificationDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",resultUri=" + resultUri);
    }

    /**
     * Unlike the other callbacks, this one carries no actionId or triggeredReason, only the source
     * and the package name.
     */
    @Override
    public void onProducerAvailable(int source, String producerPkgName) {
        LogUtils.d(mTag, "onProducerAvailable: source=" + source + ",producerPkgName=" + producerPkgName);
    }

    @Override
    public void onProducerUnavailable(int source, int actionId, int triggeredReason, String producerPkgName) {
        LogUtils.d(mTag, "onProducerUnavailable: source=" + source + ",actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",producerPkgName=" + producerPkgName);
    }

    @Override
    public void onRegisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, Uri resultUri) {
        LogUtils.d(mTag, "onRegisterModuleDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",type=" + type + ",pkgName=" + pkgName + ",modulePath=" + modulePath + ",resultUri=" + resultUri);
    }

    @Override
    public void onUnregisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowDeleted) {
        LogUtils.d(mTag, "onUnregisterModuleDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",type=" + type + ",pkgName=" + pkgName + ",modulePath=" + modulePath + ",rowDeleted=" + rowDeleted);
    }

    /**
     * Like the other update and delete callbacks, this logs the affected row count as passed in
     * and does not check it.
     */
    @Override
    public void onUpdateModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowUpdated) {
        LogUtils.d(mTag, "onUpdateModuleDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",type=" + type + ",pkgName=" + pkgName + ",modulePath=" + modulePath + ",rowUpdated=" + rowUpdated);
    }

    @Override
    public void onUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowUpdated) {
        LogUtils.d(mTag, "onUpdateNotificationDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",rowUpdated=" + rowUpdated);
    }


    /**
     * Falls back to the class's own TAG. A subclass using this constructor logs under the base
     * class's tag unless it passes its own.
     */
    public DatabaseActionCallBackBase() {
        mTag = TAG;
    }


    /**
     * The given tag is stored as is, with no check for empty or null.
     */
    public DatabaseActionCallBackBase(String tag) {
        mTag = tag;
    }
}
