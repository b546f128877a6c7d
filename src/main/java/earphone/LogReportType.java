/*
 * Kinds of log report, each with a fixed int code that callers compare against getValue.
 */
package earphone;

public enum LogReportType {
    USER_REPORT(0),
    EARBUD_REPORT(1),
    MOBILE_REPORT(2);
    
    private final int mValue;

    private LogReportType(int value) {
        this.mValue = value;
    }

    public final int getValue() {
        return this.mValue;
    }
}
