/*
 * Builds filter conditions for notification-table queries on behalf of a database action.
 * Exact-match values go into a NotificationTableEntity.Builder held in the inherited mBuilder,
 * while range bounds, the fuzzy module-path flag and the persist flag stay in this class's own
 * fields. Callers chain the fluent setters, each returning this. buildExactlyWhere then starts
 * from the parent's where text and appends LIKE and inclusive range clauses. endBuildExactlyWhere
 * blanks the builder fields that those clauses cover before handing back to the parent, and a
 * bound of -1 means unset throughout.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import util.StringBuilderUtils;

/**
 * DA is the action type that endBuildExactlyWhere hands back, so a chain of setters can end by
 * returning to the caller's own action type.
 */
public class NotificationEntityBuilderDelegate<DA extends DatabaseAction> extends DatabaseAction.EntityBuilderDelegate<DA, NotificationTableEntity.Builder> {
    /**
     * Copy of the module path kept for the LIKE clause built in fuzzy mode and for toString;
     * setModulePath writes the same value into the builder as well.
     */
    private String mModulePath = null;
    /**
     * All six bounds default to -1, which every append helper reads as "add no clause", so -1
     * itself can never serve as a real bound.
     */
    private long mMinCreatedTime = -1;
    private long mMaxCreatedTime = -1;
    private long mMinUpdatedTime = -1;
    private long mMaxUpdatedTime = -1;
    private long mMinExpiredTime = -1;
    private long mMaxExpiredTime = -1;
    /**
     * Defaults to false; when true the module path is matched as a prefix through LIKE and the
     * builder's exact module path is cleared at endBuildExactlyWhere.
     */
    private boolean mIsModulePathFuzzyMode;
    /**
     * Decides whether rows whose expired_time equals -2 are kept or removed by the expired_time
     * range clauses; it does nothing when both expired bounds are -1.
     */
    private boolean mIncludePersistNotification = false;

    public NotificationEntityBuilderDelegate(DA action) {
        super(action);
        // One builder per delegate; every setter that is not a range or flag setter writes into
        // it.
        mBuilder = NotificationTableEntity.staticNewBuilder();
    }

    /**
     * Appends an inclusive lower bound with the number quoted as a SQL literal. Example: with sb
     * empty, prop created_time and minValue 1000 it appends created_time>='1000'; if sb already
     * holds text the same clause is prefixed with " AND ".
     */
    private void appendLongLargerThan(StringBuilder sb, String prop, long minValue) {
        if (minValue != -1) {
            sb.append(sb.length() > 0 ? new StringBuilder(" AND ") : new StringBuilder()).append(prop).append(">='").append(minValue).append("'");
        }
    }

    /**
     * Builds a parenthesised clause keeping rows at or above minValue OR equal to exceptedValue,
     * whose digits and closing "')" are added by StringBuilderUtils.appendLongValue. Nothing is
     * appended when minValue is -1, so the excepted value never becomes a filter on its own.
     */
    private void appendLongLargerThanOrEquals(StringBuilder sb, String prop, long minValue, long exceptedValue) {
        if (minValue != -1) {
            StringBuilder condition = (sb.length() > 0 ? new StringBuilder(" AND (") : new StringBuilder("(")).append(prop).append(">='").append(minValue);
            StringUtils2.appendAll(condition, "' OR ", prop, "='");
            sb.append(StringBuilderUtils.appendLongValue(condition, "')", exceptedValue));
        }
    }

    /**
     * Same shape as appendLongLargerThanOrEquals but joined with AND and <>, so rows equal to
     * exceptedUnequalsValue are dropped even when they lie inside the bound.
     */
    private void appendLongLargerThanAndUnEquals(StringBuilder sb, String prop, long minValue, long exceptedUnequalsValue) {
        if (minValue != -1) {
            StringBuilder condition = (sb.length() > 0 ? new StringBuilder(" AND (") : new StringBuilder("(")).append(prop).append(">='").append(minValue);
            StringUtils2.appendAll(condition, "' AND ", prop, "<>'");
            sb.append(StringBuilderUtils.appendLongValue(condition, "')", exceptedUnequalsValue));
        }
    }

