package com.android.vivo.tws.weldezo.earphonelog;

import logutil.TwsLogUtils;

import java.util.function.Function;

/**
 * Logs the position, then passes it on; -1 ends the upload as failed.
 */
public final class PositionLogFunction implements Function {
    public final UpdatePositionFunction next;

    public PositionLogFunction(UpdatePositionFunction next) {
        this.next = next;
    }

    /**
     * res must not be null, because comparing it with -1 unboxes it.
     */
    private Void apply(Integer res) {
        TwsLogUtils.logDebug("LogUploadManager", "position = " + res);
        if (res == -1) {
            TwsLogUtils.logDebug("LogUploadManager", "error in position");
            // The task is marked failed and the listener told, as uploadPart does when it can't
            // send.
            new FileUploadProgressWatcher(next.listener, next.task.logFile, next.task, next.file, next.name).onComplete();
            return null;
        }
        this.next.apply(res);
        return null;
    }

    @Override
    public final Object apply(Object value) {
        Integer res = (Integer) value;
        return apply(res);
    }
}
