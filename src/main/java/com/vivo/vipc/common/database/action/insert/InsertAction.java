/*
 * Runs a single insert of caller-built content values into another app's content provider and
 * reports the outcome through the action's callback. Subclasses fill the entity in their
 * constructors, may extend the URI, and then rely on executeOnCurrentThread. That method stores
 * the inserted row's URI in mExecuteResult, and leaves the field untouched when the insert fails.
 * Where clauses are refused, because an insert selects no rows.
 */
package com.vivo.vipc.common.database.action.insert;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 插入数据库的Action描述对象，可链式调用后添加各种属性
 */
public abstract class InsertAction<IA extends InsertAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
        extends DatabaseAction<IA, AEBD, Uri> {
    private static final String TAG = "InsertAction";

    public InsertAction(Context context, Uri uri, int actionId, DatabaseActionCallBack callBack) {
        super(context, uri, actionId, callBack);
    }

    /**
     * Failures are reported to the callback rather than thrown. A caller that sees the returned
     * URI unchanged or null should treat the insert as not done.
     */
    @Override
    public Uri executeOnCurrentThread(int triggeredReason) {
        LogUtils.d(TAG,"executeOnCurrentThread:" + this);
        // checkProducerAndNotify gates the whole insert. When it fails, nothing is built or sent,
        // and the current mExecuteResult is returned.
        if (checkProducerAndNotify()) {
            ContentProviderClient client = null;
            try {

                ContentValues contentValues = buildContentValues();
                // A null or empty value set returns early, before a provider client is acquired,
                // so no callback fires for it.
                if (contentValues == null || contentValues.size() == 0) {
                    LogUtils.d(TAG,"executeOnCurrentThread: values is invalid");
                    return (Uri) mExecuteResult;
                }
                // With an unstable client, a crash of the provider process surfaces here as
                // DeadObjectException instead of taking this process down. If no provider
                // resolves, this returns null, and the insert below throws NullPointerException,
                // which the generic Exception branch reports.
                client = mContext.getContentResolver().
                        acquireUnstableContentProviderClient(mUri);
                mExecuteResult = client.insert(mUri, contentValues);
            }
            // 对端（生产者）进程已不可用
            catch (DeadObjectException deadObjectException) {
                LogUtils.e(TAG,"executeOnCurrentThread: DeadObjectException="
                        + deadObjectException);
                // A dead producer is mapped to onProducerUnavailable with code 1003, and the
                // producer package is parsed from mUri.
                if (mDatabaseActionCallBack != null) {
                    int errorCode = 1003;
                    mDatabaseActionCallBack.onProducerUnavailable(errorCode, mActionId,
                            mTriggeredReason,
                            VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG,"executeOnCurrentThread: illegalArgumentException=" + e);
                if (mDatabaseActionCallBack != null) {
                    int errorCode = 1003;
                    mDatabaseActionCallBack.onProducerUnavailable(errorCode, mActionId,
                            mTriggeredReason,
                            VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (Exception error) {
                LogUtils.e(TAG,"executeOnCurrentThread: exception=" + error);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason,
                            error, null);
                }
            } catch (UnsatisfiedLinkError error) {
                LogUtils.e(TAG,"executeOnCurrentThread: error=" + error);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason,
                            null, error);
                }
            } finally {
                // Release runs on every path where a client was acquired. A failure during release
                // is only logged, so it cannot replace the result or a callback already made.
                if (client != null) {
                    try {
                        client.release();
                    } catch (Exception e) {
                        LogUtils.e(TAG,"executeOnCurrentThread: closeUnstableContentProvider:"
                                + e);
                    }

                }
            }
            LogUtils.d(TAG,"executeOnCurrentThread: result=" + String.valueOf(mExecuteResult));

        } else {
            LogUtils.d(TAG,"executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }
        return mExecuteResult;
    }


    /**
     * 0 is the base type code. The notification and register subclasses return 1002 and 1001.
     */
    @SuppressLint("WrongConstant")
    @Override
    public int getType() {
        return 0;
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InsertAction{");
        sb.append(", mUri=").append(mUri);
        sb.append(", mActionId=").append(mActionId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Both where-clause entry points are final and throw, so no insert subclass can attach a
     * selection.
     */
    @Override
    public final AEBD createBuildExactlyWhere() {
        throw new UnsupportedOperationException("insert action doesn't need where clause");
    }

    @Override
    public final IA overrideRawWhereClause(String rawWhereClause) {
        throw new UnsupportedOperationException("insert action doesn't need overrideRawWhereClause clause");
    }

}
