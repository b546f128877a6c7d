package app.mmkv;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import logutil.TwsLogUtils;

/**
 * MMKV read task rejection handler.
 * <p>
 * Only logs the discarded task when the read queue is saturated.
 */
public final class MmkvReadRejectedHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // The task is dropped without running and the submitter gets no exception; only this
        // warning remains.
        TwsLogUtils.logWarning("MmkvWrapper", "sMmkvReadExecutor task discarded, queue full (64), active threads may be blocked by MMKV futex");
    }
}
