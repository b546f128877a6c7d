/*
 * Step that runs after a log code update. It logs the code and starts uploading the task from
 * offset 0 through UploadNetworkServer.uploadPart. A FileUploadProgressWatcher reports progress to
 * the listener. The code is only logged; the upload works on the task as it stands.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import androidx.preference.LogJoiner;

import earphone.log.EarphoneLogTask;

import java.io.File;
import java.util.function.Function;

public final class UpdateLogCodeFunction implements Function {
    public final String name;
    public final boolean retry;
    public final File dir;
    public final LogUploadManager manager;
    public final EarphoneLogTask task;
    public final File file;
    public final UploadProgressListener listener;

    /**
     * zipFile is kept in dir and directory in file. The watcher receives file first and then dir.
     */
    public UpdateLogCodeFunction(LogUploadManager manager, String zipFileName, boolean allowMobileUpload, File zipFile, UploadProgressListener listener, EarphoneLogTask task, File directory) {
        this.manager = manager;
        this.name = zipFileName;
        // allowMobileUpload is stored as retry and passed as uploadPart's boolean argument.
        this.retry = allowMobileUpload;
        this.dir = zipFile;
        this.listener = listener;
        this.task = task;
        this.file = directory;
    }

    private Object onCode(Object value) {
        String code = (String) value;
        LogJoiner.l("updateLogCode6 code: ", code, "LogUploadManager");

        UploadNetworkServer networkServer = this.manager.uploadNetworkServer;
        EarphoneLogTask task = this.task;

        FileUploadProgressWatcher watcher = new FileUploadProgressWatcher(this.listener, this.file, this.task, this.dir, this.name);
        // Starts at offset 0, so the whole file is sent. UpdatePositionFunction is the variant
        // that resumes from a given position.
        networkServer.uploadPart(task, this.retry, 0, watcher);
        return null;
    }

    @Override
    public final Object apply(Object value) {
        return this.onCode(value);
    }
}
