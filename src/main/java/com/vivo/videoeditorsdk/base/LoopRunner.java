/*
 * Executes messages on a dedicated thread that owns its own Looper. start launches the thread and
 * waits until its Looper exists, then builds the Handler; only after that does schedule accept
 * work. schedule wraps each message in a RunnerJob, posts it at the front, after all earlier
 * scheduled work or after a delay, and can block until the job finishes. stop lets due messages
 * run, quits the loop, joins the thread and drops the handler and looper. The thread object is
 * created once in the constructor, so a runner can be started only once.
 */
package com.vivo.videoeditorsdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.vivo.videoeditorsdk.utils.Logger;

/**
 * 在独立的Looper线程中执行消息的TaskRunner
 */
final class LoopRunner extends TaskRunner {
    private LoopEventHandler mHandler;
    private final LoopThread mRunnerThread;

    private Looper mLooper = null;

    long mMaxScheduleTime = Long.MIN_VALUE;

    public LoopRunner(String name) {
        this.mName = name;
        mRunnerThread = new LoopThread();
    }

    public final class LoopThread extends Thread {
        @Override
        public void run() {
            Logger.i(mName, "loop start");
            this.setName(mName);

            Looper.prepare();
            // mLooper is published and notify is called under the thread's monitor. start checks
            // mLooper under the same monitor before waiting, so a notify that comes first is not
            // lost.
            synchronized (this) {
                mLooper = Looper.myLooper();
                notify();//到此Handler才可使用
            }
            Looper.loop();

            Logger.i(mName, "loop exit");
        }
    }

    public final class LoopEventHandler extends Handler {
        public LoopEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            RunnerJob job = (RunnerJob) msg.obj;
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
        Logger.i(mName, "runner start");
        int ret = 0;
        mRunnerThread.start();
        //等待线程创建Looper
        synchronized (mRunnerThread) {
            // If no looper appears within 5000 ms, start still returns 0, but no handler is made
            // and mRunning stays false, so schedule returns -7. An interrupt makes start return
            // -1.
            if (mLooper == null) {
                try {
                    mRunnerThread.wait(5000);
                } catch (InterruptedException e) {
                    Log.e(mName, "runner wait error:" + e.toString());
                    ret = -1;
                }
            }
        }
        if (mLooper != null) {
            mHandler = new LoopEventHandler(mLooper);
            mRunning = true;
        }
        Logger.i(mName, "runner start done");
        return ret;
    }

    @Override
    public void triggerMessages(int condition, boolean before) { }

    @Override
    public void removeMessages(int messageId) {
        switch (messageId) {
            // 256 clears every pending message and callback. Any other id removes only the
            // messages with that what.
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
     * 在Looper线程中执行当前Message指定的Job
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
        // With flag 4, a message whose what is already queued is finished with -7 instead of being
        // posted. Flag 3 instead first removes the earlier queued messages of that type.
        if (VE.flagIsOn(flags, 4) && mHandler.hasMessages(msg.what())) {
            msg.finish(waitDone, -7);//直接返回错误原因
            return -7;
        }
        if (VE.flagIsOn(flags, 3)) {//将同类型的前序事件清理后需要执行该事件
            mHandler.removeMessages(msg.what());
        }
        long scheduleTime = System.currentTimeMillis() + delayMS;
        // Flag 2 posts at one past this maximum, so the message runs after everything already
        // scheduled, including delayed messages.
        mMaxScheduleTime = Math.max(SystemClock.uptimeMillis() + delayMS, mMaxScheduleTime);

        RunnerJob job = new RunnerJob(mName, msg, waitDone, scheduleTime, timeOutMS);
        if (VE.flagIsOn(flags, 1)) {
            mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(msg.what(), job));
        } else if (VE.flagIsOn(flags, 2)) {
            mHandler.sendMessageAtTime(mHandler.obtainMessage(msg.what(), job), mMaxScheduleTime + 1);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(msg.what(), job), delayMS);
        }

        //本线程等待执行完成再返回
        if (waitDone) {
            job.waitDone();
        }

        // Read after any wait: with waitDone this is the job's result, and otherwise it is
        // whatever the message holds right after posting.
        return msg.returnCode();
    }

    @Override
    public int stop() {
        if (!mRunning)
            return 0;

        Logger.i(mName, "runner stop start");
        //处理完已到期的消息后退出循环
        mLooper.quitSafely();

        //等待退出
        try {
            mRunnerThread.join();
        } catch (InterruptedException e) {
            Log.e(mName, "runner wait error:" + e.toString());
        }
        Logger.i(mName, "runner stop done");
        mRunning = false;
        mOwner = null;
        mLooper = null;
        mHandler = null;
        return 0;
    }

}
