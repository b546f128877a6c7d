/*
 * Runs queued messages one at a time on a single dedicated thread, keeping pending jobs in a
 * linked list normally ordered by schedule time. The list's own monitor guards it and carries
 * wait/notify between callers and the worker. schedule() wraps a Message in a RunnerJob, applies
 * its flags to drop or replace queued jobs with the same what, inserts it, and wakes the worker
 * when the head may have changed. run() sleeps until the head job is due, removes it under the
 * lock and runs it outside the lock. start() must come before schedule() accepts work, and stop()
 * queues an Integer.MAX_VALUE message and joins the thread.
 */
package com.vivo.videoeditorsdk.base;

import android.util.Log;

import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

final class ThreadRunner extends TaskRunner implements Runnable {
    /**
     * The worker thread; it executes this object's run() and is what Handler() hands out.
     */
    private final Thread mRunnerThread;
    /**
     * Pending jobs. Also the lock and wait/notify monitor shared by schedule(), run() and the
     * removal methods.
     */
    private final LinkedList<RunnerJob> mJobQueue = new LinkedList<RunnerJob>();

    /*****************************************************************
     * public implementation
     ****************************************************************/

    public ThreadRunner(String threadName) {
        mName = threadName;
        // The thread is created but not started, so schedule() returns -7 until start() sets
        // mRunning.
        mRunnerThread = new Thread(this);
        mRunning = false;
    }

    @Override
    public Object Handler() {
        return mRunnerThread;
    }

    /**
     * Cancels matching jobs without notifying the worker; if the head was removed, the worker
     * finds the new head when its current wait ends.
     */
    @Override
    public void removeMessages(int what) {
        synchronized (mJobQueue) {
            ListIterator<RunnerJob> itr = mJobQueue.listIterator();
            while (itr.hasNext()) {
                RunnerJob job = itr.next();
                // 256 removes every message
                if (what == 256 || job.what() == what) {
                    job.cancel();
                    itr.remove();
                }
            }
        }
    }

    /*****************************************************************
     * runnable implementation
     ****************************************************************/
    public void run() {
        Logger.i(mName, "thread start");
        mRunnerThread.setName(mName);

        RunnerJob job = null;
        // 1073741823 ms, roughly 12.4 days, is the idle wait used while the queue is empty; a
        // notify from schedule() ends it early.
        long waitTime = 1073741823L;
        while (true) {
            synchronized (mJobQueue) {
                if (mJobQueue.size() > 0) {
                    job = mJobQueue.getFirst();
                    long currentTime = System.currentTimeMillis();
                    // Zero or negative means the head is due. For example, scheduleTime 1000 and
                    // now 1005 give -5, so it runs without waiting.
                    waitTime = job.scheduleTime() - currentTime;
                } else {
                    waitTime = 1073741823L;
                    job = null;
                }

                if (waitTime > 0) {
                    try {
                        // wait releases the lock so other threads can enqueue. After any wakeup
                        // the loop re-reads the head, since a notify may mean a newer, earlier
                        // job.
                        mJobQueue.wait(waitTime);
                    } catch (InterruptedException e) {
                        Log.d(mName, "wait error:" + e.toString());
                        // An interrupt ends the loop and falls through to cancelling the remaining
                        // jobs.
                        break;
                    }
                    continue;
                }

                // The job is taken off the queue under the lock, so removeMessages and
                // triggerMessages can no longer reach it once it runs.
                mJobQueue.removeFirst();
                // Integer.MAX_VALUE terminates the thread
                if (job.what() == Integer.MAX_VALUE) {
                    mRunning = false;
                    break;
                }
            } // mJobQueue

            // Runs outside the lock so a long job does not block schedule() or removal calls from
            // other threads.
            job.onSchedule();
        }

        // After the loop exits through the stop message or an interrupt, every job still queued is
        // cancelled and the queue emptied.
        Iterator<RunnerJob> itr = mJobQueue.iterator();
        while (itr.hasNext()) {
            job = itr.next();
            job.cancel();
        }
        mJobQueue.clear();
        Logger.i(mName, "thread exit");
    }

    /*****************************************************************
     * runner implementation
     ****************************************************************/

