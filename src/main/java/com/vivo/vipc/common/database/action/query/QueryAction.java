/*
 * Base for provider queries that collect cursor rows into a list of entities. Subclasses supply
 * the default projection, limit and sort order and turn each row into an entity, and the optional
 * setters override those defaults. executeOnCurrentThread builds the query URI and arguments,
 * reads every row into mExecuteResult, reports failures through the callback, and closes the
 * cursor and releases the provider client on every path.
 */
package com.vivo.vipc.common.database.action.query;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

public abstract class QueryAction<QA extends QueryAction, AEBD extends DatabaseAction.EntityBuilderDelegate, TE extends TableEntity>
        extends DatabaseAction<QA, AEBD, ArrayList<TE>> {
    // Log TAG
    private static final String TAG = "QueryAction";

    // query params
    protected ProjectionMap mProjectionMap;
    /**
     * A null or empty sort order or limit falls back to the subclass default, while the projection
     * map falls back only when null.
     */
    protected String mSortOrder;
    protected String mLimit;

    /**
     * Creating the result list here means executeOnCurrentThread returns a non-null list even when
     * the provider is missing or the query throws.
     */
    public QueryAction(Context context, Uri uri, int providerVersion, DatabaseActionCallBack callBack) {
        super(context, uri, providerVersion, callBack);

        // init mExecuteResult
        mExecuteResult = new ArrayList<>();
    }

    @Override
    public ArrayList<TE> executeOnCurrentThread(int providerVersion) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);

        // When checkProducerAndNotify returns false the query is skipped and the empty list is
        // returned.
        if (!checkProducerAndNotify()) {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
        } else {
            String queryUri;
            ContentProviderClient contentProviderClient = null;
            Cursor cursor = null;
            try {
                // Despite its name queryUri holds the limit: a limit of 10 gives
                // ...?query_limit=10, while an empty limit with a null default leaves the URI
                // unchanged.
                queryUri = TextUtils.isEmpty(mLimit) ? getDefaultLimit() : mLimit;

                Uri uri = mUri;
                if (!TextUtils.isEmpty(queryUri)) {
                    uri = uri.buildUpon().appendQueryParameter("query_limit", queryUri).build();
                }
                LogUtils.d(TAG, "executeOnCurrentThread: queryUri=" + uri);
                // The client is acquired for mUri, while the query itself goes to the
                // limit-extended uri.
                contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
                // Selection args are always null, so any values must already be written into the
                // where clause.
                cursor = contentProviderClient.query(
                        uri,
                        (mProjectionMap == null ? getDefaultProjectMap(providerVersion) : mProjectionMap).getColumnNames(),
                        TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause,
                        null,
                        TextUtils.isEmpty(mSortOrder) ? getDefaultSortOrder() : mSortOrder);

                // moveToFirst returning false means no rows and an empty list; otherwise every
                // row, the first included, is parsed in cursor order.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        mExecuteResult.add(parseEntity(cursor));
                    } while (cursor.moveToNext());
                }

            } catch (DeadObjectException e) {
                // DeadObjectException has to be caught before the generic Exception branch; like
                // IllegalArgumentException it is reported as the producer being unavailable, with
                // the package read from the URI.
                LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003,
                            mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003,
                            mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (UnsatisfiedLinkError e) {
                // UnsatisfiedLinkError is an Error, which the Exception branch would not catch; it
                // goes in the error slot of onDatabaseError with a null exception.
                LogUtils.e(TAG, "executeOnCurrentThread: error=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, e);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "executeOnCurrentThread: exception=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (contentProviderClient != null) {
                    try {
                        // A failing release is only logged, so it cannot replace the result or an
                        // earlier exception.
                        contentProviderClient.release();
                    } catch (Exception e) {
                        LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                    }
                }
            }

            LogUtils.d(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        }

        return mExecuteResult;
    }

    public abstract ProjectionMap getDefaultProjectMap(int providerVersion);

    public abstract String getDefaultLimit();

    public abstract String getDefaultSortOrder();

    public abstract TE parseEntity(Cursor cursor);

    /**
     * Each setter returns this cast to QA, so a chain keeps the subclass type.
     */
    public QA setProjectionMap(ProjectionMap projectionMap) {
        mProjectionMap = projectionMap;
        return (QA) this;
    }

    public QA setSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
        return (QA) this;
    }

    public QA setLimit(String limit) {
        mLimit = limit;
        return (QA) this;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public final AEBD createBuildEntity() {
        // Queries write no entity, so asking for the entity builder always throws; being final, no
        // subclass can change this.
        throw new UnsupportedOperationException("query action doesn't need entity");
    }

    @Override
    public String toString() {
        return "QueryAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
