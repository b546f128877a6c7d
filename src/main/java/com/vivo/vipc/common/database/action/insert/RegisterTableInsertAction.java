/*
 * Inserts one module registration row describing the running app and reports it through
 * onRegisterModuleDone. Package name, version code and version name come from the app's own
 * context, not from arguments. after() tags the URI with the source type and that package name.
 * executeOnCurrentThread leaves the insert itself to InsertAction and then fires the registration
 * callback.
 */
package com.vivo.vipc.common.database.action.insert;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

public final class RegisterTableInsertAction
        extends InsertAction<RegisterTableInsertAction, RegisterEntityBuilderDelegate<RegisterTableInsertAction>> {
    private static final String TAG = RegisterTableInsertAction.class.getSimpleName();
    /**
     * Source type, own package and module path are kept for the URI parameters and the completion
     * callback.
     */
    private final int mType;
    private final int mEncryptType;
    private final String mPkgName;
    private final String mModulePath;

    /**
     * Forwards all arguments to the constructor, where moduleName is stored as the module path.
     */
    public static RegisterTableInsertAction create(Context context, Uri uri, int actionId,
                                                   DatabaseActionCallBack callBack,
                                                   int type,
                                                   String moduleName,
                                                   String nuwaLayoutPath,
                                                   int wakeUpFlag, int encryptType) {
        return new RegisterTableInsertAction(context, uri, actionId, callBack,
                type, moduleName, nuwaLayoutPath, wakeUpFlag, encryptType);
    }

    /**
     * The package name is read from mContext after super has run, so it names the app executing
     * this code rather than the provider's app. In the builder chain, setWakeUpFlag receives 1 and
     * then the caller's wakeUpFlag. The SDK version written is the fixed string 3.0.5.0.
     */
    public RegisterTableInsertAction(Context context, Uri uri, int actionId,
                                     DatabaseActionCallBack callBack,
                                     int type, String moduleName,
                                     String nuwaLayoutPath,
                                     int wakeUpFlag,
                                     int encryptType) {
        super(context, uri, actionId, callBack);
        mType = type;
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = moduleName;
        mEncryptType = encryptType;
        ((RegisterEntityBuilderDelegate) beginInternalBuildEntity()).setType(mType)
                .setPkgName(mPkgName)
                .setVersionCode(BuildInfo.getPackageVersionCode(mContext))
                .setVersionName(BuildInfo.getPackageVersionName(mContext))
                .setModulePath(mModulePath)
                .setWakeUpFlag(1)
                .setNuwaLayoutPath(nuwaLayoutPath)
                .setWakeUpFlag(wakeUpFlag)
                .setSdkVersion("3.0.5.0")
                .setReservedInt2(encryptType) // 预留字段int2存储加密类型
                .endBuildEntity();
    }

    /**
     * Appends arg_source_type as the decimal type, so type 2 gives arg_source_type=2, plus
     * arg_pkg_name with this app's package. Each call appends the pair again.
     */
    @Override
    public ActionProcessor after(ActionProcessor afterThis) {
        mUri = mUri.buildUpon()
                .appendQueryParameter("arg_source_type",
                        String.valueOf(mType))
                .appendQueryParameter("arg_pkg_name", mPkgName).build();
        return super.after(afterThis);
    }

    /**
     * The registration callback follows the base insert on every normal return, carrying whatever
     * mExecuteResult holds, including after a failed producer check or an error callback.
     */
    @Override
    public Uri executeOnCurrentThread(int triggeredReason) {
        super.executeOnCurrentThread(triggeredReason);

        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onRegisterModuleDone(mActionId, mTriggeredReason,
                    mType, mPkgName, mModulePath,mExecuteResult);
        }
        return mExecuteResult;
    }

    /**
     * 1001 marks register inserts, against 1002 for notification inserts.
     */
    @Override
    public int getType() {
        return 1001;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RegisterTableInsertAction{");
        sb.append("mType=").append(mType);
        sb.append("mEncryptType=").append(mEncryptType);
        sb.append(", mPkgName='").append(mPkgName).append('\'');
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        sb.append(", mUri=").append(mUri);
        sb.append(", mActionId=").append(mActionId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Narrows the builder type so register setters can be chained without casting.
     */
    @Override
    public RegisterEntityBuilderDelegate<RegisterTableInsertAction> beginBuildEntity() {
        return (RegisterEntityBuilderDelegate<RegisterTableInsertAction>) super.beginBuildEntity();
    }

    /**
     * Each call creates a fresh register delegate bound to this action.
     */
    @Override
    public RegisterEntityBuilderDelegate<RegisterTableInsertAction> createBuildEntity() {
        return new RegisterEntityBuilderDelegate(this);
    }
}
