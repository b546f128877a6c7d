package com.vivo.conn.device.usb;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import scheduler.task.ScheduledTaskInfo;

import functions.Function2;

/**
 * Called with an Integer key and that key's current entry, or null when there is none. Either way
 * the key's removal is scheduled removalDelay milliseconds from now.
 */
public final class RemovalScheduler implements Function2 {
    public final int size;
    public final UsbCoroutineManager owner;

    public RemovalScheduler(int i, UsbCoroutineManager usbCoroutineManager) {
        this.size = i;
        this.owner = usbCoroutineManager;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UsbCoroutineManager usbCoroutineManager = this.owner;
        int delay = usbCoroutineManager.removalDelay;
        ScheduledExecutorService scheduledExecutorService = usbCoroutineManager.scheduler;
        Integer num = (Integer) obj;
        ScheduledTaskInfo scheduledTaskInfo = (ScheduledTaskInfo) obj2;
        // With no entry yet, a new one is created with a zero-filled payload of size bytes, and
        // state, the total length, is set to match.
        if (scheduledTaskInfo == null) {
            ScheduledTaskInfo scheduledTaskInfo2 = new ScheduledTaskInfo();
            scheduledTaskInfo2.payload = new byte[scheduledTaskInfo2.state = this.size];
            scheduledTaskInfo2.future = scheduledExecutorService.schedule(new RemoveKeyTask(usbCoroutineManager, num.intValue(), 0), delay, TimeUnit.MILLISECONDS);
            return scheduledTaskInfo2;
        }
        // An existing entry gets its pending removal replaced by a fresh one
        Future future = scheduledTaskInfo.future;
        // cancel(false) does not interrupt a removal that is already running. It only stops one
        // that has not started.
        if (future != null) {
            future.cancel(false);
        }
        scheduledTaskInfo.future = scheduledExecutorService.schedule(new RemoveKeyTask(usbCoroutineManager, num.intValue(), 1), delay, TimeUnit.MILLISECONDS);
        return scheduledTaskInfo;
    }
}
