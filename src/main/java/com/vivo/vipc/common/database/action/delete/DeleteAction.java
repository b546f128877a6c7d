/*
 * Runs a delete against the content provider that a URI points to and returns how many rows were
 * removed. It is the shared base of the table-specific delete actions. The where clause is the raw
 * override when that is non-empty, otherwise the clause the subclass built. The count stays in
 * mExecuteResult so subclasses can report it after calling executeOnCurrentThread. Failures are
 * sent to the callback instead of being thrown.
 */
package com.vivo.vipc.common.database.action.delete;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.internal.utils.LogUtils;

/**
 * 数据库delete操作的抽象类，该操作的返回值固定为删除的数据条数。相当于sql语句的delete。
 * 每个子类对应一张表（uri的路径不同），如RegisterTableDeleteAction、NotificationTableDeleteAction
 */
public abstract class DeleteAction<DA extends DeleteAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
    extends DatabaseAction<DA, AEBD, Integer> {

  private static final String TAG = "DeleteAction";

  /**
   * 构造函数
   *
   * @param uri 每个子类对应一个表，不同表的uri的路径不同
   * @param actionId 对于当前Action分配的唯一id，用于回调区分不同的Action
   * @param callBack 回调对象
   */
  public DeleteAction(Context context, Uri uri, int actionId, DatabaseActionCallBack callBack) {
    super(context, uri, actionId, callBack);
    // Starting at 0 means a delete that is skipped or fails reports 0 rows.
    mExecuteResult = 0;  //默认删除 0个数据
  }

  @Override
  public final AEBD createBuildEntity() {
    // A delete selects rows only by its where clause and writes no row values, so asking for an
    // entity builder always throws.
    throw new UnsupportedOperationException("delete action doesn't need entity");
  }

  /**
   * 在当前线程执行delete操作，返回删除的数据条数
   */
  @Override
  public Integer executeOnCurrentThread(int operation) {
    LogUtils.d(TAG, "executeOnCurrentThread:" + this);
    //向对应表删除数据
    if (checkProducerAndNotify()) {
      ContentProviderClient contentProviderClient = null;
      // An unstable client lets a dying provider process surface here as DeadObjectException. If
      // no provider matches the URI, the client is null and the resulting NullPointerException
      // falls to the generic Exception branch. Selection arguments are null, so the chosen where
      // clause must contain literal values.
      try {
        //获得对应数据表所在的provider
        contentProviderClient = mContext.getContentResolver()
            .acquireUnstableContentProviderClient(mUri);
        //进行对应删除操作
        mExecuteResult = contentProviderClient
            .delete(mUri, TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere()
                : mOverrideRawWhereClause, null);
      } catch (DeadObjectException deadObjectException) {
        // A dead provider process and a rejected URI are both reported as the producer being
        // unavailable, naming the package parsed from the URI. Java requires these subclass
        // catches to come before the generic Exception catch.
        LogUtils.e(TAG, "executeOnCurrentThread: DeadObjectException=" + deadObjectException);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack.onProducerUnavailable(
              1003, mActionId, mTriggeredReason,
              VipcDbConstants.getProducerPkgNameFromUri(mUri));
        }
      } catch (IllegalArgumentException illegalArgumentException) {
        LogUtils.e(TAG,
            "executeOnCurrentThread: illegalArgumentException=" + illegalArgumentException);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack.onProducerUnavailable(
              1003, mActionId, mTriggeredReason,
              VipcDbConstants.getProducerPkgNameFromUri(mUri));
        }
      } catch (Exception exception) {
        LogUtils.e(TAG, "executeOnCurrentThread: exception=" + exception);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack
              .onDatabaseError(mActionId, mTriggeredReason, exception, null);
        }
      } catch (UnsatisfiedLinkError error) {
        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own branch and goes
        // in the error slot of the callback.
        LogUtils.e(TAG, "executeOnCurrentThread: error=" + error);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack
              .onDatabaseError(mActionId, mTriggeredReason, null, error);
        }
      } finally {
        if (null != contentProviderClient) {
          try {
            // Releasing in finally frees the client on success and after every caught failure. A
            // failed release is only logged, so the result is still returned.
            contentProviderClient.release();
          } catch (Exception e) {
            LogUtils.e(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
          }
        }
      }
      LogUtils.d(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
    } else {
      LogUtils.d(TAG, "executeOnCurrentThread: provider doesn't exist");
    }

    return mExecuteResult;
  }

  @Override
  @SuppressLint("WrongConstant")
  public int getType() {
    return 0;
  }


  @Override
  public String toString() {
    return "DeleteAction{" +
        ", mUri=" + mUri +
        ", mActionId=" + mActionId +
        '}';
  }
}
