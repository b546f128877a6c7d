/*
 * Tracks the byte progress of one log upload and turns it into calls on an UploadProgressListener.
 * The uploader feeds onProgress with sent chunk sizes, which are summed against the log file
 * length. Reaching that length marks the task successful, removes the zip tree and reports
 * success, while onComplete reports failure with code 1.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import app.jovi.FileUtils2;
import earphone.log.EarphoneLogTask;

import java.io.File;

public final class FileUploadProgressWatcher implements ProgressListener {
    public Object listener;
    public final Object target;
    public long bytesSent;
    public Object zipFile;
    public Object logFile;
    public Object item;

    @Override
    public void onComplete() {
        ((EarphoneLogTask) this.item).success = false;
        ((UploadProgressListener) this.listener).onUploadFinished((String) this.target, 1, false);
    }

    @Override
    public void onProgress(long count) {
        File file = (File) this.logFile;
        long sent = this.bytesSent + count;
        this.bytesSent = sent;
        ((UploadProgressListener) this.listener).onProgress(sent, file.length());
        // Completion fires only when the running total equals the file length exactly, e.g. 4096
        // after chunks of 1024 and 3072.
        if (this.bytesSent == ((File) this.logFile).length()) {
            ((EarphoneLogTask) this.item).success = true;
            FileUtils2.deleteTree((File) this.zipFile);
            ((UploadProgressListener) this.listener).onUploadFinished((String) this.target, -1, true);
        }
    }

    public FileUploadProgressWatcher(UploadProgressListener uploadProgressListener, File logFile, EarphoneLogTask logTask, File zipFile, String logName) {
        this.listener = uploadProgressListener;
        this.logFile = logFile;
        this.item = logTask;
        this.zipFile = zipFile;
        this.target = logName;
        this.bytesSent = 0L;
    }
}
