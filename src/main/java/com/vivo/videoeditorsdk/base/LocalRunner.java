/*
 * Runs each message synchronously on the calling thread instead of queueing it, so a delay becomes
 * a sleep. A ReentrantLock backs lock and unlock. The remove and trigger operations have nothing
 * to act on.
 */
package com.vivo.videoeditorsdk.base;

import com.vivo.videoeditorsdk.utils.Logger;

import java.util.concurrent.locks.ReentrantLock;

final class LocalRunner extends TaskRunner {
    private final transient ReentrantLock mLock = new ReentrantLock();

    @Override
    public Object Handler() {
        return Thread.currentThread();
    }

    public LocalRunner(String name) {
        this.mName = name;
        mRunning = true;
    }

    /**
     * 在调用线程中直接执行当前Message指定的Job
     * @param msg
     * @param waitDone 是否需要等待该任务执行完成后返回
     * @param delayMS 执行前休眠的毫秒数
     * @param timeOutMS waitDone为真时的等待超时时间
     * @return 执行结果
     */
    @Override
    public int schedule(Message msg, boolean waitDone, long delayMS, long timeOutMS) {
        if (!mRunning)
            return -7;
        if (delayMS > 0) {
            try {
                // An interrupt cuts the sleep short and is only logged; the message still runs.
                Thread.sleep(delayMS);
            } catch (InterruptedException e) {
                Logger.e(mName, "delay " + delayMS + " ms fail");
            }
        }

        //在当前线程直接执行
        int ret = msg.onSchedule();
        // Any result other than -10 or -21 finishes the message at once with that code. Those two
        // leave it pending: with waitDone the caller blocks for up to timeOutMS and returns the
        // message's final code, and without it -10 or -21 is returned as is.
        if (ret != -10 && ret != -21) {
            msg.finish(false, ret);//直接返回错误原因
        } else if (waitDone) {
            msg.waitFinish(mName, timeOutMS);
            ret = msg.returnCode();
        }

        return ret;
    }

    @Override
    public int start() {
        mRunning = true;
        return 0;
    }

    @Override
    public int stop() {
        mRunning = false;
        mOwner = null;
        return 0;
    }

    @Override
    public void triggerMessages(int condition, boolean before) { }

    @Override
    public void removeMessages(int messageId) {}

    @Override
    public void removeMessages(Message msg) {}

    @Override
    public void lock() {
        mLock.lock();
    }

    @Override
    public void unlock() {
        mLock.unlock();
    }
}
