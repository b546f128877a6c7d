/*
 * Holds one register row as immutable public fields, filled either from a Builder or from a Cursor
 * row. The Builder is the write side: its fields become ContentValues for insert or update and an
 * exact-match WHERE clause, both through TableEntity helpers that get each field's default beside
 * its value. Reserved int2 decides, on both the Builder and the entity, whether a column in
 * RegisterTable.ENCRYPT_COLUMNS counts as encrypted, so writes and reads follow the same rule.
 * equals and hashCode use the parent's share and the eight named columns, ignoring the reserved
 * ones.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.RegisterTable;

import java.util.Objects;

/**
 * One row of the register table: a module that a producer or consumer registered under its
 * package, with the version and nuwa layout that go with it.
 */
public final class RegisterTableEntity extends TableEntity<RegisterTableEntity.Builder> {

    /**
     * A mutable builder without synchronisation whose setters all return this. build copies the
     * current values into a new entity, so later setter calls do not change entities already
     * built.
     */
    public static final class Builder extends TableEntity.Builder<Builder, RegisterTableEntity> {

        /**
         * Starts at RegisterTable.DEFAULT_SOURCE_TYPE, the same default handed to putInt and
         * appendWhereInt for this column. Every field's initial value equals the default passed
         * for it in buildContentValues and buildExactlyWhere.
         */
        private int mType = RegisterTable.DEFAULT_SOURCE_TYPE;

        private String mPkgName;

        private int mVersionCode = RegisterTable.DEFAULT_VERSION;

        private String mVersionName;

        private String mModulePath;

        private String mNuwaLayoutPath;

        /**
         * Starts at -1, which is also the default passed with it to putInt and appendWhereInt.
         */
        private int mWakeUpFlag = -1;

        private String mSdkVersion;
        /**
         * The five reserved longs start at -1 and the ten reserved texts at null, matching the -1L
         * and null defaults their helpers receive.
         */
        private long mReservedInt0 = -1;
        private long mReservedInt1 = -1;
        private long mReservedInt2 = -1;
        private long mReservedInt3 = -1;
        private long mReservedInt4 = -1;
        private String mReservedText0;
        private String mReservedText1;
        private String mReservedText2;
        private String mReservedText3;
        private String mReservedText4;
        private String mReservedText5;
        private String mReservedText6;
        private String mReservedText7;
        private String mReservedText8;
        private String mReservedText9;

        @Override
        public RegisterTableEntity build() {
            // Hands this builder to the private constructor, which copies each of the 23 register
            // fields after the parent's share.
            return new RegisterTableEntity(this);
        }

        @Override
        public ContentValues buildContentValues(Context context) {
            // Starts from the parent's values and adds the 23 register columns. String columns go
            // through putString with the Context; number columns go through putInt or putLong,
            // which do not take it.
            ContentValues contentValues = super.buildContentValues(context);
            putInt(contentValues, RegisterTable.SOURCE_TYPE, mType, RegisterTable.DEFAULT_SOURCE_TYPE);
            putString(context, contentValues, RegisterTable.PKG_NAME, mPkgName, null);
            putInt(contentValues, RegisterTable.VERSION_CODE, mVersionCode, RegisterTable.DEFAULT_VERSION);
            putString(context, contentValues, RegisterTable.VERSION_NAME, mVersionName, null);
            putString(context, contentValues, RegisterTable.MODULE_PATH, mModulePath, null);
            putString(context, contentValues, RegisterTable.NUWA_LAYOUT_FILE_PATH, mNuwaLayoutPath, null);
            putInt(contentValues, RegisterTable.WAKE_UP_FLAG, mWakeUpFlag, -1);
            putString(context, contentValues, RegisterTable.SDK_VERSION, mSdkVersion, null);
            putLong(contentValues, RegisterTable.RESERVED_INT0, mReservedInt0, -1L);
            putLong(contentValues, RegisterTable.RESERVED_INT1, mReservedInt1, -1L);
            putLong(contentValues, RegisterTable.RESERVED_INT2, mReservedInt2, -1L);
            putLong(contentValues, RegisterTable.RESERVED_INT3, mReservedInt3, -1L);
            putLong(contentValues, RegisterTable.RESERVED_INT4, mReservedInt4, -1L);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT0, mReservedText0, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT1, mReservedText1, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT2, mReservedText2, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT3, mReservedText3, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT4, mReservedText4, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT5, mReservedText5, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT6, mReservedText6, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT7, mReservedText7, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT8, mReservedText8, null);
            putString(context, contentValues, RegisterTable.RESERVED_TEXT9, mReservedText9, null);
            return contentValues;
        }

