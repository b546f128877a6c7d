/*
 * Serializable record of one log upload: state, error and log codes, issue description and time,
 * connection flag, progress subtitle and percent.
 */
package log.upload;

import java.io.Serializable;

public final class UploadLogStateInfo implements Serializable {
    public int errorCode;
    public boolean gaiaConnect;
    public String issueDesc;
    public int issueHour;
    public int issueMinute;
    public String issueTime;
    public String logCode;
    public int logUploadPercent;
    public String progressBtnSubTitle;
    public int state;

    @Override
    public final String toString() {
        // Prints every field, quoting the string fields.
        return "UploadLogStateInfo{state=" + this.state + ", errorCode=" + this.errorCode + ", logCode='" + this.logCode + "', issueDesc='" + this.issueDesc + "', issueTime='" + this.issueTime + "', issueHour=" + this.issueHour + ", issueMinute=" + this.issueMinute + ", gaiaConnect=" + this.gaiaConnect + ", progressBtnSubTitle='" + this.progressBtnSubTitle + "', logUploadPercent=" + this.logUploadPercent + '}';
    }
}
