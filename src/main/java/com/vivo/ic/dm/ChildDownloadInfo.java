/*
 * Holds the mutable per-thread state for one chunk of a download: its byte range, progress
 * counters, open output file, status and error. toString reports only part of this state.
 */
package com.vivo.ic.dm;

import java.io.RandomAccessFile;

public class ChildDownloadInfo {
    public int threadId;
    public long startBytes;
    public long endBytes;
    public int priority;
    public long currentBytes = 0L;  // 当前线程下载的准确进度
    public long lastDownloadBytes = 0L; // 记录当前线程上次下载的进度
    protected Exception exception;
    protected long totalBytes = 0L;
    protected RandomAccessFile outputFile;  // 当前线程对应分块的文件句柄
    protected boolean resume;
    protected String fileName;
    protected int status;
    public int recomNetType = 1;
    public boolean isDetect = false;
    public long timestamp;


    /**
     * Leaves out priority, exception, outputFile, fileName, status and timestamp, and its labels
     * use an m prefix that the field names lack.
     */
    @Override
    public String toString(){
        return "ChildDownloadInfo{" +
                "mTid=" + threadId +
                ", mStartBytes=" + startBytes +
                ", mEndBytes=" + endBytes +
                ", mCurrentBytes=" + currentBytes +
                ", mLastDownloadBytes=" + lastDownloadBytes +
                ", mTotalBytes=" + totalBytes +
                ", mResume=" + resume +
                ", recomNetType=" + recomNetType +
                ", isDetect=" + isDetect +
                '}';
    }
}
