package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.utils.Logger;

/**
 * One message queued on a runner, with the time it is due. onSchedule runs the message on the
 * runner thread; waitDone blocks the posting thread until it ran, was cancelled, or the timeout
 * (ms, 0 or less waits without limit) passed, and returns the message's result, VE.FAIL when
 * cancelled, or VE.TIMEOUT.
 */
public final class RunnerJob {
    private final String mName;
    private final Message mMessage;
    private final long mScheduleTime;
    private final long mTimeOutMS;
    private boolean mDone;
    private boolean mCancelled;
    private int mResult = VE.OK;

    public RunnerJob(String name, Message msg, boolean waitDone, long scheduleTime, long timeOutMS) {
        mName = name;
        mMessage = msg;
        mScheduleTime = scheduleTime;
        mTimeOutMS = timeOutMS;
    }

    public int what() {
        return mMessage.what();
    }

    public Message message() {
        return mMessage;
    }

    public long scheduleTime() {
        return mScheduleTime;
    }

    public void onSchedule() {
        synchronized (this) {
            if (mCancelled) {
                return;
            }
        }
        int result = mMessage.onSchedule();
        synchronized (this) {
            mResult = result;
            mDone = true;
            notifyAll();
        }
    }

    public synchronized void cancel() {
        if (!mDone) {
            mCancelled = true;
            mResult = VE.FAIL;
            notifyAll();
        }
    }

    public synchronized int waitDone() {
        long deadline = System.currentTimeMillis() + mTimeOutMS;
        while (!mDone && !mCancelled) {
            try {
                if (mTimeOutMS > 0) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        Logger.w(mName, "job timeout what:" + mMessage.what());
                        return VE.TIMEOUT;
                    }
                    wait(left);
                } else {
                    wait();
                }
            } catch (InterruptedException e) {
                Logger.e(mName, "wait job fail " + e);
                return VE.FAIL;
            }
        }
        return mResult;
    }
}
