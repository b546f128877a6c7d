/*
 * Handles messages when atomicInteger is 1 and atomicReference is a BluetoothStateUtil. Each
 * listener in its set that is pending and not released gets a config built from its response
 * handler, and that config is delivered to the listener's target through the util's barChartView.
 * Returns true for kind 1 and false for any other kind.
 */
package tws.transfer;

import config.ConfigCallback;

import editlayout.UpdateResponseHandler;

import timing.BarChartView;
import timing.BluetoothStateUtil;
import timing.ControllerConstructListener;

import android.os.Message;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Branches of TransferHandler for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TransferHandlerUnused {
    public int atomicInteger;
    public Object atomicReference;

    public final boolean handleMessage(Message message) {
        switch (this.atomicInteger) {
            case 1:
                BluetoothStateUtil bluetoothStateUtil = (BluetoothStateUtil) this.atomicReference;
                for (ControllerConstructListener controllerConstructListener
                        : (CopyOnWriteArraySet<ControllerConstructListener>) bluetoothStateUtil.listeners) {
                    BarChartView barChartView = bluetoothStateUtil.barChartView;
                    if (!controllerConstructListener.released && controllerConstructListener.pending) {
                        ConfigCallback config = controllerConstructListener.responseHandler.build();
                        // The handler is replaced and pending cleared before delivery, so a later
                        // pass skips this listener until it is marked pending again.
                        controllerConstructListener.responseHandler = new UpdateResponseHandler(4);
                        controllerConstructListener.pending = false;
                        barChartView.deliver(controllerConstructListener.target, config);
                    }
                    // This is checked after every listener, so once message 1 is queued, the rest
                    // of the set is not visited.
                    if (bluetoothStateUtil.timer.handler.hasMessages(1)) {
                        break;
                    }
                }
                return true;
        }
        return false;
    }
}
