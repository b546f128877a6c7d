/*
 * Updates this app's own row in a registration table, matched by source type, the app's package
 * name and module path. The package name comes from BuildInfo for the action's context, not from
 * the caller, so an action only targets its own package. Callers supply the new values through
 * beginBuildEntity(). after() adds the type and package as URI query parameters.
 * executeOnCurrentThread() runs the base update and reports the result through onUpdateModuleDone.
 */
package com.vivo.vipc.common.database.action.update;

import android.content.Context;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

public final class RegisterTableUpdateAction extends UpdateAction<RegisterTableUpdateAction, RegisterEntityBuilderDelegate<RegisterTableUpdateAction>> {
    private static final String TAG = "RegisterTableUpdateAction";

    private final int mType;
    private final String mPkgName;
    private final String mModulePath;

    public RegisterTableUpdateAction(Context context, Uri uri, int executeOnCaller, DatabaseActionCallBack callBack,
                                     int type, String modulePath) {
        super(context, uri, executeOnCaller, callBack);
        mType = type;
        // mContext is assigned by the super constructor, so this line must come after it.
        mPkgName = BuildInfo.getPackageName(mContext);
        mModulePath = modulePath;
        // Unlike the notification action, no entity values are set here. If the caller builds none
        // and buildContentValues() returns null or empty, the base update returns 0 without
        // contacting the provider.
        beginBuildExactlyWhere()
            .setType(mType)
            .setPkgName(mPkgName)
            .setModulePath(modulePath)
            .endBuildExactlyWhere();
    }

    @Override
    public ActionProcessor after(ActionProcessor processor) {
        // The type is sent as its decimal string, so type 3 becomes arg_source_type=3. Both
        // parameters are appended on each call to after().
        mUri = mUri.buildUpon()
            .appendQueryParameter("arg_source_type", String.valueOf(mType))
            .appendQueryParameter("arg_pkg_name", mPkgName)
            .build();
        return super.after(processor);
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildEntity() {
        return (RegisterEntityBuilderDelegate) super.beginBuildEntity();
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> beginBuildExactlyWhere() {
        return (RegisterEntityBuilderDelegate) super.beginBuildExactlyWhere();
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildEntity() {
        return new RegisterEntityBuilderDelegate(this);
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableUpdateAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate(this);
    }

    @Override
    public int getType() {
        // Type code that identifies a registration-table update.
        return 2001;
    }

    @Override
    public String toString() {
        return "RegisterTableUpdateAction{" +
            "mType=" + mType +
            ", mPkgName='" + mPkgName + '\'' +
            ", mModulePath='" + mModulePath + '\'' +
            ", mUri=" + mUri +
            ", mActionId=" + mActionId +
            '}';
    }

    @Override
    public Integer executeOnCurrentThread(int executeOnCaller) {
        // The base call stores the row count in mExecuteResult. The callback then receives it
        // together with the type, package and module path that formed the match criteria.
        super.executeOnCurrentThread(executeOnCaller);
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onUpdateModuleDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath, mExecuteResult);
        }
        return mExecuteResult;
    }

    public static RegisterTableUpdateAction create(Context context, Uri uri, int executeOnCaller, DatabaseActionCallBack callBack,
                                                   int type, String modulePath) {
        return new RegisterTableUpdateAction(context, uri, executeOnCaller, callBack, type, modulePath);
    }

}
