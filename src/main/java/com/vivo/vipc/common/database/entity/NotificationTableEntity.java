/*
 * Keeps one notification row in two forms: an immutable entity with public final fields, and a
 * mutable Builder that collects values through chained setters. Writing goes from Builder setters
 * into buildContentValues, or into buildExactlyWhere when a clause must match only the columns
 * that were set; reading goes from a Cursor into the second entity constructor. newBuilder turns a
 * stored entity back into a Builder so it can be edited and written again, carrying its id with
 * it. The Builder and the entity each decide per column whether encryption applies, and a reserved
 * int 2 of 2 turns it off for every column. Unset longs hold -1, type and priority start at 0, and
 * unset strings and the blob stay null.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Every column value is a public final field, so an instance cannot change after construction; the
 * generic argument ties the base class to this Builder, which lets newBuilder return the concrete
 * Builder type.
 */
public final class NotificationTableEntity extends TableEntity<NotificationTableEntity.Builder> {

    /**
     * Mutable holder for one row. Each setter returns this so calls can be chained, and build can
     * be called more than once, producing a separate entity each time.
     */
    public static final class Builder extends TableEntity.Builder<Builder, NotificationTableEntity> {

        /**
         * Held by reference, so the array given to setBlob is the same array that build passes to
         * the entity.
         */
        private byte[] mBlobData;

        /**
         * Unset created time is -1
         */
        private long mCreatedTime = -1;

        /**
         * Unset updated time is -1
         */
        private long mUpdatedTime = -1;

        /**
         * Unlike the other fields this one is public. Its start value of 0 is also the unset value
         * handed to putInt and appendWhereInt, so a type of 0 is treated as not set when writing
         * and matching.
         */
        public int mType = 0;

        /**
         * Starts at 0 and is copied into the entity by the private constructor.
         */
        private int mPriority = 0;

        /**
         * Unset expired time is -1
         */
        private long mExpiredTime = -1;

        /**
         * Every reserved long starts at -1, the same value buildContentValues and
         * buildExactlyWhere pass as the unset value for these columns.
         */
        private long mReservedInt0 = -1;

        private long mReservedInt1 = -1;

        /**
         * Encrypt flag, 2 turns column encryption off
         */
        private long mReservedInt2 = -1;
        /**
         * Same -1 start as the other reserved longs; written and matched under reserved_int3.
         */
        private long mReservedInt3 = -1;
        /**
         * Written and matched under reserved_int4, with -1 as its unset value.
         */
        private long mReservedInt4 = -1;

        /**
         * Stored and matched under the deep_link column, null until set.
         */
        private String mDeepLink;

        /**
         * Module path uri, the authority and path segments are the modules.
         */
        private String mModulePath;

        /**
         * Shown by either toString only when LogUtils.sLogPiiEnable is true; every other path
         * treats it like the other strings.
         */
        private String mNuwaJsonContent;

        /**
         * Written under producer_pkg_name but printed under the label mPkgName by toString.
         */
        private String mProducerPkgName;

        /**
         * Stored under notification_id; null means not set.
         */
        private String mNotificationId;

        /**
         * The twenty reserved text slots map in order to reserved_txt0 through reserved_txt19 and
         * are all written, matched and copied the same way, each with null as its unset value.
         */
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

        private String mReservedText10;

        private String mReservedText11;

        private String mReservedText12;

        private String mReservedText13;

        private String mReservedText14;

        private String mReservedText15;

        private String mReservedText16;

        private String mReservedText17;

        private String mReservedText18;

        private String mReservedText19;

        /**
         * Copies the Builder's current values into a new entity; the Builder itself is left
         * unchanged and can be edited and built again.
         */
        @Override
        public NotificationTableEntity build() {
            return new NotificationTableEntity(this);
        }