        /**
         * Appends to the StringBuilder the parent already filled.
         */
        @Override
        public void buildExactlyWhere(Context context, StringBuilder where) {
            // Columns follow the same order as buildContentValues, each passed with the default
            // that matches the field's initial value.
            super.buildExactlyWhere(context, where);
            appendWhereInt(where, RegisterTable.SOURCE_TYPE, mType, RegisterTable.DEFAULT_SOURCE_TYPE);
            appendWhereString(context, where, RegisterTable.PKG_NAME, mPkgName, null);
            appendWhereInt(where, RegisterTable.VERSION_CODE, mVersionCode, RegisterTable.DEFAULT_VERSION);
            appendWhereString(context, where, RegisterTable.VERSION_NAME, mVersionName, null);
            appendWhereString(context, where, RegisterTable.MODULE_PATH, mModulePath, null);
            appendWhereString(context, where, RegisterTable.NUWA_LAYOUT_FILE_PATH, mNuwaLayoutPath, null);
            appendWhereInt(where, RegisterTable.WAKE_UP_FLAG, mWakeUpFlag, -1);
            appendWhereString(context, where, RegisterTable.SDK_VERSION, mSdkVersion, null);
            appendWhereLong(where, RegisterTable.RESERVED_INT0, mReservedInt0, -1L);
            appendWhereLong(where, RegisterTable.RESERVED_INT1, mReservedInt1, -1L);
            appendWhereLong(where, RegisterTable.RESERVED_INT2, mReservedInt2, -1L);
            appendWhereLong(where, RegisterTable.RESERVED_INT3, mReservedInt3, -1L);
            appendWhereLong(where, RegisterTable.RESERVED_INT4, mReservedInt4, -1L);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT0, mReservedText0, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT1, mReservedText1, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT2, mReservedText2, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT3, mReservedText3, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT4, mReservedText4, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT5, mReservedText5, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT6, mReservedText6, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT7, mReservedText7, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT8, mReservedText8, null);
            appendWhereString(context, where, RegisterTable.RESERVED_TEXT9, mReservedText9, null);
        }

        /**
         * Reserved int2 holds the encrypt type; 2 stores every column in plain text, like the
         * notification table.
         */
        @Override
        public boolean isEncryptNeeded(String column) {
            // TextUtils.isEmpty is true for null as well as for an empty string, so neither is
            // ever treated as encrypted.
            if (TextUtils.isEmpty(column)) {
                return false;
            }
            // Example: after setReservedInt2(2) the check gives false for every column. Left at
            // -1, or set to any other value, a column counts as encrypted only when
            // RegisterTable.ENCRYPT_COLUMNS contains it.
            if (mReservedInt2 == 2) {
                return false;
            }
            return RegisterTable.ENCRYPT_COLUMNS.contains(column);
        }

        public Builder setType(int type) {
            // The setters only store the value. Nothing is checked, so nulls and any numbers reach
            // buildContentValues and buildExactlyWhere unchanged.
            mType = type;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            mPkgName = pkgName;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            mVersionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            mVersionName = versionName;
            return this;
        }

        /**
         * Also written by RegisterEntityBuilderDelegate.setModulePath, and set back to null by its
         * endBuildExactlyWhere in fuzzy mode.
         */
        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }

        public Builder setNuwaLayoutPath(String nuwaLayoutPath) {
            mNuwaLayoutPath = nuwaLayoutPath;
            return this;
        }

        public Builder setWakeUpFlag(int wakeUpFlag) {
            mWakeUpFlag = wakeUpFlag;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            mSdkVersion = sdkVersion;
            return this;
        }

        public Builder setReservedInt0(long reservedInt0) {
            mReservedInt0 = reservedInt0;
            return this;
        }

        public Builder setReservedInt1(long reservedInt1) {
            mReservedInt1 = reservedInt1;
            return this;
        }

        /**
         * Besides filling its own column, this is the value both isEncryptNeeded checks read.
         */
        public Builder setReservedInt2(long reservedInt2) {
            mReservedInt2 = reservedInt2;
            return this;
        }

        public Builder setReservedInt3(long reservedInt3) {
            mReservedInt3 = reservedInt3;
            return this;
        }

        public Builder setReservedInt4(long reservedInt4) {
            mReservedInt4 = reservedInt4;
            return this;
        }

        public Builder setReservedText0(String reservedText0) {
            mReservedText0 = reservedText0;
            return this;
        }

        public Builder setReservedText1(String reservedText1) {
            mReservedText1 = reservedText1;
            return this;
        }

        public Builder setReservedText2(String reservedText2) {
            mReservedText2 = reservedText2;
            return this;
        }

        public Builder setReservedText3(String reservedText3) {
            mReservedText3 = reservedText3;
            return this;
        }

        public Builder setReservedText4(String reservedText4) {
            mReservedText4 = reservedText4;
            return this;
        }

        public Builder setReservedText5(String reservedText5) {
            mReservedText5 = reservedText5;
            return this;
        }

        public Builder setReservedText6(String reservedText6) {
            mReservedText6 = reservedText6;
            return this;
        }

        public Builder setReservedText7(String reservedText7) {
            mReservedText7 = reservedText7;
            return this;
        }

        public Builder setReservedText8(String reservedText8) {
            mReservedText8 = reservedText8;
            return this;
        }

        public Builder setReservedText9(String reservedText9) {
            mReservedText9 = reservedText9;
            return this;
        }

        @Override
        public String toString() {
            // Lists only the type, package, module path, version code, wake-up flag and id; the
            // other fields are left out.
            return "Builder{mType=" + mType + ", mPkgName='" + mPkgName + '\'' + ", mModulePath='" + mModulePath + '\''
                    + ", mVersionCode=" + mVersionCode + ", mWakeUpFlag=" + mWakeUpFlag + ", mId=" + mId + '}';
        }
    }

    /**
     * Mirrors the Builder's fields. Rows read from a Cursor hold whatever the table stored, not
     * the Builder defaults.
     */
    public final int mType;
    public final String mPkgName;
    public final int mVersionCode;
    public final String mVersionName;
    public final String mModulePath;
    public final String mNuwaLayoutPath;
    public final int mWakeUpFlag;
    public final String mSdkVersion;
    public final long mReservedInt0;
    public final long mReservedInt1;
    public final long mReservedInt2;
    public final long mReservedInt3;
    public final long mReservedInt4;
    public final String mReservedText0;
    public final String mReservedText1;
    public final String mReservedText2;
    public final String mReservedText3;
    public final String mReservedText4;
    public final String mReservedText5;
    public final String mReservedText6;
    public final String mReservedText7;
    public final String mReservedText8;
    public final String mReservedText9;

    private RegisterTableEntity(Builder builder) {
        // The parent takes its share of the builder first. Each field is then copied as it stands,
        // including defaults such as -1 or null for fields that were never set.
        super(builder);
        mType = builder.mType;
        mPkgName = builder.mPkgName;
        mVersionCode = builder.mVersionCode;
        mVersionName = builder.mVersionName;
        mModulePath = builder.mModulePath;
        mNuwaLayoutPath = builder.mNuwaLayoutPath;
        mWakeUpFlag = builder.mWakeUpFlag;
        mSdkVersion = builder.mSdkVersion;
        mReservedInt0 = builder.mReservedInt0;
        mReservedInt1 = builder.mReservedInt1;
        mReservedInt2 = builder.mReservedInt2;
        mReservedInt3 = builder.mReservedInt3;
        mReservedInt4 = builder.mReservedInt4;
        mReservedText0 = builder.mReservedText0;
        mReservedText1 = builder.mReservedText1;
        mReservedText2 = builder.mReservedText2;
        mReservedText3 = builder.mReservedText3;
        mReservedText4 = builder.mReservedText4;
        mReservedText5 = builder.mReservedText5;
        mReservedText6 = builder.mReservedText6;
        mReservedText7 = builder.mReservedText7;
        mReservedText8 = builder.mReservedText8;
        mReservedText9 = builder.mReservedText9;
    }

    public RegisterTableEntity(Context context, Cursor cursor) {
        // Reads every column of the row the cursor points at: strings through getCursorString with
        // the Context, numbers through getCursorInt or getCursorLong. The cursor is not moved
        // here, so the caller must position it first.
        super(context, cursor);
        mType = getCursorInt(cursor, RegisterTable.SOURCE_TYPE);
        mPkgName = getCursorString(context, cursor, RegisterTable.PKG_NAME);
        mVersionCode = getCursorInt(cursor, RegisterTable.VERSION_CODE);
        mVersionName = getCursorString(context, cursor, RegisterTable.VERSION_NAME);
        mModulePath = getCursorString(context, cursor, RegisterTable.MODULE_PATH);
        mNuwaLayoutPath = getCursorString(context, cursor, RegisterTable.NUWA_LAYOUT_FILE_PATH);
        mWakeUpFlag = getCursorInt(cursor, RegisterTable.WAKE_UP_FLAG);
        mSdkVersion = getCursorString(context, cursor, RegisterTable.SDK_VERSION);
        mReservedInt0 = getCursorLong(cursor, RegisterTable.RESERVED_INT0);
        mReservedInt1 = getCursorLong(cursor, RegisterTable.RESERVED_INT1);
        mReservedInt2 = getCursorLong(cursor, RegisterTable.RESERVED_INT2);
        mReservedInt3 = getCursorLong(cursor, RegisterTable.RESERVED_INT3);
        mReservedInt4 = getCursorLong(cursor, RegisterTable.RESERVED_INT4);
        mReservedText0 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT0);
        mReservedText1 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT1);
        mReservedText2 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT2);
        mReservedText3 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT3);
        mReservedText4 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT4);
        mReservedText5 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT5);
        mReservedText6 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT6);
        mReservedText7 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT7);
        mReservedText8 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT8);
        mReservedText9 = getCursorString(context, cursor, RegisterTable.RESERVED_TEXT9);
    }

    /**
     * Both this and newBuilder return a fresh builder with every field at its default. Neither
     * copies the values of an existing row.
     */
    public static Builder staticNewBuilder() {
        return new Builder();
    }

    @Override
    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * Decryption of a read row follows the encrypt type stored in reserved int2.
     */
    @Override
    public boolean isEncryptNeeded(String fieldName) {
        // Applies the Builder's rule to the stored mReservedInt2. A row stored with type 2 is read
        // back with no column treated as encrypted, while -1 leaves the choice to
        // RegisterTable.ENCRYPT_COLUMNS.
        if (TextUtils.isEmpty(fieldName) || mReservedInt2 == 2) {
            return false;
        }
        return RegisterTable.ENCRYPT_COLUMNS.contains(fieldName);
    }

    @Override
    public Uri getUpdateUri() {
        // Example: a row with mId 7 gives the table URI with 7 appended as a path segment, and a
        // row with mId -1 gives the bare table URI.
        if (mId != -1L) {
            return RegisterTable.getTableUri().buildUpon().appendPath(String.valueOf(mId)).build();
        }
        return RegisterTable.getTableUri();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test also rejects null. super.equals then compares the parent's share
        // before the register columns are checked.
        if (!(obj instanceof RegisterTableEntity) || !super.equals(obj)) {
            return false;
        }
        RegisterTableEntity that = (RegisterTableEntity) obj;
        // Only the eight named columns are compared here, so rows that differ only in reserved
        // ints or texts are equal.
        return mType == that.mType
                && mVersionCode == that.mVersionCode
                && mWakeUpFlag == that.mWakeUpFlag
                && Objects.equals(mPkgName, that.mPkgName)
                && Objects.equals(mVersionName, that.mVersionName)
                && Objects.equals(mModulePath, that.mModulePath)
                && Objects.equals(mNuwaLayoutPath, that.mNuwaLayoutPath)
                && Objects.equals(mSdkVersion, that.mSdkVersion);
    }

    @Override
    public int hashCode() {
        // Hashes the parent's hash and the same eight columns that equals compares, so equal rows
        // always hash alike.
        return Objects.hash(super.hashCode(), mType, mPkgName, mVersionCode, mVersionName, mModulePath, mNuwaLayoutPath, mWakeUpFlag, mSdkVersion);
    }

    @Override
    public String toString() {
        // Leaves out the reserved columns, as equals does.
        return "RegisterTableEntity{mId=" + mId + ", mType=" + mType + ", mPkgName='" + mPkgName + '\''
                + ", mVersionCode=" + mVersionCode + ", mVersionName='" + mVersionName + '\''
                + ", mModulePath='" + mModulePath + '\'' + ", mNuwaLayoutPath='" + mNuwaLayoutPath + '\''
                + ", mWakeUpFlag=" + mWakeUpFlag + ", mSdkVersion='" + mSdkVersion + '\'' + '}';
    }
}
