/*
 * Updates rows of a notification table through a content provider, stamping each update with the
 * current time and matching rows by producer package, module path and notification id. The
 * constructor fills in both the entity values and the match criteria. after() adds the module path
 * to the URI before handing off to the base class. buildExactlyWhere() prefers an "_id" query
 * parameter when the URI carries one. executeOnCurrentThread() runs the shared update in
 * UpdateAction, then passes the affected-row count and this action's identifying fields to the
 * callback.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

public final class NotificationTableUpdateAction extends UpdateAction<NotificationTableUpdateAction, NotificationEntityBuilderDelegate<NotificationTableUpdateAction>> {

    private static final String TAG = "NotificationTableUpdateAction";

    private final String mProducerPkgName;
    private final String mModulePath;
    private final String mNotificationId;

    public NotificationTableUpdateAction(Context context, Uri uri, int executeOnCaller, DatabaseActionCallBack callBack,
                                         String producerPkgName, String modulePath, String notificationId) {
        super(context, uri, executeOnCaller, callBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;
        ((NotificationEntityBuilderDelegate) beginInternalBuildEntity()).setUpdatedTime(System.currentTimeMillis()).endBuildEntity();
        // These three criteria feed super.buildExactlyWhere(), which is only used when the URI has
        // no "_id" parameter and no raw override clause is set.
        beginBuildExactlyWhere()
            .setProducerPkgName(producerPkgName)
            .setModulePath(modulePath)
            .setNotificationId(notificationId)
            .endBuildExactlyWhere();
    }

    @Override
    public ActionProcessor after(ActionProcessor processor) {
        // The URI is extended before delegating, so the update issued later targets the URI with
        // arg_module_path attached; appendQueryParameter adds a new pair on every call.
        mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        return super.after(processor);
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildEntity() {
        return (NotificationEntityBuilderDelegate) super.beginBuildEntity();
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> beginBuildExactlyWhere() {
        return (NotificationEntityBuilderDelegate) super.beginBuildExactlyWhere();
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildEntity() {
        return new NotificationEntityBuilderDelegate(this);
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableUpdateAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate(this);
    }

    @Override
    public String buildExactlyWhere() {
        // For example, a URI ending in "?_id=42" yields the clause "_id = '42'". sqlEscapeString
        // quotes the value and doubles any single quotes, which is needed because the base update
        // passes no selection arguments.
        String messageId = mUri.getQueryParameter("_id");
        if (!TextUtils.isEmpty(messageId)) {
            return StringUtils2.concat("_id = ", DatabaseUtils.sqlEscapeString(messageId));
        } else {
            return super.buildExactlyWhere();
        }
    }

    @Override
    public int getType() {
        // Fixed type code for this action, distinct from the 2001 returned by
        // RegisterTableUpdateAction.
        return 2002;
    }

    @Override
    public String toString() {
        return "NotificationTableUpdateAction{" +
            "mProducerPkgName='" + mProducerPkgName + '\'' +
            ", mModulePath='" + mModulePath + '\'' +
            ", mNotificationId='" + mNotificationId + '\'' +
            ", mUri=" + mUri +
            ", mActionId=" + mActionId +
            '}';
    }

    @Override
    public Integer executeOnCurrentThread(int executeOnCaller) {
        // The callback fires even when the base update failed or was skipped, in which case
        // mExecuteResult is still its initial 0.
        super.executeOnCurrentThread(executeOnCaller);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onUpdateNotificationDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath,
                mNotificationId, mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * Factory that forwards every argument unchanged to the constructor.
     */
    public static NotificationTableUpdateAction create(Context context, Uri uri, int executeOnCaller,
                                                       DatabaseActionCallBack callBack, String producerPkgName, String modulePath, String notificationId) {
        return new NotificationTableUpdateAction(context, uri, executeOnCaller, callBack,
            producerPkgName, modulePath, notificationId);
    }

}