        /**
         * Starts from the values the base Builder adds, then adds one entry per column here, each
         * passed with the unset value of its field. String and blob helpers take the context while
         * int and long helpers do not.
         */
        @Override
        public ContentValues buildContentValues(Context context) {
            ContentValues contentValues = super.buildContentValues(context);
            // The five named string columns come first, each with null as its unset value.
            putString(context, contentValues,
                    "producer_pkg_name", mProducerPkgName, null);
            putString(context, contentValues,
                    "module_path", mModulePath, null);
            putString(context, contentValues,
                    "notification_id", mNotificationId, null);
            putString(context, contentValues,
                    "nuwa_json_content", mNuwaJsonContent, null);
            putString(context, contentValues,
                    "deep_link", mDeepLink, null);

            putInt(contentValues,
                    "priority", mPriority, -1);
            // Type passes 0 as its unset value, matching the Builder's start value for mType.
            putInt(contentValues, "type", mType, 0);

            // The three time columns use -1 as unset, the same value their fields start with.
            putLong(contentValues,
                    "created_time", mCreatedTime, -1L);
            putLong(contentValues,
                    "updated_time", mUpdatedTime, -1L);
            putLong(contentValues,
                    "expired_time", mExpiredTime, -1L);
            putLong(contentValues,
                    "reserved_int0", mReservedInt0, -1L);
            putLong(contentValues,
                    "reserved_int1", mReservedInt1, -1L);
            // Reserved int 2 is written like any other column, so an entity read back through the
            // Cursor constructor gets the same encryption flag.
            putLong(contentValues,
                    "reserved_int2", mReservedInt2, -1L);
            putLong(contentValues,
                    "reserved_int3", mReservedInt3, -1L);
            putLong(contentValues,
                    "reserved_int4", mReservedInt4, -1L);

            // Reserved texts are written in order, each with null as its unset value.
            putString(context, contentValues,
                    "reserved_txt0", mReservedText0, null);
            putString(context, contentValues,
                    "reserved_txt1", mReservedText1, null);
            putString(context, contentValues,
                    "reserved_txt2", mReservedText2, null);
            putString(context, contentValues,
                    "reserved_txt3", mReservedText3, null);
            putString(context, contentValues,
                    "reserved_txt4", mReservedText4, null);
            putString(context, contentValues,
                    "reserved_txt5", mReservedText5, null);
            putString(context, contentValues,
                    "reserved_txt6", mReservedText6, null);
            putString(context, contentValues,
                    "reserved_txt7", mReservedText7, null);
            putString(context, contentValues,
                    "reserved_txt8", mReservedText8, null);
            putString(context, contentValues,
                    "reserved_txt9", mReservedText9, null);
            putString(context, contentValues,
                    "reserved_txt10", mReservedText10, null);
            putString(context, contentValues,
                    "reserved_txt11", mReservedText11, null);
            putString(context, contentValues,
                    "reserved_txt12", mReservedText12, null);
            putString(context, contentValues,
                    "reserved_txt13", mReservedText13, null);
            putString(context, contentValues,
                    "reserved_txt14", mReservedText14, null);
            putString(context, contentValues,
                    "reserved_txt15", mReservedText15, null);
            putString(context, contentValues,
                    "reserved_txt16", mReservedText16, null);
            putString(context, contentValues,
                    "reserved_txt17", mReservedText17, null);
            putString(context, contentValues,
                    "reserved_txt18", mReservedText18, null);
            putString(context, contentValues,
                    "reserved_txt19", mReservedText19, null);
            // The blob is the one column passed without an unset value.
            putBlob(context, contentValues, "blob_data", mBlobData);

            // The same ContentValues instance the base method returned, now filled with this
            // Builder's columns.
            return contentValues;
        }

        /**
         * Extends the base clause with one condition per column helper called below. Priority and
         * the blob are not among them, so two rows that differ only in those still match the same
         * clause.
         */
        @Override
        public void buildExactlyWhere(Context context, StringBuilder where) {
            super.buildExactlyWhere(context, where);
            // String conditions pass the context, as the string writes do, with null as the unset
            // value.
            appendWhereString(context, where, "producer_pkg_name", mProducerPkgName, null);
            appendWhereString(context, where, "module_path", mModulePath, null);
            appendWhereString(context, where, "notification_id", mNotificationId, null);
            appendWhereString(context, where, "nuwa_json_content", mNuwaJsonContent, null);
            appendWhereString(context, where, "deep_link", mDeepLink, null);

            // A type of 0 is passed as the unset value, the same value a fresh Builder holds.
            appendWhereInt(where, "type", mType, 0);

            // Time columns use -1 as unset, matching their field starts.
            appendWhereLong(where, "created_time", mCreatedTime, -1L);
            appendWhereLong(where, "updated_time", mUpdatedTime, -1L);
            appendWhereLong(where, "expired_time", mExpiredTime, -1L);

            // The five reserved longs follow, each with -1 as unset, including the encryption flag
            // in reserved_int2.
            appendWhereLong(where, "reserved_int0", mReservedInt0, -1L);
            appendWhereLong(where, "reserved_int1", mReservedInt1, -1L);
            appendWhereLong(where, "reserved_int2", mReservedInt2, -1L);
            appendWhereLong(where, "reserved_int3", mReservedInt3, -1L);
            appendWhereLong(where, "reserved_int4", mReservedInt4, -1L);
            // The twenty reserved texts close the clause in the same order they are written.
            appendWhereString(context, where, "reserved_txt0", mReservedText0, null);
            appendWhereString(context, where, "reserved_txt1", mReservedText1, null);
            appendWhereString(context, where, "reserved_txt2", mReservedText2, null);
            appendWhereString(context, where, "reserved_txt3", mReservedText3, null);
            appendWhereString(context, where, "reserved_txt4", mReservedText4, null);
            appendWhereString(context, where, "reserved_txt5", mReservedText5, null);
            appendWhereString(context, where, "reserved_txt6", mReservedText6, null);
            appendWhereString(context, where, "reserved_txt7", mReservedText7, null);
            appendWhereString(context, where, "reserved_txt8", mReservedText8, null);
            appendWhereString(context, where, "reserved_txt9", mReservedText9, null);
            appendWhereString(context, where, "reserved_txt10", mReservedText10, null);
            appendWhereString(context, where, "reserved_txt11", mReservedText11, null);
            appendWhereString(context, where, "reserved_txt12", mReservedText12, null);
            appendWhereString(context, where, "reserved_txt13", mReservedText13, null);
            appendWhereString(context, where, "reserved_txt14", mReservedText14, null);
            appendWhereString(context, where, "reserved_txt15", mReservedText15, null);
            appendWhereString(context, where, "reserved_txt16", mReservedText16, null);
            appendWhereString(context, where, "reserved_txt17", mReservedText17, null);
            appendWhereString(context, where, "reserved_txt18", mReservedText18, null);
            appendWhereString(context, where, "reserved_txt19", mReservedText19, null);
        }

