package app.command;

import app.executor.UpgradeManager;
import app.holder.DispatchHelper;
import app.upgrade2.UpgradeState;
import app.upload.UploadHelper;

import util.idgen.IdGenerator;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts an upgrade on the helper's manager: the file bytes become the transfer data and their
 * checksum its trailer, then the transfer is synchronised with the device. A start while an
 * upgrade runs does nothing.
 */
public final class StartUpgradeTask implements Runnable {
    public final UploadHelper helper;
    public final byte[] data;
    public final int kind;
    public final byte[] checksum;

    public StartUpgradeTask(UploadHelper helper, byte[] data, int kind, byte[] checksum) {
        this.helper = helper;
        this.data = data;
        this.kind = kind;
        this.checksum = checksum;
    }

    @Override
    public void run() {
        UpgradeManager manager = (UpgradeManager) ((DispatchHelper) helper.sessionHolder).target;
        UpgradeState state = (UpgradeState) manager.connection;
        if (!state.notifyUpgrading(false, true)) {
            return;
        }
        ((AtomicBoolean) state.aborted).set(false);
        ((AtomicInteger) state.progress).set(0);
        IdGenerator transfer = (IdGenerator) manager.buffer;
        synchronized (transfer) {
            transfer.prefix = data;
            transfer.generatedId = checksum;
            transfer.startValue = 0;
            transfer.lastValue = 0;
        }
        // The sync request carries the checksum's last four bytes and the data length.
        manager.sendTransferSize();
    }
}
