/*
 * Fills a RegisterTableEntity.Builder for a database action through chained setters and turns it
 * into WHERE text, adding a prefix match on the module path when fuzzy mode is on. Each setter
 * writes the shared mBuilder and returns the delegate, so calls chain until endBuildExactlyWhere
 * hands back the owning action of type DA. setModulePath keeps its value both in mBuilder and in
 * mModulePath. The fuzzy clause reads mModulePath, so it still has the value after
 * endBuildExactlyWhere clears the builder's copy.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.tables.RegisterTable;

/**
 * Builds register rows and WHERE text; in fuzzy mode module_path is matched as a prefix with LIKE
 * instead of exactly.
 */
public class RegisterEntityBuilderDelegate<DA extends DatabaseAction> extends DatabaseAction.EntityBuilderDelegate<DA, RegisterTableEntity.Builder> {
    /**
     * A second copy of the module path, used only for the LIKE clause and toString. Unlike the
     * builder's copy, endBuildExactlyWhere never clears it.
     */
    private String mModulePath = null;
    private boolean mIsModulePathFuzzyMode;

    public RegisterEntityBuilderDelegate(DA action) {
        super(action);
        // The inherited mBuilder starts as an empty register builder, so every field holds its
        // RegisterTableEntity.Builder default until a setter runs.
        mBuilder = RegisterTableEntity.staticNewBuilder();
    }

    @Override // com.vivo.vipc.common.database.action.base.DatabaseAction.EntityBuilderDelegate
    public String buildExactlyWhere() {
        // Starts from the parent's exact-match text. When that text is empty, the LIKE clause is
        // added without a leading AND.
        StringBuilder sb = new StringBuilder(super.buildExactlyWhere());
        // Example: with fuzzy mode on and the path a'b, the text gains the module path column LIKE
        // 'a''b%', which matches every path starting with a'b. A null or empty path, or fuzzy mode
        // off, leaves the parent's text unchanged.
        if (mIsModulePathFuzzyMode && !TextUtils.isEmpty(mModulePath)) {
            // Quotes are doubled so the value cannot end the SQL literal
            sb.append(sb.length() > 0 ? " AND " : "").append(RegisterTable.MODULE_PATH).append(" LIKE '")
                    .append(mModulePath.replace("'", "''")).append("%'");
        }
        return sb.toString();
    }

    @Override // com.vivo.vipc.common.database.action.base.DatabaseAction.EntityBuilderDelegate
    public DA endBuildExactlyWhere() {
        // The exact value is cleared so module_path is filtered only by the LIKE clause.
        if (mIsModulePathFuzzyMode) {
            // mModulePath is left untouched, so the LIKE clause in buildExactlyWhere still has the
            // path to match on.
            mBuilder.setModulePath(null);
        }
        return super.endBuildExactlyWhere();
    }

    /**
     * Both this flag and mModulePath are read only when the WHERE text is built or ended, so it
     * can be set before or after setModulePath.
     */
    public RegisterEntityBuilderDelegate<DA> setIsModulePathFuzzyMode(boolean isModulePathFuzzyMode) {
        mIsModulePathFuzzyMode = isModulePathFuzzyMode;
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setModulePath(String modulePath) {
        // Both copies are written here and nowhere else in this class. A path set straight on
        // mBuilder therefore gets no LIKE clause.
        mBuilder.setModulePath(modulePath);
        mModulePath = modulePath;
        return this;
    }

    /**
     * Like the other plain setters, passes the value straight to mBuilder and returns this for
     * chaining.
     */
    public RegisterEntityBuilderDelegate<DA> setType(int type) {
        mBuilder.setType(type);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setPkgName(String pkgName) {
        mBuilder.setPkgName(pkgName);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setVersionCode(int versionCode) {
        mBuilder.setVersionCode(versionCode);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setVersionName(String versionName) {
        mBuilder.setVersionName(versionName);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setNuwaLayoutPath(String nuwaLayoutPath) {
        mBuilder.setNuwaLayoutPath(nuwaLayoutPath);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setWakeUpFlag(int wakeUpFlag) {
        mBuilder.setWakeUpFlag(wakeUpFlag);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setSdkVersion(String sdkVersion) {
        mBuilder.setSdkVersion(sdkVersion);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt0(long reservedInt0) {
        mBuilder.setReservedInt0(reservedInt0);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt1(long reservedInt1) {
        mBuilder.setReservedInt1(reservedInt1);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt2(long reservedInt2) {
        mBuilder.setReservedInt2(reservedInt2);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt3(long reservedInt3) {
        // Reserved int3 and int4 and text3 to text9 call the inherited checkInternalModifying
        // before writing the builder. Int0 to int2 and text0 to text2 do not.
        checkInternalModifying();
        mBuilder.setReservedInt3(reservedInt3);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt4(long reservedInt4) {
        checkInternalModifying();
        mBuilder.setReservedInt4(reservedInt4);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText0(String reservedText0) {
        mBuilder.setReservedText0(reservedText0);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText1(String reservedText1) {
        mBuilder.setReservedText1(reservedText1);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText2(String reservedText2) {
        mBuilder.setReservedText2(reservedText2);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText3(String reservedText3) {
        checkInternalModifying();
        mBuilder.setReservedText3(reservedText3);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText4(String reservedText4) {
        checkInternalModifying();
        mBuilder.setReservedText4(reservedText4);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText5(String reservedText5) {
        checkInternalModifying();
        mBuilder.setReservedText5(reservedText5);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText6(String reservedText6) {
        checkInternalModifying();
        mBuilder.setReservedText6(reservedText6);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText7(String reservedText7) {
        checkInternalModifying();
        mBuilder.setReservedText7(reservedText7);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText8(String reservedText8) {
        checkInternalModifying();
        mBuilder.setReservedText8(reservedText8);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText9(String reservedText9) {
        checkInternalModifying();
        mBuilder.setReservedText9(reservedText9);
        return this;
    }

    @Override
    public String toString() {
        // Shows the fuzzy state and the builder's own text, not the WHERE clause that would be
        // built.
        return "RegisterEntityBuilderDelegate{mModulePath='" + mModulePath + "', mIsModulePathFuzzyMode=" + mIsModulePathFuzzyMode + ", mBuilder=" + mBuilder + '}';
    }
}
