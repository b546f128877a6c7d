/*
 * Inserts one notification row for a producer package and module, then reports the result through
 * onInsertNotificationDone. The constructor fills the notification entity right away, so its
 * values are fixed when the action is created. after() adds the module path to the target URI.
 * executeOnCurrentThread hands the insert to InsertAction and then fires the notification-specific
 * callback.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

public final class NotificationTableInsertAction
        extends InsertAction<NotificationTableInsertAction, NotificationEntityBuilderDelegate<NotificationTableInsertAction>> {
    private static final String TAG = NotificationTableInsertAction.class.getSimpleName();
    /**
     * Producer package, module path and notification id are kept so the completion callback can
     * say which notification the result belongs to.
     */
    private final String mProducerPkgName;
    private final int mEncryptType;
    private final String mModulePath;
    private final String mNotificationId;

    /**
     * Static factory that forwards every argument unchanged, in the same order, to the
     * constructor.
     */
    public static NotificationTableInsertAction create(Context context, Uri uri, int actionId, DatabaseActionCallBack callBack,
                                                       String mProducerPkgName,
                                                       String mModulePath, String notificationId, String nuwaJsonString, String deepLink,
                                                       int priority, long outDate, int encryptType) {
        return new NotificationTableInsertAction(context, uri, actionId, callBack, mProducerPkgName,
                mModulePath, notificationId, nuwaJsonString, deepLink, priority, outDate, encryptType);
    }

    /**
     * outDate becomes the entity's expiry time. The created and updated times come from two
     * separate clock reads, so they can differ by a millisecond.
     */
    public NotificationTableInsertAction(Context context, Uri uri, int actionId,
                                         DatabaseActionCallBack callBack,
                                         String producerPkgName,
                                         String modelPath,
                                         String notificationId,
                                         String nuwaJsonString,
                                         String deepLink,
                                         int priority,
                                         long outDate,
                                         int mEncryptType) {
        super(context, uri, actionId, callBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modelPath;
        mNotificationId = notificationId;
        this.mEncryptType = mEncryptType;
        ((NotificationEntityBuilderDelegate) beginInternalBuildEntity())
                .setProducerPkgName(producerPkgName)
                .setModulePath(modelPath)
                .setNotificationId(notificationId)
                .setNuwaJsonContent(nuwaJsonString)
                .setDeepLink(deepLink)
                .setPriority(priority)
                .setCreatedTime(System.currentTimeMillis())
                .setUpdatedTime(System.currentTimeMillis())
                .setExpiredTime(outDate)
                .setReservedInt2(mEncryptType) // 预留字段int2存储加密类型
                .endBuildEntity();
    }

    /**
     * Each call appends an arg_module_path query parameter to mUri; for example, a module path of
     * weather adds arg_module_path=weather. If after runs before execution, the insert targets
     * this extended URI.
     */
    @Override
    public ActionProcessor after(ActionProcessor afterThis) {
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_module_path",
                mModulePath)
                .build();
        return super.after(afterThis);
    }

    /**
     * The base return value is ignored, because the result is read back from mExecuteResult. The
     * callback fires whenever the base call returns normally. That includes runs where the
     * producer check failed or an error callback already ran, and then mExecuteResult was not set
     * by this run.
     */
    @Override
    public Uri executeOnCurrentThread(int triggeredReason) {
        super.executeOnCurrentThread(triggeredReason);

        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onInsertNotificationDone(mActionId,
                                                             mTriggeredReason,
                                                             mProducerPkgName,
                                                             mModulePath,
                                                             mNotificationId,
                                                             mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * 1002 identifies notification inserts, distinct from 1001 for register inserts and 0 in
     * InsertAction.
     */
    @Override
    public int getType() {
        return 1002;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotificationTableInsertAction{");
        sb.append("mProducerPkgName='").append(mProducerPkgName).append('\'');
        sb.append(", mEncryptType=").append(mEncryptType);
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        sb.append(", mNotificationId='").append(mNotificationId).append('\'');
        sb.append(", mUri=").append(mUri);
        sb.append(", mActionId=").append(mActionId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Narrows the base builder to the notification delegate, so callers can chain notification
     * setters without casting.
     */
    @Override
    public NotificationEntityBuilderDelegate<NotificationTableInsertAction> beginBuildEntity() {
        return (NotificationEntityBuilderDelegate<NotificationTableInsertAction>) super.beginBuildEntity();
    }


    /**
     * Each call creates a fresh delegate bound to this action.
     */
    @Override
    public NotificationEntityBuilderDelegate<NotificationTableInsertAction> createBuildEntity() {
        return new NotificationEntityBuilderDelegate(this);
    }
}
