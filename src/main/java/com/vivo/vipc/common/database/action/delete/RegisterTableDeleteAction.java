/*
 * Deletes module registration rows selected by type, this app's own package name and module path,
 * then reports the count through onUnregisterModuleDone. The package name is read from the running
 * app, not passed in, so the where clause always targets the caller's own package. after() repeats
 * the type and package on the URI before the shared delete runs.
 */
package com.vivo.vipc.common.database.action.delete;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

/**
 * 删除模块注册信息
 */
public final class RegisterTableDeleteAction extends
    DeleteAction<RegisterTableDeleteAction, RegisterEntityBuilderDelegate<RegisterTableDeleteAction>> {
  private static final String TAG = "RegisterTableDeleteAction";



  private final int mType;
  private final String mPkgName;
  private final String mModulePath;

  public RegisterTableDeleteAction(Context context, Uri uri,
      int actionId,
      DatabaseActionCallBack callBack,
      int type,
      String modulePath,
      boolean isFuzzyMode) {
    super(context, uri, actionId, callBack);
    mType = type;
    // This line reads mContext, which the super constructor has already assigned.
    mPkgName = BuildInfo.getPackageName(mContext);
    mModulePath = modulePath;
    beginBuildExactlyWhere()
        .setType(mType)
        .setPkgName(mPkgName)
        .setModulePath(mModulePath)
        .setIsModulePathFuzzyMode(isFuzzyMode)
        .endBuildExactlyWhere();
  }

  public static RegisterTableDeleteAction create(Context context, Uri uri, int actionId,
      DatabaseActionCallBack callBack, int type,
      String modulePath, boolean isFuzzyMode) {
    return new RegisterTableDeleteAction(context, uri, actionId, callBack, type, modulePath,
        isFuzzyMode);
  }

  /**
   * 在uri上拼接类型和包名参数
   */
  @Override
  public ActionProcessor after(ActionProcessor current) {
    // The type becomes a decimal query value, so type 2 adds arg_source_type=2 next to
    // arg_pkg_name.
    mUri = mUri.buildUpon()
        .appendQueryParameter("arg_source_type", String.valueOf(mType))
        .appendQueryParameter("arg_pkg_name", mPkgName)
        .build();
    return super.after(current);
  }

  @Override
  public Integer executeOnCurrentThread(int operation) {
    // The unregister callback fires whether or not the delete succeeded. After a failed or skipped
    // delete it reports the unchanged count, 0 for a new action.
    super.executeOnCurrentThread(operation);
    if (mDatabaseActionCallBack != null) {
      mDatabaseActionCallBack
          .onUnregisterModuleDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath,
              mExecuteResult);
    }
    return mExecuteResult;
  }

  @Override
  public int getType() {
    // This value tells this action apart from the notification delete, which returns 4002.
    return 4001;
  }


  @Override
  public String toString() {
    return "RegisterTableDeleteAction{" +
        "mType=" + mType +
        ", mPkgName='" + mPkgName + '\'' +
        ", mModulePath='" + mModulePath + '\'' +
        ", mUri=" + mUri +
        ", mActionId=" + mActionId +
        '}';
  }

  @Override
  public RegisterEntityBuilderDelegate<RegisterTableDeleteAction> createBuildExactlyWhere() {
    return new RegisterEntityBuilderDelegate<RegisterTableDeleteAction>(this);
  }

  @Override
  public RegisterEntityBuilderDelegate<RegisterTableDeleteAction> beginBuildExactlyWhere() {
    // The cast throws ClassCastException if the base builder is not a
    // RegisterEntityBuilderDelegate.
    return (RegisterEntityBuilderDelegate<RegisterTableDeleteAction>) super.beginBuildExactlyWhere();
  }
}