        /**
         * Answers for this Builder's own flag. Example: with mReservedInt2 left at -1, a column
         * counts as encrypted only if it is in NotificationTable.ENCRYPT_COLUMNS; with it set to
         * 2, every column answers false.
         */
        @Override
        public boolean isEncryptNeeded(String column) {
            // A null or empty column name never needs encryption, so the set is not consulted.
            if (TextUtils.isEmpty(column)) {
                return false;
            }
            // reserved int 2 set to 2 turns encryption off
            if (mReservedInt2 == 2) {
                return false;
            }
            // Membership in the table's column set is the only rule left once the flag check has
            // passed.
            return NotificationTable.ENCRYPT_COLUMNS.contains(column);
        }

        /**
         * Set the mBlobData.
         *
         * @param blob blob data.
         * @return Builder instance.
         */
        public Builder setBlob(byte[] blob) {
            // The array reference is stored as given, so later changes to its contents show up in
            // this Builder and in any entity built from it.
            mBlobData = blob;
            return this;
        }

        /**
         * Set the created time of the notification.
         *
         * @param createdTime the information creation time.
         * @return Builder.
         */
        public Builder setCreatedTime(long createdTime) {
            // Passing -1 puts the field back to its unset value.
            mCreatedTime = createdTime;
            return this;
        }

        /**
         * Set the deep link.
         *
         * @param deepLink deep link.
         * @return Builder Instance
         */
        public Builder setDeepLink(String deepLink) {
            // Null means not set for both writes and matches.
            mDeepLink = deepLink;
            return this;
        }

        /**
         * Set the notification expired time.
         *
         * @param expiredTime the expired time.
         * @return Builder.
         */
        public Builder setExpiredTime(long expiredTime) {
            // Passing -1 puts the field back to its unset value.
            mExpiredTime = expiredTime;
            return this;
        }

        /**
         * Set relative module path.
         *
         * @param modulePath module path.
         * @return Builder.
         */
        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }

        /**
         * Set the notification id.
         *
         * @param notificationId notification id.
         * @return Builder.
         */
        public Builder setNotificationId(String notificationId) {
            // Written and matched under the notification_id column.
            mNotificationId = notificationId;
            return this;
        }

        /**
         * Set nuwa json content.
         *
         * @param nuwaJsonContent json content.
         * @return Builder.
         */
        public Builder setNuwaJsonContent(String nuwaJsonContent) {
            // Left out of both toString results unless LogUtils.sLogPiiEnable is true.
            mNuwaJsonContent = nuwaJsonContent;
            return this;
        }

        /**
         * Set the priority.
         *
         * @param priority priority number.
         * @return Builder.
         */
        public Builder setPriority(int priority) {
            // Priority is written by buildContentValues but does not take part in
            // buildExactlyWhere.
            mPriority = priority;
            return this;
        }

        /**
         * Set Producer package name.
         *
         * @param producerPkgName package name.
         * @return Builder.
         */
        public Builder setProducerPkgName(String producerPkgName) {
            // Stored under the producer_pkg_name column.
            mProducerPkgName = producerPkgName;
            return this;
        }

        /**
         * Set reserved int 0.
         *
         * @param reservedInt0 reserved int 0.
         * @return Builder.
         */
        public Builder setReservedInt0(long reservedInt0) {
            // Passing -1 puts the field back to its unset value.
            mReservedInt0 = reservedInt0;
            return this;
        }

        /**
         * Set reserved int 1.
         *
         * @param reservedInt1 reserved int 1.
         * @return Builder.
         */
        public Builder setReservedInt1(long reservedInt1) {
            // Passing -1 puts the field back to its unset value.
            mReservedInt1 = reservedInt1;
            return this;
        }

        /**
         * Set reserved int 2, the encrypt flag.
         *
         * @param reservedInt2 2 turns column encryption off
         * @return Builder instance.
         */
        public Builder setReservedInt2(long reservedInt2) {
            // A value of 2 makes isEncryptNeeded answer false for every column of this Builder;
            // any other value leaves the choice to NotificationTable.ENCRYPT_COLUMNS.
            mReservedInt2 = reservedInt2;
            return this;
        }

        /**
         * Set Reserved Long 3.
         *
         * @param reserveInt3 int
         * @return Builder Instance
         */
        public Builder setReservedInt3(long reserveInt3) {
            // Passing -1 puts the field back to its unset value.
            mReservedInt3 = reserveInt3;
            return this;
        }

