/*
 * Deletes notification rows selected by producer package, module path and notification id, then
 * reports the row count through onDeleteNotificationDone. The where clause is built once in the
 * constructor through the notification builder delegate. after() extends the URI with the module
 * path. executeOnCurrentThread runs the shared delete before it fires the callback.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;

/**
 * 删除通知表中的数据
 */
public final class NotificationTableDeleteAction extends
    DeleteAction<NotificationTableDeleteAction, NotificationEntityBuilderDelegate<NotificationTableDeleteAction>> {
  private static final String TAG = "NotificationTableDeleteAction";


  /**
   * These fields are final, so the values used in the where clause are the same values reported in
   * the callback.
   */
  private final String mProducerPkgName;
  private final String mModulePath;
  private final String mNotificationId;


  public NotificationTableDeleteAction(Context context, Uri uri,
      int actionId,
      DatabaseActionCallBack callBack,
      String producerPkgName,
      String modulePath,
      String notificationId,
      boolean isFuzzyMode) {
    super(context, uri, actionId, callBack);
    mProducerPkgName = producerPkgName;
    mModulePath = modulePath;
    mNotificationId = notificationId;
    //构造出sql的where语句
    beginBuildExactlyWhere()
        .setProducerPkgName(mProducerPkgName)
        .setModulePath(mModulePath)
        .setNotificationId(mNotificationId)
        .setIsModulePathFuzzyMode(isFuzzyMode)  //是否启用模糊模式
        .endBuildExactlyWhere();
  }

  public static NotificationTableDeleteAction create(Context context, Uri uri, int actionId,
      DatabaseActionCallBack callBack,
      String producerPkgName, String modulePath, String notificationId,
      boolean isFuzzyMode) {
    return new NotificationTableDeleteAction(context, uri, actionId, callBack, producerPkgName,
        modulePath, notificationId, isFuzzyMode);
  }

  /**
   * mUri is replaced by a copy that carries arg_module_path. If after() runs before
   * executeOnCurrentThread, the delete and the failure callbacks both use the extended URI.
   */
  @Override
  public ActionProcessor after(ActionProcessor current) {
    //uri拼接上模块
    mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
    return super.after(current);
  }

  @Override
  public Integer executeOnCurrentThread(int operation) {
    // The base method handles its failures without throwing, so the done callback fires even when
    // the delete failed or was skipped. In that case it reports the unchanged count. A delete that
    // removes 3 rows reports 3 and returns 3.
    super.executeOnCurrentThread(operation);
    //发送删除消息通知具体的删除结果
    if (mDatabaseActionCallBack != null) {
      mDatabaseActionCallBack
          .onDeleteNotificationDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath,
              mNotificationId, mExecuteResult);
    }
    return mExecuteResult;
  }

  @Override
  public int getType() {
    // This value tells this action apart from the registration delete, which returns 4001.
    return 4002;
  }


  @Override
  public String toString() {
    return "NotificationTableDeleteAction{" +
        "mProducerPkgName='" + mProducerPkgName + '\'' +
        ", mModulePath='" + mModulePath + '\'' +
        ", mNotificationId='" + mNotificationId + '\'' +
        ", mUri=" + mUri +
        ", mActionId=" + mActionId +
        '}';
  }


  @Override
  public NotificationEntityBuilderDelegate<NotificationTableDeleteAction> createBuildExactlyWhere() {
    return new NotificationEntityBuilderDelegate<NotificationTableDeleteAction>(this);
  }

  @Override
  public NotificationEntityBuilderDelegate<NotificationTableDeleteAction> beginBuildExactlyWhere() {
    // The unchecked cast narrows the base return type. It throws ClassCastException if the base
    // hands back a delegate of any other type.
    return (NotificationEntityBuilderDelegate<NotificationTableDeleteAction>) super.beginBuildExactlyWhere();
  }


}
