/*
 * Runs messages through an Android Handler built with no explicit Looper, so they execute on the
 * looper of the thread that constructed the runner. schedule wraps each message in a RunnerJob and
 * posts it according to its flags: at the front of the queue, after everything scheduled so far,
 * or after a delay. It can then block until the job completes. stop drops the handler, after which
 * schedule refuses new work with -7.
 */
package com.vivo.videoeditorsdk.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;

final class LocalLoopRunner extends TaskRunner {
    private LoopEventHandler mHandler;

    /**
     * Holds the latest uptime target posted so far. Starting at Long.MIN_VALUE lets the first
     * Math.max pick the real time.
     */
    long mMaxScheduleTime = Long.MIN_VALUE;

    public LocalLoopRunner(String name) {
        this.mName = name;
        mHandler = new LoopEventHandler();
    }

    @SuppressLint("HandlerLeak")
    public final class LoopEventHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            RunnerJob job = (RunnerJob) msg.obj;
            // Clearing obj before running the job keeps the recycled Android Message from holding
            // on to it.
            msg.obj = null;
            job.onSchedule();
        }
    }

    @Override
    public Object Handler() {
        return mHandler;
    }

    @Override
    public int start() {
        mRunning = true;
        return 0;
    }

    @Override
    public void triggerMessages(int condition, boolean before) { }

    @Override
    public void removeMessages(int messageId) {
        switch (messageId) {
            case 256://清空消息队列
                mHandler.removeCallbacksAndMessages(null);
                return;
            default:
                mHandler.removeMessages(messageId);
        }
    }

    @Override
    public void removeMessages(Message msg) {
        mHandler.removeMessages(msg.what(), msg.runnerTag());
    }

    /**
     * 通过Handler队列执行当前Message指定的Job
     * @param msg
     * @param waitDone 是否需要等待该任务执行完成后返回
     * @param delayMS 延迟执行的毫秒数
     * @param timeOutMS waitDone为真时的等待超时时间
     * @return 具体返回值参考msg.returnCode()的实现
     */
    @Override
    public int schedule(Message msg, boolean waitDone, long delayMS, long timeOutMS) {
        if (!mRunning)
            return -7;

        int flags = msg.getFlags();
        // With flag 4, a message whose what is already queued is finished at once with -7 and
        // never posted.
        if (VE.flagIsOn(flags, 4) && mHandler.hasMessages(msg.what())) {
            msg.finish(waitDone, -7);//直接返回错误原因
            return -7;
        }
        if (VE.flagIsOn(flags, 3)) {//将同类型的前序事件清理后需要执行该事件
            mHandler.removeMessages(msg.what());
        }
        long scheduleTime = System.currentTimeMillis() + delayMS;
        mMaxScheduleTime = Math.max(SystemClock.uptimeMillis() + delayMS, mMaxScheduleTime);

        RunnerJob job = new RunnerJob(mName, msg, waitDone, scheduleTime, timeOutMS);
        if (VE.flagIsOn(flags, 1)) {
            mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(msg.what(), job));
        } else if (VE.flagIsOn(flags, 2)) {
            // Example: a message posted at uptime 1000 with a 500 ms delay raises the maximum to
            // 1500. A flag-2 message posted at 1100 with no delay is then queued for 1501, so it
            // runs after the first.
            mHandler.sendMessageAtTime(mHandler.obtainMessage(msg.what(), job), mMaxScheduleTime + 1);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(msg.what(), job), delayMS);
        }

        //本线程等待执行完成再返回
        if (waitDone) {
            job.waitDone();
        }

        return msg.returnCode();
    }

    @Override
    public int stop() {
        mRunning = false;
        mHandler = null;
        mOwner = null;
        return 0;
    }
}