        /**
         * Set Reserved long 4.
         *
         * @param reserveInt4 int
         * @return Builder Instance
         */
        public Builder setReservedInt4(long reserveInt4) {
            // Passing -1 puts the field back to its unset value.
            mReservedInt4 = reserveInt4;
            return this;
        }

        /**
         * Set the reserved text 0.
         *
         * @param reservedText0 reserved text 0.
         * @return Builder.
         */
        public Builder setReservedText0(String reservedText0) {
            // Each reserved text setter stores its value as given; null means not set.
            mReservedText0 = reservedText0;
            return this;
        }

        /**
         * Set the reserved text 1.
         *
         * @param reservedText1 reserved text 1.
         * @return Builder.
         */
        public Builder setReservedText1(String reservedText1) {
            mReservedText1 = reservedText1;
            return this;
        }

        /**
         * Set the reserved text 2
         *
         * @param reservedText2 text 2
         * @return Builder
         */
        public Builder setReservedText2(String reservedText2) {
            mReservedText2 = reservedText2;
            return this;
        }

        /**
         * Set the reserved text 3
         *
         * @param reservedText3 text 3
         * @return Builder
         */
        public Builder setReservedText3(String reservedText3) {
            mReservedText3 = reservedText3;
            return this;
        }

        /**
         * Set the reserved text 4
         *
         * @param reservedText4 text 4
         * @return Builder
         */
        public Builder setReservedText4(String reservedText4) {
            mReservedText4 = reservedText4;
            return this;
        }

        /**
         * Set the reserved text 5
         *
         * @param reservedText5 text 5
         * @return Builder
         */
        public Builder setReservedText5(String reservedText5) {
            mReservedText5 = reservedText5;
            return this;
        }

        /**
         * Set the reserved text 6
         *
         * @param reservedText6 text 6
         * @return Builder
         */
        public Builder setReservedText6(String reservedText6) {
            mReservedText6 = reservedText6;
            return this;
        }

        /**
         * Set the reserved text 7
         *
         * @param reservedText7 text 7
         * @return Builder
         */
        public Builder setReservedText7(String reservedText7) {
            mReservedText7 = reservedText7;
            return this;
        }

        /**
         * Set the reserved text 8
         *
         * @param reservedText8 text 8
         * @return Builder
         */
        public Builder setReservedText8(String reservedText8) {
            mReservedText8 = reservedText8;
            return this;
        }

        /**
         * Set the reserved text 9
         *
         * @param reservedText9 text 9
         * @return Builder
         */
        public Builder setReservedText9(String reservedText9) {
            mReservedText9 = reservedText9;
            return this;
        }

        /**
         * Set the reserved text 10
         *
         * @param reservedText10 text 10
         * @return Builder
         */
        public Builder setReservedText10(String reservedText10) {
            mReservedText10 = reservedText10;
            return this;
        }

        /**
         * Set the reserved text 11
         *
         * @param reservedText11 text 11
         * @return Builder
         */
        public Builder setReservedText11(String reservedText11) {
            mReservedText11 = reservedText11;
            return this;
        }

        /**
         * Set the reserved text 12
         *
         * @param reservedText12 text 12
         * @return Builder
         */
        public Builder setReservedText12(String reservedText12) {
            mReservedText12 = reservedText12;
            return this;
        }

        /**
         * Set the reserved text 13
         *
         * @param reservedText13 text 13
         * @return Builder
         */
        public Builder setReservedText13(String reservedText13) {
            mReservedText13 = reservedText13;
            return this;
        }

        /**
         * Set the reserved text 14
         *
         * @param reservedText14 text 14
         * @return Builder
         */
        public Builder setReservedText14(String reservedText14) {
            mReservedText14 = reservedText14;
            return this;
        }

        /**
         * Set the reserved text 15
         *
         * @param reservedText15 text 15
         * @return Builder
         */
        public Builder setReservedText15(String reservedText15) {
            mReservedText15 = reservedText15;
            return this;
        }

        /**
         * Set the reserved text 16
         *
         * @param reservedText16 text 16
         * @return Builder
         */
        public Builder setReservedText16(String reservedText16) {
            mReservedText16 = reservedText16;
            return this;
        }

        /**
         * Set the reserved text 17
         *
         * @param reservedText17 text 17
         * @return Builder
         */
        public Builder setReservedText17(String reservedText17) {
            mReservedText17 = reservedText17;
            return this;
        }

        /**
         * Set the reserved text 18
         *
         * @param reservedText18 text 18
         * @return Builder
         */
        public Builder setReservedText18(String reservedText18) {
            mReservedText18 = reservedText18;
            return this;
        }

        /**
         * Set the reserved text 19
         *
         * @param reservedText19 text 19
         * @return Builder
         */
        public Builder setReservedText19(String reservedText19) {
            mReservedText19 = reservedText19;
            return this;
        }

        /**
         * Set the type of the notification.
         *
         * @param type notification type.
         * @return Builder.
         */
        public Builder setType(int type) {
            // 0 is the unset value for both writes and matches, so setting 0 is the same as not
            // setting a type.
            mType = type;
            return this;
        }

