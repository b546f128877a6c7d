/*
 * Resumes a task's upload from a position. It unboxes the Integer, builds a
 * FileUploadProgressWatcher for the task's log file with bytesSent set to that position, and calls
 * uploadPart from the same offset. PositionLogFunction calls it only after handling -1 itself.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import earphone.log.EarphoneLogTask;

import java.io.File;
import java.util.function.Function;

public final class UpdatePositionFunction implements Function {
    public final EarphoneLogTask task;
    public final boolean retry;
    public final LogUploadManager manager;
    public final File file;
    public final UploadProgressListener listener;
    public final String name;

    public UpdatePositionFunction(LogUploadManager manager, EarphoneLogTask task, boolean retry, UploadProgressListener listener, File file, String name) {
        this.manager = manager;
        this.task = task;
        this.retry = retry;
        this.listener = listener;
        this.file = file;
        this.name = name;
    }

    private Object onPosition(Object value) {
        Integer position = (Integer) value;
        UploadNetworkServer networkServer = this.manager.uploadNetworkServer;
        // Unboxing throws if position is null.
        int pos = position;
        EarphoneLogTask task = this.task;
        // Uses task.logFile as the watcher's file rather than the file field, which is passed in
        // the next slot.
        FileUploadProgressWatcher positionTask = new FileUploadProgressWatcher(this.listener, task.logFile, task, this.file, this.name);
        // Uses the same offset that uploadPart starts from, so the watcher's byte count and the
        // upload begin at the same point.
        positionTask.bytesSent = pos;
        networkServer.uploadPart(task, this.retry, pos, positionTask);
        return null;
    }

    @Override
    public final Object apply(Object value) {
        return this.onPosition(value);
    }
}
