/*
 * Plain mutable record for one earphone log task. Its public fields hold the log file and its
 * SHA-256, the issue report text, batch and type ids, and the task's stage, progress, outcome and
 * error code. toString turns them into one line for logging. The class does no checking and links
 * no fields, so the code that fills them in decides what they mean and in what order they are set.
 */
package earphone.log;

import com.vivo.commonbase.log.bean.LogStage;

import java.io.File;
import java.util.ArrayList;

/**
 * The fields are public and mutable and nothing is synchronized, so callers that share one
 * instance across threads must order their own reads and writes.
 */
public final class EarphoneLogTask {

    /**
     * A raw, untyped list. toString leaves it out, as it does attachmentFiles, issueDetail,
     * logPath, exportRequested and remark, so these never show in logged dumps.
     */
    public ArrayList attachments = new ArrayList();

    public ArrayList attachmentFiles = new ArrayList();

    /**
     * 附件路径列表
     */
    public final ArrayList attachmentPathList = new ArrayList();

    /**
     * 日志文件
     */
    public File logFile;

    /**
     * 日志文件sha256
     */
    public String logFileSha256;

    /**
     * 日志文件名
     */
    public String logName;

    /**
     * 问题描述
     */
    public String issueDescription;

    /**
     * 问题发生时间
     */
    public String issueTime;

    public String issueDetail;

    /**
     * 日志代码
     */
    public String logCode;

    /**
     * 日志Batch
     */
    public String batchId;
    /**
     * 日志Type
     */
    public String logType;

    /**
     * 任务状态
     */
    public LogStage stage = LogStage.NONE;

    /**
     * 任务进度
     */
    public int progress = 0;

    /**
     * 是否为左耳日志
     */
    public boolean left = false;

    /**
     * 任务是否成功
     */
    public boolean success = true;

    /**
     * 错误码
     */
    public int errorCode;

    /**
     * 是否下载成功
     */
    public boolean downloadSuccess = false;

    /**
     * 是否显示通知
     */
    public boolean showNotification = false;
    /**
     * Save path shown for a finished export.
     */
    public String logPath;
    /**
     * Whether the export was asked for by hand; passed again when a failed export is retried.
     */
    public boolean exportRequested = false;
    /**
     * Set only from outside this class; toString prints it last.
     */
    public boolean discontentOtherDevices = false;
    /**
     * 备注
     */
    public String remark = "";

    /**
     * Appends every printed field in a fixed order. left appears under the label isLeft, and
     * String fields are wrapped in single quotes. A null field appends as the text null and does
     * not throw.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EarphoneLogTask{");

        sb.append(", attachmentPathList=");
        sb.append(attachmentPathList);
        sb.append(", logFile=");
        sb.append(logFile);
        sb.append(", logFileSha256='");
        sb.append(logFileSha256);
        sb.append("', logName='");
        sb.append(logName);
        sb.append("', issueDescription='");
        sb.append(issueDescription);
        sb.append("', issueTime='");
        sb.append(issueTime);
        sb.append("', logCode='");
        sb.append(logCode);
        sb.append("', batchId='");
        sb.append(batchId);
        sb.append("', logType='");
        sb.append(logType);
        sb.append("', stage=");
        sb.append(stage);
        sb.append(", progress=");
        sb.append(progress);
        sb.append(", isLeft=");
        sb.append(left);
        sb.append(", success=");
        sb.append(success);
        sb.append(", errorCode=");
        sb.append(errorCode);
        sb.append(", downloadSuccess=");
        sb.append(downloadSuccess);
        sb.append(", showNotification=");
        sb.append(showNotification);
        sb.append(", discontentOtherDevices=");
        sb.append(discontentOtherDevices);
        sb.append('}');
        return sb.toString();
    }
}