        /**
         * Set the updated time of the notification.
         *
         * @param updatedTime the updated time.
         * @return Builder.
         */
        public Builder setUpdatedTime(long updatedTime) {
            // Passing -1 puts the field back to its unset value.
            mUpdatedTime = updatedTime;
            return this;
        }

        @Override
        public String toString() {
            // Prints every Builder field except the blob, ending with the id inherited from the
            // base Builder.
            final StringBuilder sb = new StringBuilder("Builder{");
            sb.append("mPkgName='").append(mProducerPkgName).append('\'');
            sb.append(", mModulePath='").append(mModulePath).append('\'');
            sb.append(", mNotificationId='").append(mNotificationId).append('\'');
            sb.append(", mDeepLink='").append(mDeepLink).append('\'');
            sb.append(", mPriority=").append(mPriority);
            // This pair prints mType.
            sb.append(", mPriority=").append(mType);
            sb.append(", mCreatedTime=").append(mCreatedTime);
            sb.append(", mUpdatedTime=").append(mUpdatedTime);
            sb.append(", mExpiredTime=").append(mExpiredTime);
            sb.append(", mReservedInt0=").append(mReservedInt0);
            sb.append(", mReservedInt1=").append(mReservedInt1);
            sb.append(", mReservedInt2=").append(mReservedInt2);
            sb.append(", mReservedInt3=").append(mReservedInt3);
            sb.append(", mReservedInt4=").append(mReservedInt4);
            sb.append(", mReservedText0='").append(mReservedText0).append('\'');
            sb.append(", mReservedText1='").append(mReservedText1).append('\'');
            sb.append(", mReservedText2='").append(mReservedText2).append('\'');
            sb.append(", mReservedText3='").append(mReservedText3).append('\'');
            sb.append(", mReservedText4='").append(mReservedText4).append('\'');
            sb.append(", mReservedText5='").append(mReservedText5).append('\'');
            sb.append(", mReservedText6='").append(mReservedText6).append('\'');
            sb.append(", mReservedText7='").append(mReservedText7).append('\'');
            sb.append(", mReservedText8='").append(mReservedText8).append('\'');
            sb.append(", mReservedText9='").append(mReservedText9).append('\'');
            sb.append(", mReservedText10='").append(mReservedText10).append('\'');
            sb.append(", mReservedText11='").append(mReservedText11).append('\'');
            sb.append(", mReservedText12='").append(mReservedText12).append('\'');
            sb.append(", mReservedText13='").append(mReservedText13).append('\'');
            sb.append(", mReservedText14='").append(mReservedText14).append('\'');
            sb.append(", mReservedText15='").append(mReservedText15).append('\'');
            sb.append(", mReservedText16='").append(mReservedText16).append('\'');
            sb.append(", mReservedText17='").append(mReservedText17).append('\'');
            sb.append(", mReservedText18='").append(mReservedText18).append('\'');
            sb.append(", mReservedText19='").append(mReservedText19).append('\'');
            // mId comes from the base Builder; newBuilder sets it directly.
            sb.append(", mId=").append(mId);
            // The JSON content is appended only when the PII logging switch is on, so ordinary
            // logs never carry it.
            if (LogUtils.sLogPiiEnable) {
                sb.append(", mNuwaJsonContent='").append(mNuwaJsonContent).append('\'');
            }
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Tag for the log lines written by parseModules.
     */
    private static final String TAG = "NotificationTableEntity";

    /**
     * Filled either from the Builder or from the reserved_int2 column; isEncryptNeeded on the
     * entity checks it.
     */
    public final long mReservedInt2; // Encrypt Flag
    public final long mReservedInt3;
    public final long mReservedInt4;

    /**
     * Null when the Builder never set it.
     */
    public final String mDeepLink;
    public final String mModulePath;
    public final String mNotificationId;
    public final String mNuwaJsonContent;
    public final String mProducerPkgName;

    /**
     * The type of the notification.
     */
    public final int mType;

    /**
     * Priority value.
     */
    public final int mPriority;

    /**
     * The created time of the notification.
     */
    public final long mCreatedTime;

    /**
     * The updated time of the notification.
     */
    public final long mUpdatedTime;

    /**
     * The expired time of the notification.
     */
    public final long mExpiredTime;

    /**
     * Reserved integer 0.
     */
    public final long mReservedInt0;

    /**
     * Reserved integer 1.
     */
    public final long mReservedInt1;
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
    public final String mReservedText10;
    public final String mReservedText11;
    public final String mReservedText12;
    public final String mReservedText13;
    public final String mReservedText14;
    public final String mReservedText15;
    public final String mReservedText16;
    public final String mReservedText17;
    public final String mReservedText18;
    public final String mReservedText19;

    /**
     * Shares the array with the Builder or comes from getCursorBytes; equals, hashCode and
     * toString all leave it out.
     */
    public final byte[] mBlobData;

    /**
     * Reachable only through Builder.build, and copies each Builder field one for one.
     */
    private NotificationTableEntity(Builder builder) {
        // The base constructor runs first so inherited state such as mId is set from the same
        // Builder.
        super(builder);
        mProducerPkgName = builder.mProducerPkgName;
        mModulePath = builder.mModulePath;
        mNotificationId = builder.mNotificationId;
        mNuwaJsonContent = builder.mNuwaJsonContent;
        mDeepLink = builder.mDeepLink;
        mPriority = builder.mPriority;
        mType = builder.mType;
        mCreatedTime = builder.mCreatedTime;
        mUpdatedTime = builder.mUpdatedTime;
        mExpiredTime = builder.mExpiredTime;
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
        mReservedText10 = builder.mReservedText10;
        mReservedText11 = builder.mReservedText11;
        mReservedText12 = builder.mReservedText12;
        mReservedText13 = builder.mReservedText13;
        mReservedText14 = builder.mReservedText14;
        mReservedText15 = builder.mReservedText15;
        mReservedText16 = builder.mReservedText16;
        mReservedText17 = builder.mReservedText17;
        mReservedText18 = builder.mReservedText18;
        mReservedText19 = builder.mReservedText19;
        // The blob array is shared with the Builder, not copied.
        mBlobData = builder.mBlobData;
    }

    /**
     * Builds an entity from the cursor's current row, looking up each column by name. String and
     * blob reads take the context, mirroring the writes in buildContentValues.
     */
    public NotificationTableEntity(Context context, Cursor cursor) {
        super(context, cursor);

        mProducerPkgName = getCursorString(context, cursor, "producer_pkg_name");
        mModulePath = getCursorString(context, cursor, "module_path");
        mNotificationId = getCursorString(context, cursor, "notification_id");
        mNuwaJsonContent = getCursorString(context, cursor, "nuwa_json_content");
        mDeepLink = getCursorString(context, cursor, "deep_link");
        // Numeric columns are read without the context.
        mPriority = getCursorInt(cursor, "priority");
        mType = getCursorInt(cursor, "type");
        mCreatedTime = getCursorLong(cursor, "created_time");
        mUpdatedTime = getCursorLong(cursor, "updated_time");
        mExpiredTime = getCursorLong(cursor, "expired_time");
        mReservedInt0 = getCursorLong(cursor, "reserved_int0");
        mReservedInt1 = getCursorLong(cursor, "reserved_int1");
        // Reading the flag back means the entity keeps the encryption choice that was written with
        // the row.
        mReservedInt2 = getCursorLong(cursor, "reserved_int2");
        mReservedInt3 = getCursorLong(cursor, "reserved_int3");
        mReservedInt4 = getCursorLong(cursor, "reserved_int4");
        mReservedText0 = getCursorString(context, cursor, "reserved_txt0");
        mReservedText1 = getCursorString(context, cursor, "reserved_txt1");
        mReservedText2 = getCursorString(context, cursor, "reserved_txt2");
        mReservedText3 = getCursorString(context, cursor, "reserved_txt3");
        mReservedText4 = getCursorString(context, cursor, "reserved_txt4");
        mReservedText5 = getCursorString(context, cursor, "reserved_txt5");
        mReservedText6 = getCursorString(context, cursor, "reserved_txt6");
        mReservedText7 = getCursorString(context, cursor, "reserved_txt7");
        mReservedText8 = getCursorString(context, cursor, "reserved_txt8");
        mReservedText9 = getCursorString(context, cursor, "reserved_txt9");
        mReservedText10 = getCursorString(context, cursor, "reserved_txt10");
        mReservedText11 = getCursorString(context, cursor, "reserved_txt11");
        mReservedText12 = getCursorString(context, cursor, "reserved_txt12");
        mReservedText13 = getCursorString(context, cursor, "reserved_txt13");
        mReservedText14 = getCursorString(context, cursor, "reserved_txt14");
        mReservedText15 = getCursorString(context, cursor, "reserved_txt15");
        mReservedText16 = getCursorString(context, cursor, "reserved_txt16");
        mReservedText17 = getCursorString(context, cursor, "reserved_txt17");
        mReservedText18 = getCursorString(context, cursor, "reserved_txt18");
        mReservedText19 = getCursorString(context, cursor, "reserved_txt19");
        // The blob is the last column read, through getCursorBytes.
        mBlobData = getCursorBytes(context, cursor, "blob_data");
    }

    /**
     * New Builder instance.
     *
     * @return Builder's instance.
     */
    public static Builder staticNewBuilder() {
        // Returns a Builder with every field unset, unlike newBuilder, which copies this entity's
        // values.
        return new Builder();
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference is equal without comparing fields.
        if (this == obj) {
            return true;
        }
        // Any other type, or null, is never equal.
        if (!(obj instanceof NotificationTableEntity)) {
            return false;
        }
        // The base class decides on its own state first; only if that matches are this class's
        // fields compared.
        if (!super.equals(obj)) {
            return false;
        }
        NotificationTableEntity that = (NotificationTableEntity) obj;
        // Compares every field except the blob, so two entities that differ only in blob data are
        // equal.
        return mPriority == that.mPriority
                && mType == that.mType
                && mCreatedTime == that.mCreatedTime
                && mUpdatedTime == that.mUpdatedTime
                && mExpiredTime == that.mExpiredTime
                && mReservedInt0 == that.mReservedInt0
                && mReservedInt1 == that.mReservedInt1
                && mReservedInt2 == that.mReservedInt2
                && mReservedInt3 == that.mReservedInt3
                && mReservedInt4 == that.mReservedInt4
                && Objects.equals(mProducerPkgName, that.mProducerPkgName)
                && Objects.equals(mModulePath, that.mModulePath)
                && Objects.equals(mNotificationId, that.mNotificationId)
                && Objects.equals(mNuwaJsonContent, that.mNuwaJsonContent)
                && Objects.equals(mDeepLink, that.mDeepLink)
                && Objects.equals(mReservedText0, that.mReservedText0)
                && Objects.equals(mReservedText1, that.mReservedText1)
                && Objects.equals(mReservedText2, that.mReservedText2)
                && Objects.equals(mReservedText3, that.mReservedText3)
                && Objects.equals(mReservedText4, that.mReservedText4)
                && Objects.equals(mReservedText5, that.mReservedText5)
                && Objects.equals(mReservedText6, that.mReservedText6)
                && Objects.equals(mReservedText7, that.mReservedText7)
                && Objects.equals(mReservedText8, that.mReservedText8)
                && Objects.equals(mReservedText9, that.mReservedText9)
                && Objects.equals(mReservedText10, that.mReservedText10)
                && Objects.equals(mReservedText11, that.mReservedText11)
                && Objects.equals(mReservedText12, that.mReservedText12)
                && Objects.equals(mReservedText13, that.mReservedText13)
                && Objects.equals(mReservedText14, that.mReservedText14)
                && Objects.equals(mReservedText15, that.mReservedText15)
                && Objects.equals(mReservedText16, that.mReservedText16)
                && Objects.equals(mReservedText17, that.mReservedText17)
                && Objects.equals(mReservedText18, that.mReservedText18)
                && Objects.equals(mReservedText19, that.mReservedText19);
    }

    /**
     * Points at the row of this entity when it has an id, otherwise at the table. Example: an mId
     * of 42 gives the table URI with one extra path segment "42".
     */
    @Override
    public Uri getUpdateUri() {
        // -1 is the value that means no id.
        if (mId != -1L) {
            return NotificationTable.getTableUri()
                    .buildUpon()
                    .appendPath(String.valueOf(mId)).build();
        }
        // Without an id the update URI is the table URI itself.
        return NotificationTable.getTableUri();
    }

    /**
     * Hashes the same fields that equals compares, plus the base hash, so equal entities give
     * equal hashes; the blob is left out here too.
     */
    @Override
    public int hashCode() {
        // Primitive fields are boxed into locals so they can be passed to Objects.hash as objects.
        Integer prev = super.hashCode();
        String producerPkgName = mProducerPkgName;
        String modulePath = mModulePath;
        String notificationId = mNotificationId;
        String nuwaJsonContent = mNuwaJsonContent;
        String deepLink = mDeepLink;
        Integer type = mType;
        Integer priority = mPriority;
        Long createdTime = mCreatedTime;
        Long updatedTime = mUpdatedTime;
        Long expiredTime = mExpiredTime;
        Long reservedInt0 = mReservedInt0;
        Long reservedInt1 = mReservedInt1;
        Long reservedInt2 = mReservedInt2;
        Long reservedInt3 = mReservedInt3;
        Long reservedInt4 = mReservedInt4;
        String reservedText0 = mReservedText0;
        String reservedText1 = mReservedText1;
        String reservedText2 = mReservedText2;
        String reservedText3 = mReservedText3;
        String reservedText4 = mReservedText4;
        String reservedText5 = mReservedText5;
        String reservedText6 = mReservedText6;
        String reservedText7 = mReservedText7;
        String reservedText8 = mReservedText8;
        String reservedText9 = mReservedText9;
        String reservedText10 = mReservedText10;
        String reservedText11 = mReservedText11;
        String reservedText12 = mReservedText12;
        String reservedText13 = mReservedText13;
        String reservedText14 = mReservedText14;
        String reservedText15 = mReservedText15;
        String reservedText16 = mReservedText16;
        String reservedText17 = mReservedText17;
        String reservedText18 = mReservedText18;
        String reservedText19 = mReservedText19;
        // Argument order fixes the hash value, so the same fields in a different order would hash
        // differently.
        return Objects.hash(
                prev,
                producerPkgName,
                modulePath,
                notificationId,
                nuwaJsonContent,
                deepLink,
                type,
                priority,
                createdTime,
                updatedTime,
                expiredTime,
                reservedInt0,
                reservedInt1,
                reservedInt2,
                reservedInt3,
                reservedInt4,
                reservedText0,
                reservedText1,
                reservedText2,
                reservedText3,
                reservedText4,
                reservedText5,
                reservedText6,
                reservedText7,
                reservedText8,
                reservedText9,
                reservedText10,
                reservedText11,
                reservedText12,
                reservedText13,
                reservedText14,
                reservedText15,
                reservedText16,
                reservedText17,
                reservedText18,
                reservedText19);
    }

    /**
     * Same rule as Builder.isEncryptNeeded, using this entity's flag, which is set from the
     * Builder or read from the cursor.
     */
    @Override
    public boolean isEncryptNeeded(String column) {
        // A null or empty column name never needs encryption.
        if (TextUtils.isEmpty(column)) {
            return false;
        }
        // reserved int 2 set to 2 turns encryption off
        if (mReservedInt2 == 2) {
            return false;
        }
        // Otherwise only columns in NotificationTable.ENCRYPT_COLUMNS need encryption.
        return NotificationTable.ENCRYPT_COLUMNS.contains(column);
    }

    @Override
    public Builder newBuilder() {
        // The Builder starts with every field unset, then receives each of this entity's values.
        Builder builder = new Builder();
        // The id has no setter, so it is copied directly; without it, a write from the new Builder
        // would have no id.
        builder.mId = mId;
        // Copies every column, including reserved int 2, so an edited row keeps its encryption
        // choice. The blob array is passed by reference, so the Builder and this entity share it.
        return builder
                .setProducerPkgName(mProducerPkgName)
                .setModulePath(mModulePath)
                .setNotificationId(mNotificationId)
                .setNuwaJsonContent(mNuwaJsonContent)
                .setDeepLink(mDeepLink)
                .setPriority(mPriority)
                .setType(mType)
                .setCreatedTime(mCreatedTime)
                .setUpdatedTime(mUpdatedTime)
                .setExpiredTime(mExpiredTime)
                .setReservedInt0(mReservedInt0)
                .setReservedInt1(mReservedInt1)
                .setReservedInt2(mReservedInt2)
                .setReservedInt3(mReservedInt3)
                .setReservedInt4(mReservedInt4)
                .setReservedText0(mReservedText0)
                .setReservedText1(mReservedText1)
                .setReservedText2(mReservedText2)
                .setReservedText3(mReservedText3)
                .setReservedText4(mReservedText4)
                .setReservedText5(mReservedText5)
                .setReservedText6(mReservedText6)
                .setReservedText7(mReservedText7)
                .setReservedText8(mReservedText8)
                .setReservedText9(mReservedText9)
                .setReservedText10(mReservedText10)
                .setReservedText11(mReservedText11)
                .setReservedText12(mReservedText12)
                .setReservedText13(mReservedText13)
                .setReservedText14(mReservedText14)
                .setReservedText15(mReservedText15)
                .setReservedText16(mReservedText16)
                .setReservedText17(mReservedText17)
                .setReservedText18(mReservedText18)
                .setReservedText19(mReservedText19)
                .setBlob(mBlobData);
    }

    /**
     * Parse modules from mModulePath.
     *
     * @return ArrayList included modules package name.
     */
    public ArrayList<String> parseModules() {
        ArrayList<String> modules = new ArrayList<String>();
        // The path goes through LogUtils.pii, while the parsed list is logged with LogUtils.d.
        LogUtils.pii(TAG, "parseModules: mModulePath=" + mModulePath);
        if (!TextUtils.isEmpty(mModulePath)) {
            Uri uri = Uri.parse(mModulePath);
            if (uri != null) {
                modules.add(uri.getAuthority());
                modules.addAll(uri.getPathSegments());
            }
        }
        LogUtils.d(TAG, "parseModules: modules=" + modules);
        return modules;
    }

    @Override
    public String toString() {
        // Shorter than the Builder's toString: reserved text 0 is the only reserved text printed,
        // and the blob is never printed.
        final StringBuilder sb = new StringBuilder("NotificationTableEntity{");
        sb.append("mPkgName='").append(mProducerPkgName).append('\'');
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        sb.append(", mNotificationId='").append(mNotificationId).append('\'');
        sb.append(", mDeepLink='").append(mDeepLink).append('\'');
        sb.append(", mPriority=").append(mPriority);
        // This pair prints mType.
        sb.append(", mPriority=").append(mType);
        sb.append(", mCreatedTime=").append(mCreatedTime);
        sb.append(", mUpdatedTime=").append(mUpdatedTime);
        sb.append(", mExpiredTime=").append(mExpiredTime);
        sb.append(", mReservedInt0=").append(mReservedInt0);
        sb.append(", mReservedInt1=").append(mReservedInt1);
        sb.append(", mReservedInt2=").append(mReservedInt2);
        sb.append(", mReservedInt3=").append(mReservedInt3);
        sb.append(", mReservedInt4=").append(mReservedInt4);
        sb.append(", mReservedText0='").append(mReservedText0).append('\'');
        sb.append(", mId=").append(mId);
        // Same PII gate as the Builder: the JSON content is printed only when
        // LogUtils.sLogPiiEnable is true.
        if (LogUtils.sLogPiiEnable) {
            sb.append(", mNuwaJsonContent='").append(mNuwaJsonContent).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }
}