    @Override
    public int schedule(Message msg, boolean wait, long delay, long repeat) {
        // Absolute wall-clock due time; e.g. now 5000 and delay 200 give 5200, which run()
        // compares against currentTimeMillis().
        long scheduleTime = System.currentTimeMillis() + delay;
        RunnerJob job;
        synchronized (mJobQueue) {
            // Rejected with -7 before start() and after the worker has left its loop.
            if (mRunning == false) {
                return -7;
            }

            int msgCount = mJobQueue.size();
            // check msg flags
            int flags = msg.getFlags();
            // Flag 4 keeps the queued job: if one with the same what exists, the new message is
            // finished with -7 and never queued. It is checked before flag 3, so it wins when both
            // are set.
            if (VE.flagIsOn(flags, 4) && msgCount > 0) {
                Iterator<RunnerJob> itr = mJobQueue.iterator();
                while (itr.hasNext()) {
                    job = itr.next();
                    if (job.what() == msg.what()) {
                        msg.finish(wait, -7);
                        return -7;
                    }
                }
            } else if (VE.flagIsOn(flags, 3) && msgCount > 0) {
                ListIterator<RunnerJob> itr = mJobQueue.listIterator();
                while (itr.hasNext()) {
                    job = itr.next();
                    if (job.what() == msg.what()) {
                        job.cancel();
                        itr.remove();
                    }
                }
            }

            // create job
            job = new RunnerJob(mName, msg, wait, scheduleTime, repeat);

            // enqueue job to proper position
            if (VE.flagIsOn(flags, 2)) {
                mJobQueue.addLast(job);
                if (mJobQueue.size() == 1) {
                    mJobQueue.notify();
                }
            } else if (VE.flagIsOn(flags, 1) || msgCount == 0) {
                mJobQueue.addFirst(job);
                mJobQueue.notify();
            } else {
                // find position by schedule time, searching from the tail
                int pos = mJobQueue.size();
                ListIterator<RunnerJob> itr = mJobQueue.listIterator(pos);
                while (itr.hasPrevious()) {
                    if (itr.previous().scheduleTime() <= scheduleTime) {
                        itr.next();
                        break;
                    }
                }
                itr.add(job);

                // notify the thread only when the job became the first item
                if (itr.previousIndex() == 0) {
                    mJobQueue.notify();
                }
            }
        }

        // waitDone is called after the lock is released so the worker can run the job meanwhile;
        // without wait, 0 only means the job was queued.
        if (wait) {
            return job.waitDone();
        }
        return 0;
    }

    @Override
    public int start() {
        Logger.i(mName, "runner start");
        // The mRunning check keeps a repeated start() from calling Thread.start() twice.
        if (mRunning == false) {
            mRunnerThread.start();
            mRunning = true;
        }
        Logger.i(mName, "runner start done");
        return 0;
    }

    @Override
    public int stop() {
        if (mRunning == false) {
            return 0;
        }

        Logger.i(mName, "runner stop start");
        // The stop message goes through schedule() like any other, so its queue position follows
        // its flags and time, and due jobs ahead of it still run.
        schedule(new Message(Integer.MAX_VALUE), false, 0L, 0L);

        int ret = 0;
        try {
            // Waits at most 6000 ms; stop() then clears mRunning and returns even if the thread is
            // still running.
            mRunnerThread.join(6000L);
        } catch (InterruptedException e) {
            Log.e(mName, "runner wait error:" + e.toString());
            ret = -1;
        }

        mRunning = false;
        mOwner = null;
        Logger.i(mName, "runner stop done");

        return ret;
    }

    @Override
    public void triggerMessages(int what, boolean triggerAll) {
        synchronized (mJobQueue) {
            Iterator<RunnerJob> itr = mJobQueue.descendingIterator();
            while (itr.hasNext()) {
                RunnerJob job = itr.next();
                // remove only current what for ignore others
                if (job.what() == what) {
                    job.onSchedule();
                    itr.remove();
                    if (!triggerAll) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Matches by object identity rather than by what, and removes at most one job carrying that
     * exact Message.
     */
    @Override
    public void removeMessages(Message msg) {
        synchronized (mJobQueue) {
            ListIterator<RunnerJob> itr = mJobQueue.listIterator();
            while (itr.hasNext()) {
                RunnerJob job = itr.next();
                if (msg == job.message()) {
                    job.cancel();
                    itr.remove();
                    break;
                }
            }
        }
    }
}
