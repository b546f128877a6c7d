/*
 * Base for actions that perform a single ContentProviderClient.update against mUri and keep the
 * affected-row count in mExecuteResult. Subclasses supply the entity and where-clause builders, a
 * type code, and optional extra URI parameters. A non-empty mOverrideRawWhereClause takes
 * precedence over buildExactlyWhere(). Failures are caught and routed to the callback rather than
 * thrown, so the returned count stays at its previous value, 0 unless set by an earlier update.
 */
package com.vivo.vipc.common.database.action.update;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 更新{@link #mUri}对应的数据
 */
public abstract class UpdateAction<UA extends UpdateAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
    extends DatabaseAction<UA, AEBD, Integer> {
    private static final String TAG = "UpdateAction";

    public UpdateAction(Context context, Uri uri, int executeOnCaller, DatabaseActionCallBack callBack) {
        super(context, uri, executeOnCaller, callBack);
        // Starting at 0 makes early returns and caught failures report zero updated rows.
        mExecuteResult = 0;
    }

    @Override
    public Integer executeOnCurrentThread(int executeOnCaller) {
        LogUtils.d(TAG, "executeOnCurrentThread:" + this);
        // When checkProducerAndNotify() reports no provider, the action ends without acquiring a
        // client.
        if (!checkProducerAndNotify()) {
            LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }
        ContentProviderClient contentProviderClient = null;
        try {
            ContentValues values = buildContentValues();
            // An update with nothing to set is skipped rather than sent to the provider.
            if (values == null || values.size() == 0) {
                LogUtils.d(TAG, "executeOnCurrentThread: values is invalid");
                return mExecuteResult;
            }
            // An unstable client means a crash in the provider's process surfaces here as
            // DeadObjectException instead of also killing the calling process.
            contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
            // Selection arguments are null, so any values must already be escaped inside the
            // clause itself.
            mExecuteResult = contentProviderClient.update(mUri, values, TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause, null);
        } catch (DeadObjectException e) {
            LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason,
                    VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003, mActionId, mTriggeredReason,
                    VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "executeOnCurrentThread: exception=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
            }
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "executeOnCurrentThread: error=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, e);
            }
        } finally {
            // The client is null when failure happens before acquisition. An exception during
            // release is only logged, so the row count already stored is still returned.
            if (contentProviderClient != null) {
                try {
                    contentProviderClient.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                }
            }
        }
        return mExecuteResult;
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getType() {
        // Default type code for the base class; each concrete action overrides it.
        return 0;
    }

    @Override
    public String toString() {
        return "UpdateAction{" +
            ", mUri=" + mUri +
            ", mActionId=" + mActionId +
            '}';
    }
}
