/*
 * Runs as the delayed task that RemovalScheduler schedules. When it runs, it drops one key from
 * the owner's pendingPackets. Mode 0 comes from a newly created entry and mode 1 from a replaced
 * removal, but both branches do the same removal.
 */
package com.vivo.conn.device.usb;

public final class RemoveKeyTask implements Runnable {
    public final int key;
    public final int mode;
    public final UsbCoroutineManager owner;

    public RemoveKeyTask(UsbCoroutineManager usbCoroutineManager, int i, int i2) {
        this.mode = i2;
        this.owner = usbCoroutineManager;
        this.key = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.pendingPackets.remove(Integer.valueOf(this.key));
                return;
            default:
                this.owner.pendingPackets.remove(Integer.valueOf(this.key));
                return;
        }
    }
}
