/*
 * Handler callback whose behaviour is chosen by the variant passed in, with the target cast to
 * match. Variant 0 turns a what=1 timeout into a transfer abort, and variant 2 resumes volume on
 * what=101. Any other variant handles a what=1 device-info message by posting merge work.
 * Returning true marks the message handled; false leaves it to the Handler's own handling.
 */
package tws.transfer;

import android.os.Handler;
import android.os.Message;

import androidx.preference.LogJoiner;

import app.blend.BitmapMergeConsumer;
import com.vivo.conn.device.usb.DispatchRunnable;
import app.concurrent.TaskExecutor;
import ear.human.RenviLiaRepository;
import app.tws.DataHolder;

import logutil.TwsLogUtils;

import transfer.TransferState;


public final class TransferHandler implements Handler.Callback {

    public final int atomicInteger;

    public final Object atomicReference;

    public TransferHandler(int variant, Object target) {
        this.atomicInteger = variant;
        this.atomicReference = target;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (this.atomicInteger) {
            case 0:
                TransferManager transferManager = (TransferManager) this.atomicReference;
                if (message.what == 1) {
                    // obj is the state level that scheduleTimeout packed in, used here as an index
                    // into the state names.
                    int stateValue = (Integer) message.obj;
                    TwsLogUtils.logWarning("TwsTransferManagerImpl", "mTimeoutTimer, Timeout, state: " + TransferState.NAMES[stateValue]);
                    // Code 1 is nonzero, so abort fails the apply task and resets the manager.
                    transferManager.abort(1);
                    return true;
                }
                return false;
            case 2:
                RenviLiaRepository renviLiaRepository = (RenviLiaRepository) this.atomicReference;
                if (message.what == 101) {
                    renviLiaRepository.resumeVolume();
                }
                // Returns false even after volume is resumed.
                return false;
            default:
                DataHolder dataHolder = (DataHolder) this.atomicReference;
                if (message.what == 1) {
                    // Expects the address at index 0 and the device name at index 1; with fewer
                    // than two entries the message is consumed and nothing is posted.
                    String[] deviceInfo = (String[]) message.obj;
                    StringBuilder sb2 = new StringBuilder("mTimerHandler, deviceInfo.length: ");
                    LogJoiner.n(sb2, deviceInfo.length, "SeizeNotificationHelper");
                    if (deviceInfo.length < 2) {
                        return true;
                    }
                    String address = deviceInfo[0];
                    String deviceName = deviceInfo[1];
                    TwsLogUtils.logDebug("SeizeNotificationHelper", "mTimerHandler, deviceName: " + deviceName);
                    BitmapMergeConsumer bitmapMergeConsumer = new BitmapMergeConsumer(dataHolder, address, deviceName, 0);
                    // The merge work is posted through the task executor, then pending what=1
                    // messages on the holder's secondary handler are removed.
                    TaskExecutor.getInstance().post(new DispatchRunnable(dataHolder, 26, bitmapMergeConsumer));
                    ((Handler) dataHolder.secondary).removeMessages(1);
                    return true;
                }
                return false;
        }
    }
}
