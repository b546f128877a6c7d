/*
 * Queries the register table for modules filtered by type, package name and module path, and
 * passes the rows to the callback. QueryAction runs the query itself, using the full register
 * projection for every provider version and no default limit or sort order. onGetModulesDone then
 * reports the list along with the original filter values.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.tables.RegisterTable;

import java.util.ArrayList;

public final class RegisterTableQueryAction
        extends QueryAction<RegisterTableQueryAction, RegisterEntityBuilderDelegate<RegisterTableQueryAction>, RegisterTableEntity> {
    // Log TAG
    private static final String TAG = "RegisterTableQueryAction";

    // register info
    private final int mType;
    /**
     * The filter values are kept only for the callback and toString; the filtering goes through
     * the where builder filled in the constructor.
     */
    private final String mPkgName;
    private final String mModulePath;

    public RegisterTableQueryAction(Context context, Uri uri, int providerVersion, DatabaseActionCallBack callBack,
                                    int type, String pkgName, String modulePath, boolean isModulePathFuzzyMode) {
        super(context, uri, providerVersion, callBack);
        mType = type;
        mPkgName = pkgName;
        mModulePath = modulePath;

        // The fuzzy-mode flag is passed only to the builder and is not stored.
        beginBuildExactlyWhere()
                .setType(type)
                .setPkgName(pkgName)
                .setModulePath(modulePath)
                .setIsModulePathFuzzyMode(isModulePathFuzzyMode)
                .endBuildExactlyWhere();
    }

    public static RegisterTableQueryAction create(Context context, Uri uri, int providerVersion, DatabaseActionCallBack callBack,
                                                  int type, String pkgName, String modulePath, boolean isModulePathFuzzyMode) {
        return new RegisterTableQueryAction(context, uri, providerVersion, callBack, type, pkgName, modulePath, isModulePathFuzzyMode);
    }

    @Override
    public ProjectionMap getDefaultProjectMap(int providerVersion) {
        // The same projection is used whatever providerVersion is, unlike the notification query.
        return RegisterTable.FULL_PROJECTION;
    }

    @Override
    public String getDefaultLimit() {
        return null;
    }

    @Override
    public String getDefaultSortOrder() {
        // A null sort order passes no ORDER BY, leaving the row order to the provider unless
        // setSortOrder is used.
        return null;
    }

    @Override
    public RegisterTableEntity parseEntity(Cursor cursor) {
        return new RegisterTableEntity(mContext, cursor);
    }

    @Override
    public ArrayList<RegisterTableEntity> executeOnCurrentThread(int providerVersion) {
        // The callback runs after the base query whether it succeeded, failed or was skipped, and
        // receives the possibly empty list.
        super.executeOnCurrentThread(providerVersion);

        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onGetModulesDone(
                    mActionId,
                    mTriggeredReason,
                    mType,
                    mPkgName,
                    mModulePath,
                    mExecuteResult);
        }

        return mExecuteResult;
    }

    @Override
    public int getType() {
        // Type code for this action; the notification-table query uses 3002.
        return 3001;
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableQueryAction> beginBuildExactlyWhere() {
        // Narrows the builder type so the constructor can chain setType and the other register
        // setters.
        return (RegisterEntityBuilderDelegate<RegisterTableQueryAction>) super.beginBuildExactlyWhere();
    }

    @Override
    public RegisterEntityBuilderDelegate<RegisterTableQueryAction> createBuildExactlyWhere() {
        return new RegisterEntityBuilderDelegate<>(this);
    }

    @Override
    public String toString() {
        return "RegisterTableQueryAction{" +
                "mType=" + mType +
                ", mPkgName='" + mPkgName + '\'' +
                ", mModulePath='" + mModulePath + '\'' +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