    /**
     * Upper-bound twin of appendLongLargerThan, inclusive through <=; for example maxValue 5000 on
     * a non-empty sb for updated_time appends " AND updated_time<='5000'".
     */
    private void appendLongLessThan(StringBuilder sb, String prop, long maxValue) {
        if (maxValue != -1) {
            sb.append(sb.length() > 0 ? new StringBuilder(" AND ") : new StringBuilder()).append(prop).append("<='").append(maxValue).append("'");
        }
    }

    /**
     * minValue is used here as the upper bound despite its name: rows at or below it, or equal to
     * exceptedValue, match.
     */
    private void appendLongLessThanOrEquals(StringBuilder sb, String prop, long minValue, long exceptedValue) {
        if (minValue != -1) {
            StringBuilder condition = (sb.length() > 0 ? new StringBuilder(" AND (") : new StringBuilder("(")).append(prop).append("<='").append(minValue);
            StringUtils2.appendAll(condition, "' OR ", prop, "='");
            sb.append(StringBuilderUtils.appendLongValue(condition, "')", exceptedValue));
        }
    }

    /**
     * Upper bound that also excludes exceptedUnequalsValue, joined with AND and <>; skipped when
     * the bound is -1.
     */
    private void appendLongLessThanAndUnEquals(StringBuilder sb, String prop, long minValue, long exceptedUnequalsValue) {
        if (minValue != -1) {
            StringBuilder condition = (sb.length() > 0 ? new StringBuilder(" AND (") : new StringBuilder("(")).append(prop).append("<='").append(minValue);
            StringUtils2.appendAll(condition, "' AND ", prop, "<>'");
            sb.append(StringBuilderUtils.appendLongValue(condition, "')", exceptedUnequalsValue));
        }
    }

    /**
     * Prefix match: a trailing % is added to the pattern, so a pattern of a/b matches any value
     * beginning with a/b. A null or empty pattern adds nothing.
     */
    private void appendTextLike(StringBuilder sb, String prop, String likePattern) {
        if (!TextUtils.isEmpty(likePattern)) {
            // Quotes are doubled so the value cannot end the SQL literal
            sb.append(sb.length() > 0 ? new StringBuilder("AND ") : new StringBuilder()).append(prop).append(" LIKE '").append(likePattern.replace("'", "''")).append("%'");
        }
    }

    /**
     * Public helper for exact string equality. The pieces handed to LogJoiner.p form name='value',
     * with " AND " put before the name only when sb is non-empty. A null or empty value adds
     * nothing, so an empty string cannot be matched through this helper.
     */
    public final void appendWhereString(StringBuilder sb, String propertyName, String propValue) {
        if (!TextUtils.isEmpty(propValue)) {
            // Quotes are doubled so the value cannot end the SQL literal
            LogJoiner.p(sb, sb.length() > 0 ? StringUtils2.prefixWith(" AND ", propertyName) : propertyName, "='", propValue.replace("'", "''"), "'");
        }
    }

    @Override // com.vivo.vipc.common.database.action.base.DatabaseAction.EntityBuilderDelegate
    public String buildExactlyWhere() {
        // The parent's where text comes first, so each clause added below is joined to it with AND
        // whenever that text is non-empty.
        StringBuilder sb = new StringBuilder(super.buildExactlyWhere());
        // Only in fuzzy mode does the module path become a LIKE clause here; otherwise the value
        // stays in the builder only.
        if (this.mIsModulePathFuzzyMode) {
            appendTextLike(sb, "module_path", this.mModulePath);
        }
        // Each bound is checked on its own, so setting only a minimum gives an open-ended range,
        // and setting both gives two clauses joined by AND.
        appendLongLargerThan(sb, "created_time", this.mMinCreatedTime);
        appendLongLessThan(sb, "created_time", this.mMaxCreatedTime);
        appendLongLargerThan(sb, "updated_time", this.mMinUpdatedTime);
        appendLongLessThan(sb, "updated_time", this.mMaxUpdatedTime);
        // Example: with a minimum expired time of 100 and the flag on, the clause keeps
        // expired_time>='100' OR expired_time equal to -2. With the flag off, the same bound adds
        // AND expired_time<>-2 inside the parentheses instead.
        if (this.mIncludePersistNotification) {
            appendLongLargerThanOrEquals(sb, "expired_time", this.mMinExpiredTime, -2L);
            appendLongLessThanOrEquals(sb, "expired_time", this.mMaxExpiredTime, -2L);
        } else {
            appendLongLargerThanAndUnEquals(sb, "expired_time", this.mMinExpiredTime, -2L);
            appendLongLessThanAndUnEquals(sb, "expired_time", this.mMaxExpiredTime, -2L);
        }
        return sb.toString();
    }

