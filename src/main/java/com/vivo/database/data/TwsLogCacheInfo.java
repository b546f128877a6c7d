/*
 * Holds one cached earphone log record and converts it to and from an EarphoneLogTask.
 * instanceInfo and updateInfo copy a task's fields in: its booleans become 0/1 integers, its
 * string log code becomes an int, and its issue time is reformatted into a display pattern.
 * translateEarphoneLogTask reverses each step to rebuild a task. The two static-style time helpers
 * mirror each other, and both stamp the current year onto the moment they parse.
 */
package com.vivo.database.data;

import android.annotation.NonNull;
import android.text.TextUtils;

import earphone.log.EarphoneLogTask;

import appcontext.AppContextHolder;

import logutil.TwsLogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TwsLogCacheInfo {
    private String batchId;
    /**
     * A 0/1 flag; translateEarphoneLogTask treats only exactly 1 as true, so any other stored
     * value reads back as false.
     */
    @NonNull
    private Integer downloadSuccess = 0;
    /**
     * Copied unchanged in both directions, and stays 0 until a task or setter supplies a value.
     */
    @NonNull
    private Integer errorCode = 0;
    private String issueDescription;
    /**
     * Text in the display pattern produced by getIssueTimeFormat, or an empty string when the
     * source time could not be parsed.
     */
    private String issueTime;
    /**
     * Stored as an int; a non-numeric code coming from a task is turned into 0 by parseLogCode.
     */
    @NonNull
    private int logCode;
    private String logName;
    private String logType;
    /**
     * When the task succeeded this holds the task's log path, otherwise a localized error message;
     * translateEarphoneLogTask writes it back into logPath.
     */
    private String submitTime;
    /**
     * A 0/1 flag with the same read-back rule as downloadSuccess.
     */
    @NonNull
    private Integer success = 0;

    /**
     * Leaves the strings null and the flags at 0; Builder.build uses it and then assigns every
     * field directly.
     */
    public TwsLogCacheInfo() {
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss, swaps in the current year, and formats the result with the
     * pattern from the earphone_issue_time_format resource. Any failure, including null or
     * unparsable input, is logged and yields an empty string.
     */
    public static String getIssueTimeFormat(String str) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(AppContextHolder.appContext.getApplicationContext().getString(R.string.earphone_issue_time_format));
            Date parse = simpleDateFormat.parse(str);
            Calendar instance = Calendar.getInstance();
            // Calendar field 1 is YEAR. The current year is read before setTime overwrites the
            // calendar with the parsed moment, then written back over the parsed year.
            int i = instance.get(1);
            instance.setTime(parse);
            instance.set(1, i);
            return simpleDateFormat2.format(instance.getTime());
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("TwsLogCacheInfo", "getIssueTimeFormat e", e);
            return "";
        }
    }

    /**
     * Parses the text as a byte and accepts only 1 or 3. Empty, non-numeric or out-of-range text
     * such as "200" falls back to 0 and gives false; "3" gives true and "2" gives false.
     */
    public static boolean hasEarphoneType(String str) {
        byte b = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                b = Byte.parseByte(str);
            } catch (NumberFormatException e) {
            }
        }
        return b == 1 || b == 3;
    }

    /**
     * Builds a new record through Builder, which keeps the log code as a string until build parses
     * it. For a failed task, the log path is replaced by a localized error message.
     */
    public static TwsLogCacheInfo instanceInfo(EarphoneLogTask earphoneLogTask) {
        return new Builder().setLogCode(earphoneLogTask.logCode).setBatchId(earphoneLogTask.batchId).setIssueDescription(earphoneLogTask.issueDescription).setIssueTime(getIssueTimeFormat(earphoneLogTask.issueTime)).setSubmitTime(earphoneLogTask.success ? earphoneLogTask.logPath : AppContextHolder.appContext.getApplicationContext().getString(R.string.eapin_other_download_error1)).setLogType(earphoneLogTask.logType).setLogName(earphoneLogTask.logName).setDownloadSuccess(earphoneLogTask.downloadSuccess ? 1 : 0).setSuccess(earphoneLogTask.success ? 1 : 0).setErrorCode(earphoneLogTask.errorCode).build();
    }

    /**
     * Null or non-numeric text is logged and becomes 0: "12" gives 12, while "12a" gives 0.
     */
    public static int parseLogCode(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            TwsLogUtils.logError("TwsLogCacheInfo", "parseLogCode  e" + str);
            return 0;
        }
    }

    public String getBatchId() {
        return this.batchId;
    }

    public Integer getDownloadSuccess() {
        return this.downloadSuccess;
    }

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public String getIssueDescription() {
        return this.issueDescription;
    }

    public String getIssueTime() {
        return this.issueTime;
    }

    /**
     * Reverses getIssueTimeFormat by reading the display pattern and writing yyyy-MM-dd HH:mm:ss,
     * again forcing the current year. Unlike that helper, it returns an empty string on failure
     * without logging, and it reads no instance state.
     */
    public String getIssueTimeParam(String str) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppContextHolder.appContext.getApplicationContext().getString(R.string.earphone_issue_time_format));
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parse = simpleDateFormat.parse(str);
            Calendar instance = Calendar.getInstance();
            int i = instance.get(1);
            instance.setTime(parse);
            instance.set(1, i);
            return simpleDateFormat2.format(instance.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    public int getLogCode() {
        return this.logCode;
    }

    public String getLogName() {
        return this.logName;
    }

    public String getLogType() {
        return this.logType;
    }

    public String getSubmitTime() {
        return this.submitTime;
    }

    public Integer getSuccess() {
        return this.success;
    }

    public void setBatchId(String str) {
        this.batchId = str;
    }

    public void setDownloadSuccess(Integer num) {
        this.downloadSuccess = num;
    }

    public void setErrorCode(Integer num) {
        this.errorCode = num;
    }

    public void setIssueDescription(String str) {
        this.issueDescription = str;
    }

    public void setIssueTime(String str) {
        this.issueTime = str;
    }

    public void setLogCode(int i) {
        this.logCode = i;
    }

    public void setLogName(String str) {
        this.logName = str;
    }

    public void setLogType(String str) {
        this.logType = str;
    }

    public void setSubmitTime(String str) {
        this.submitTime = str;
    }

    public void setSuccess(Integer num) {
        this.success = num;
    }

    @Override
    public String toString() {
        return "TwsLogCacheInfo{logCode=" + this.logCode + ", issueDescription='" + this.issueDescription + '\'' + ", issueTime='" + this.issueTime + '\'' + ", submitTime='" + this.submitTime + '\'' + ", batchId='" + this.batchId + '\'' + ", logType='" + this.logType + '\'' + ", logName='" + this.logName + '\'' + ", downloadSuccess=" + this.downloadSuccess + ", success=" + this.success + ", errorCode=" + this.errorCode + '}';
    }

    /**
     * Builds a fresh task from the record passed in, not from this one. The int log code becomes
     * its decimal string, and the issue time goes back to yyyy-MM-dd HH:mm:ss.
     */
    public EarphoneLogTask translateEarphoneLogTask(TwsLogCacheInfo twsLogCacheInfo) {
        EarphoneLogTask earphoneLogTask = new EarphoneLogTask();
        earphoneLogTask.logCode = String.valueOf(twsLogCacheInfo.getLogCode());
        earphoneLogTask.batchId = twsLogCacheInfo.getBatchId();
        earphoneLogTask.issueDescription = twsLogCacheInfo.getIssueDescription();
        // A stored empty issue time fails to parse, so the task receives an empty string too.
        earphoneLogTask.issueTime = getIssueTimeParam(twsLogCacheInfo.getIssueTime());
        // For a failed task, submitTime holds the error message, so logPath receives that text
        // instead of a path.
        earphoneLogTask.logPath = twsLogCacheInfo.getSubmitTime();
        earphoneLogTask.logType = twsLogCacheInfo.getLogType();
        earphoneLogTask.logName = twsLogCacheInfo.getLogName();
        // Only a stored value of exactly 1 becomes true.
        earphoneLogTask.downloadSuccess = twsLogCacheInfo.getDownloadSuccess().intValue() == 1;
        earphoneLogTask.success = twsLogCacheInfo.getSuccess().intValue() == 1;
        earphoneLogTask.errorCode = twsLogCacheInfo.getErrorCode();
        // Every task rebuilt here is flagged to show a notification.
        earphoneLogTask.showNotification = true;
        return earphoneLogTask;
    }

    /**
     * Overwrites this record in place from a task and returns it for chaining. A null or empty log
     * code is logged and leaves every field unchanged.
     */
    public TwsLogCacheInfo updateInfo(EarphoneLogTask earphoneLogTask) {
        if (TextUtils.isEmpty(earphoneLogTask.logCode)) {
            TwsLogUtils.logError("TwsLogCacheInfo", "updateInfo  logCode is null ");
            return this;
        }
        // A non-empty but non-numeric code is still accepted; it is stored as 0 and the remaining
        // fields are overwritten.
        setLogCode(parseLogCode(earphoneLogTask.logCode));
        setBatchId(earphoneLogTask.batchId);
        setIssueDescription(earphoneLogTask.issueDescription);
        setIssueTime(getIssueTimeFormat(earphoneLogTask.issueTime));
        // Uses the same success branching as instanceInfo: log path on success, localized error
        // text otherwise.
        setSubmitTime(earphoneLogTask.success ? earphoneLogTask.logPath : AppContextHolder.appContext.getApplicationContext().getString(R.string.eapin_other_download_error1));
        setLogType(earphoneLogTask.logType);
        setLogName(earphoneLogTask.logName);
        setDownloadSuccess(earphoneLogTask.downloadSuccess ? 1 : 0);
        setSuccess(earphoneLogTask.success ? 1 : 0);
        setErrorCode(earphoneLogTask.errorCode);
        return this;
    }

    /**
     * Collects values with the log code kept as a string. Unset ints stay 0 and unset strings stay
     * null, so an unset code becomes 0 when build parses it.
     */
    public static class Builder {
        private String batchId;
        private int downloadSuccess;
        private int errorCode;
        private String issueDescription;
        private String issueTime;
        private String logCode;
        private String logName;
        private String logType;
        private String submitTime;
        private int success;

        /**
         * Creates a new record on each call and assigns its fields directly without going through
         * the setters, so one Builder can produce several records.
         */
        public TwsLogCacheInfo build() {
            TwsLogCacheInfo twsLogCacheInfo = new TwsLogCacheInfo();
            twsLogCacheInfo.logCode = TwsLogCacheInfo.parseLogCode(this.logCode);
            twsLogCacheInfo.issueDescription = this.issueDescription;
            twsLogCacheInfo.issueTime = this.issueTime;
            twsLogCacheInfo.submitTime = this.submitTime;
            twsLogCacheInfo.batchId = this.batchId;
            twsLogCacheInfo.logType = this.logType;
            twsLogCacheInfo.logName = this.logName;
            twsLogCacheInfo.errorCode = this.errorCode;
            twsLogCacheInfo.success = this.success;
            twsLogCacheInfo.downloadSuccess = this.downloadSuccess;
            return twsLogCacheInfo;
        }

        public Builder setBatchId(String str) {
            this.batchId = str;
            return this;
        }

        public Builder setDownloadSuccess(int i) {
            this.downloadSuccess = i;
            return this;
        }

        public Builder setErrorCode(int i) {
            this.errorCode = i;
            return this;
        }

        public Builder setIssueDescription(String str) {
            this.issueDescription = str;
            return this;
        }

        public Builder setIssueTime(String str) {
            this.issueTime = str;
            return this;
        }

        public Builder setLogCode(String str) {
            this.logCode = str;
            return this;
        }

        public Builder setLogName(String str) {
            this.logName = str;
            return this;
        }

        public Builder setLogType(String str) {
            this.logType = str;
            return this;
        }

        public Builder setSubmitTime(String str) {
            this.submitTime = str;
            return this;
        }

        public Builder setSuccess(int i) {
            this.success = i;
            return this;
        }
    }
}
