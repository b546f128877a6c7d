/*
 * Queries the notification table through a content provider, filtered by producer package, module
 * path and notification id, and hands the parsed rows to the callback. The constructor feeds the
 * filters to the where builder, QueryAction runs the query with this class's projection and sort
 * order, and executeOnCurrentThread then reports the list together with the original keys. A URI
 * ending in a positive numeric id drops the where clause, and after adds the module path to the
 * URI as a query parameter.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;

import java.util.ArrayList;

public final class NotificationTableQueryAction
        extends QueryAction<NotificationTableQueryAction, NotificationEntityBuilderDelegate<NotificationTableQueryAction>, NotificationTableEntity> {
    // Log TAG
    private static final String TAG = "NotificationTableQueryAction";

    // query info
    private final String mProducerPkgName;
    /**
     * mModulePath is also appended to the URI in after, besides being reported back to the
     * callback and shown in toString.
     */
    private final String mModulePath;
    private final String mNotificationId;

    public NotificationTableQueryAction(Context context, Uri uri, int providerVersion, DatabaseActionCallBack callBack,
                                        String producerPkgName, String modulePath, String notificationId, boolean isModulePathFuzzyMode) {
        super(context, uri, providerVersion, callBack);
        mProducerPkgName = producerPkgName;
        mModulePath = modulePath;
        mNotificationId = notificationId;

        // The fuzzy-mode flag only reaches the where builder; it is not kept in a field, so
        // neither toString nor the callback shows it.
        beginBuildExactlyWhere()
                .setProducerPkgName(producerPkgName)
                .setModulePath(modulePath)
                .setNotificationId(notificationId)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    public static NotificationTableQueryAction create(Context context, Uri uri, int providerVersion, DatabaseActionCallBack callBack,
                                                      String producerPkgName, String modulePath, String notificationId, boolean isModulePathFuzzyMode) {
        return new NotificationTableQueryAction(context, uri, providerVersion, callBack, producerPkgName, modulePath, notificationId, isModulePathFuzzyMode);
    }

    @Override
    public ProjectionMap getDefaultProjectMap(int providerVersion) {
        // Provider version 3 or higher gets FULL_PROJECTION, while any lower version, e.g. 2, gets
        // FULL_PROJECTION_OLD; this applies only when no projection map was set.
        if (providerVersion >= 3) {
            return NotificationTable.FULL_PROJECTION;
        } else {
            return NotificationTable.FULL_PROJECTION_OLD;
        }
    }

    @Override
    public String getDefaultLimit() {
        // With no default limit, QueryAction adds no query_limit parameter unless setLimit was
        // given a non-empty value.
        return null;
    }

    @Override
    public String getDefaultSortOrder() {
        // Rows come by expired_time ascending (the SQL default), then priority ascending, and
        // among equal values the most recently updated first.
        return "expired_time,priority ASC,updated_time DESC";
    }

    @Override
    public NotificationTableEntity parseEntity(Cursor cursor) {
        return new NotificationTableEntity(mContext, cursor);
    }

    /**
     * Reads the last path segment as a number, e.g. .../42 gives 42; a non-numeric or missing
     * segment makes Long.parseLong throw, which yields -1.
     */
    private static long getIdFromUri(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Only an id greater than zero skips the where clause; 0 and -1 fall back to the base class's
     * clause, and QueryAction still prefers a non-empty mOverrideRawWhereClause over either.
     */
    @Override
    public String buildExactlyWhere() {
        // do query by id from uri, don't build where clause
        if (getIdFromUri(mUri) > 0) {
            return null;
        } else {
            return super.buildExactlyWhere();
        }
    }

    @Override
    public ActionProcessor after(ActionProcessor processor) {
        // Rebuilds mUri with arg_module_path before the base after runs, so mUri carries the
        // module path from here on.
        mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
        return super.after(processor);
    }

    @Override
    public ArrayList<NotificationTableEntity> executeOnCurrentThread(int providerVersion) {
        // The base query fills mExecuteResult, and the callback below fires even when the producer
        // was missing or the query failed, passing whatever list was built, possibly empty.
        super.executeOnCurrentThread(providerVersion);

        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onGetNotificationsDone(
                    mActionId,
                    mTriggeredReason,
                    mProducerPkgName,
                    mModulePath,
                    mNotificationId,
                    mExecuteResult);
        }

        return mExecuteResult;
    }

    @Override
    public int getType() {
        // Type code for this action; the register-table query uses 3001.
        return 3002;
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableQueryAction> beginBuildExactlyWhere() {
        // Narrows the base builder type so the constructor can chain notification setters such as
        // setProducerPkgName.
        return (NotificationEntityBuilderDelegate<NotificationTableQueryAction>) super.beginBuildExactlyWhere();
    }

    @Override
    public NotificationEntityBuilderDelegate<NotificationTableQueryAction> createBuildExactlyWhere() {
        return new NotificationEntityBuilderDelegate<>(this);
    }

    @Override
    public String toString() {
        return "NotificationTableQueryAction{" +
                "mProducerPkgName='" + mProducerPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mNotificationId='" + mNotificationId + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