    @Override // com.vivo.vipc.common.database.action.base.DatabaseAction.EntityBuilderDelegate
    public DA endBuildExactlyWhere() {
        // Clears builder values that a range or LIKE clause already covers, so an exact value set
        // through setModulePath, setCreatedTime and similar does not stay in the builder next to
        // the range.
        if (this.mIsModulePathFuzzyMode) {
            ((NotificationTableEntity.Builder) this.mBuilder).setModulePath(null);
        }
        // Cleared when either bound is set, for example only a maximum. -1 is written back, the
        // same value that marks a bound as unset.
        if (!(this.mMinCreatedTime == -1 && this.mMaxCreatedTime == -1)) {
            ((NotificationTableEntity.Builder) this.mBuilder).setCreatedTime(-1);
        }
        if (!(this.mMinUpdatedTime == -1 && this.mMaxUpdatedTime == -1)) {
            ((NotificationTableEntity.Builder) this.mBuilder).setUpdatedTime(-1);
        }
        if (!(this.mMinExpiredTime == -1 && this.mMaxExpiredTime == -1)) {
            ((NotificationTableEntity.Builder) this.mBuilder).setExpiredTime(-1);
        }
        // The parent finishes the build and returns the action as DA, ending the fluent chain.
        return super.endBuildExactlyWhere();
    }

    @Override // com.vivo.vipc.common.database.action.base.DatabaseAction.EntityBuilderDelegate
    public void recycle() {
        super.recycle();
    }

    /**
     * Plain setters like this one write straight to the builder and return this for chaining; they
     * never touch the range fields or flags kept in this class.
     */
    public NotificationEntityBuilderDelegate<DA> setBlobData(byte[] blobData) {
        ((NotificationTableEntity.Builder) this.mBuilder).setBlob(blobData);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setCreatedTime(long createdTime) {
        ((NotificationTableEntity.Builder) this.mBuilder).setCreatedTime(createdTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setDeepLink(String deepLink) {
        ((NotificationTableEntity.Builder) this.mBuilder).setDeepLink(deepLink);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setExpiredTime(long expiredTime) {
        ((NotificationTableEntity.Builder) this.mBuilder).setExpiredTime(expiredTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setId(long id) {
        ((NotificationTableEntity.Builder) this.mBuilder).setId(id);
        return this;
    }

    /**
     * Read only by buildExactlyWhere, so it must be set before that call to affect the
     * expired_time clauses.
     */
    public NotificationEntityBuilderDelegate<DA> setIncludePersistNotification(boolean mIncludePersistNotification) {
        this.mIncludePersistNotification = mIncludePersistNotification;
        return this;
    }

    /**
     * Read by both buildExactlyWhere and endBuildExactlyWhere; a LIKE clause appears only if
     * setModulePath was also given a non-empty value.
     */
    public NotificationEntityBuilderDelegate<DA> setIsModulePathFuzzyMode(boolean mIsModulePathFuzzyMode) {
        this.mIsModulePathFuzzyMode = mIsModulePathFuzzyMode;
        return this;
    }

    /**
     * Range setters store the bound in this class rather than the builder; passing -1 clears the
     * bound again.
     */
    public NotificationEntityBuilderDelegate<DA> setMaxCreatedTime(long mMaxCreatedTime) {
        this.mMaxCreatedTime = mMaxCreatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxExpiredTime(long mMaxExpiredTime) {
        this.mMaxExpiredTime = mMaxExpiredTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxUpdatedTime(long mMaxUpdatedTime) {
        this.mMaxUpdatedTime = mMaxUpdatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMinCreatedTime(long mMinCreatedTime) {
        this.mMinCreatedTime = mMinCreatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMinExpiredTime(long mMinExpiredTime) {
        this.mMinExpiredTime = mMinExpiredTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMinUpdatedTime(long mMinUpdatedTime) {
        this.mMinUpdatedTime = mMinUpdatedTime;
        return this;
    }

    /**
     * Writes to both the builder and mModulePath. In fuzzy mode endBuildExactlyWhere nulls only
     * the builder copy, and the field here still feeds the LIKE clause.
     */
    public NotificationEntityBuilderDelegate<DA> setModulePath(String modulePath) {
        ((NotificationTableEntity.Builder) this.mBuilder).setModulePath(modulePath);
        this.mModulePath = modulePath;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setNotificationId(String notificationId) {
        ((NotificationTableEntity.Builder) this.mBuilder).setNotificationId(notificationId);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setNuwaJsonContent(String nuwaJsonContent) {
        ((NotificationTableEntity.Builder) this.mBuilder).setNuwaJsonContent(nuwaJsonContent);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setPriority(int priority) {
        ((NotificationTableEntity.Builder) this.mBuilder).setPriority(priority);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setProducerPkgName(String producerPkgName) {
        ((NotificationTableEntity.Builder) this.mBuilder).setProducerPkgName(producerPkgName);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt0(long int0) {
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedInt0(int0);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt1(long int1) {
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedInt1(int1);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt2(long int2) {
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedInt2(int2);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt3(long int3) {
        // Calls checkInternalModifying before writing, as do setReservedInt4 and setReservedText3
        // through setReservedText19. setReservedInt0 to setReservedInt2 and setReservedText0 to
        // setReservedText2 write without that call.
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedInt3(int3);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt4(long int4) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedInt4(int4);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText0(String text0) {
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText0(text0);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText1(String text1) {
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText1(text1);
        return this;
    }

    /**
     * One of the reserved text setters that calls checkInternalModifying first, like
     * setReservedText3 through setReservedText19.
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText10(String text10) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText10(text10);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText11(String text11) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText11(text11);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText12(String text12) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText12(text12);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText13(String text13) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText13(text13);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText14(String text14) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText14(text14);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText15(String text15) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText15(text15);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText16(String text16) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText16(text16);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText17(String text17) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText17(text17);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText18(String text18) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText18(text18);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText19(String text19) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText19(text19);
        return this;
    }

    /**
     * Like setReservedText0 and setReservedText1, this setter writes without calling
     * checkInternalModifying.
     */
    public NotificationEntityBuilderDelegate<DA> setReservedText2(String text2) {
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText2(text2);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText3(String text3) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText3(text3);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText4(String text4) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText4(text4);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText5(String text5) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText5(text5);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText6(String text6) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText6(text6);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText7(String text7) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText7(text7);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText8(String text8) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText8(text8);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText9(String text9) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder) this.mBuilder).setReservedText9(text9);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setType(int type) {
        ((NotificationTableEntity.Builder) this.mBuilder).setType(type);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setUpdatedTime(long updatedTime) {
        ((NotificationTableEntity.Builder) this.mBuilder).setUpdatedTime(updatedTime);
        return this;
    }

    @Override
    public String toString() {
        // Lists the module path, the six bounds and the persist flag, and prints the builder
        // through String.valueOf so a null builder shows as null.
        return "NotificationEntityBuilderDelegate{mModulePath='" + this.mModulePath + "', mMinCreatedTime=" + this.mMinCreatedTime + ", mMaxCreatedTime=" + this.mMaxCreatedTime + ", mMinUpdatedTime=" + this.mMinUpdatedTime + ", mMaxUpdatedTime=" + this.mMaxUpdatedTime + ", mMinExpiredTime=" + this.mMinExpiredTime + ", mMaxExpiredTime=" + this.mMaxExpiredTime + ", mIncludePersistNotification=" + this.mIncludePersistNotification + ", mBuilder=" + String.valueOf(this.mBuilder) + '}';
    }
}
