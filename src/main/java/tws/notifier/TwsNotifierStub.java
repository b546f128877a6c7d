/*
 * Receives notifier callbacks over Binder and forwards device updates to the presenter held in
 * ServiceBridge.callback. onTransact checks the interface token, reads each code's arguments from
 * the parcel in the sender's order, and calls the matching notify method; many codes are read and
 * dropped. Battery and charging updates go to postDeviceAction, while messages are posted to the
 * presenter's handler. asInterface gives callers either this local object or a TwsNotifierProxy
 * that wraps a remote binder.
 */
package tws.notifier;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.handler2.MultiTypeHolder;
import app.trace.V5CoreHelper;
import app.weldezo.ipc.ITwsNotifier;
import app.weldezo.ipc.TwsNotifierProxy;

import logutil.TwsLogUtils;

import thirdapp.MultiTaskRunnable;
import thirdapp.ThirdAppMainPresenter;

public final class TwsNotifierStub extends Binder implements ITwsNotifier {
    
    /**
     * Changes only the log text in notifyDeviceState and notifyDeviceMetrics (0 versus any other
     * value); all other behavior is the same for every mode.
     */
    public final int mode;

    public TwsNotifierStub(int mode) {
        this.mode = mode;
        // Registering the descriptor lets queryLocalInterface return this object to in-process
        // callers of asInterface.
        attachInterface(this, "com.android.vivo.tws.weldezo.IWeldeZoNotifier");
    }

    private void notifyDeviceText(BluetoothDevice device, String value) {
    }

    private void notifyDeviceAddress(BluetoothDevice device, String value) {
    }

    private void notifyBatteryMatrix(int first, int second, int third, int fourth) {
    }

    private void notifyBatteryStatus(int first, int second, int third, int fourth) {
    }

    private void notifyDeviceFlag2(BluetoothDevice device, boolean enabled) {
    }

    private void notifyDeviceToggle(BluetoothDevice device, boolean enabled) {
    }

    private void notifyPairInfo(int first, int second) {
    }

    private void notifyPairDetail(int first, int second) {
    }

    private void notifySingleValue(int value) {
    }

    private void notifyStateValue(int value) {
    }

    /**
     * A null binder gives null. A binder from this process returns its attached ITwsNotifier
     * directly, with no marshalling. Any other binder gets a new TwsNotifierProxy each call, with
     * remote set to that binder.
     */
    public static ITwsNotifier asInterface(IBinder binder) {
        if (binder == null)
            return null;
        IInterface iInterface = binder.queryLocalInterface("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
        if (iInterface != null && iInterface instanceof ITwsNotifier)
            return (ITwsNotifier)iInterface;
        TwsNotifierProxy proxy = new TwsNotifierProxy();
        proxy.remote = binder;
        return proxy;
    }

    @Override
    public void notifyDeviceInfo(BluetoothDevice device, int earBattery, int boxBattery, int chargingState) {
        MultiTypeHolder multiTypeHolder;
        // Both branches are identical. The single battery level goes in the first slot of
        // postDeviceAction, and -1 fills the second slot, which notifyDeviceMetrics uses for
        // rightBattery.
        switch(this.mode) {
            case 0:
                TwsLogUtils.logInfoFormatted("ThirdAppServiceWrapperUtils",
"mInternalNotifier onRemoteDeviceSingleBatteryLevelChange device: %s, earBattery: %d, boxBattery: %d, chargingState: %d", device, earBattery, boxBattery, chargingState);
                // The static is read once into a local, so the null check and the call see the
                // same reference.
                multiTypeHolder = ServiceBridge.callback;
                if (multiTypeHolder != null)
                    multiTypeHolder.postDeviceAction(earBattery, -1, boxBattery, chargingState, device);
                return;
            default:
                TwsLogUtils.logInfoFormatted("ThirdAppServiceWrapperUtils",
"mInternalNotifier onRemoteDeviceSingleBatteryLevelChange device: %s, earBattery: %d, boxBattery: %d, chargingState: %d", device, earBattery, boxBattery, chargingState);
                multiTypeHolder = ServiceBridge.callback;
                if (multiTypeHolder != null)
                    multiTypeHolder.postDeviceAction(earBattery, -1, boxBattery, chargingState, device);
                return;
        }
        
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public void notifyDeviceState(BluetoothDevice device, boolean isFromEarbud, int leftBattery, int rightBattery, int caseBattery, int chargingState) {
        MultiTypeHolder multiTypeHolder;
        // The branches differ only in the log prefix. When a callback is set, scheduleBondRefresh
        // runs on the presenter before the battery levels are posted.
        switch(this.mode) {
            case 0:
                TwsLogUtils.logInfoFormatted("ThirdAppServiceWrapperUtils",
"mInternalNotifier onFromEarbudChange isFromEarbud: %b, leftBattery: %d, rightBattery: %d, boxBattery: %d, chargingState: %d", new Object[] { Boolean.valueOf(isFromEarbud), Integer.valueOf(leftBattery), Integer.valueOf(rightBattery), Integer.valueOf(caseBattery), Integer.valueOf(chargingState) });
                multiTypeHolder = ServiceBridge.callback;
                if (multiTypeHolder != null) {
                    ((ThirdAppMainPresenter)multiTypeHolder.target).scheduleBondRefresh();
                    multiTypeHolder.postDeviceAction(leftBattery, rightBattery, caseBattery, chargingState, device);
                }
                return;
            default:
                TwsLogUtils.logInfoFormatted("ThirdAppServiceWrapperUtils",
"mThirdNotifier onFromEarbudChange isFromEarbud: %b, leftBattery: %d, rightBattery: %d, boxBattery: %d, chargingState: %d", new Object[] { Boolean.valueOf(isFromEarbud), Integer.valueOf(leftBattery), Integer.valueOf(rightBattery), Integer.valueOf(caseBattery), Integer.valueOf(chargingState) });
                multiTypeHolder = ServiceBridge.callback;
                if (multiTypeHolder != null) {
                    ((ThirdAppMainPresenter)multiTypeHolder.target).scheduleBondRefresh();
                    multiTypeHolder.postDeviceAction(leftBattery, rightBattery, caseBattery, chargingState, device);
                }
                return;
        }
        
    }

    @Override
    public void notifyDeviceFlag(BluetoothDevice device, boolean enabled) {
        // Does nothing for any mode, as do notifyStatus, notifyValue, notifyDeviceName and
        // notifyCounters.
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public void notifyStatus(int value) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public void notifyValue(int first, int second) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public void notifyDeviceName(BluetoothDevice device, String name) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Transaction codes 1 to 0x00FFFFFF are the user call range and must carry the matching
        // token, or enforceInterface throws SecurityException. The descriptor query code lies
        // outside this range, so it skips the check.
        if (code >= 1 && code <= 16777215)
            data.enforceInterface("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
        // interface descriptor query
        if (code == 1598968902) {
            reply.writeString("com.android.vivo.tws.weldezo.IWeldeZoNotifier");
            return true;
        }

        // Each case reads fields in the sender's write order; reading one out of order would shift
        // every later value. Nothing is written to reply for these codes, and unknown codes fall
        // through to Binder.onTransact.
        switch (code) {
            default:
                return super.onTransact(code, data, reply, flags);
            case 31:
                // Arguments are evaluated left to right, so the device is read before the name.
                notifyDeviceName((BluetoothDevice)V5CoreHelper.readBluetoothDevice(data), data.readString());
                return true;
            case 30: {
                BluetoothDevice readBluetoothDevice = (BluetoothDevice)V5CoreHelper.readBluetoothDevice(data);
                int earBattery = data.readInt();
                int boxBattery = data.readInt();
                int chargingState = data.readInt();
                // The fourth int is read but not passed on.
                data.readInt();
                notifyDeviceInfo(readBluetoothDevice, earBattery, boxBattery, chargingState);
                return true;
            }
            case 29: {
                int first = data.readInt();
                // Four ints are read; only the first and third reach notifyValue.
                data.readInt();
                int second = data.readInt();
                data.readInt();
                notifyValue(first, second);
                return true;
            }
            case 28: {
                BluetoothDevice bluetoothDevice = (BluetoothDevice)V5CoreHelper.readBluetoothDevice(data);
                boolean isFromEarbud = data.readInt() != 0;
                int leftBattery = data.readInt();
                int rightBattery = data.readInt();
                int caseBattery = data.readInt();
                int chargingState = data.readInt();
                notifyDeviceState(bluetoothDevice, isFromEarbud, leftBattery, rightBattery, caseBattery, chargingState);
                return true;
            }
            case 27: {
                BluetoothDevice bluetoothDevice = (BluetoothDevice)V5CoreHelper.readBluetoothDevice(data);
                int leftBattery = data.readInt();
                int rightBattery = data.readInt();
                int boxBattery = data.readInt();
                int chargingState = data.readInt();
                // The device comes first in the parcel but is passed last.
                notifyDeviceMetrics(leftBattery, rightBattery, boxBattery, chargingState, bluetoothDevice);
                return true;
            }
            // This and most codes below only read their fields and drop them.
            case 26:
                data.readInt();
                return true;
            case 25:
                data.readString();
                return true;
            case 24:
                data.readInt();
                data.readInt();
                return true;
            case 23:
                data.readInt();
                return true;
            case 22:
            // Codes 22, 21, 19 and 20 break out of the switch and reach the final return true.
            case 21:
                break;
            case 20:
                data.readInt();
                break;
            case 19:
                break;
            case 18:
                data.readInt();
                return true;
            case 17:
                data.readString();
                data.readInt();
                return true;
            case 16:
                data.readInt();
                return true;
            case 15:
                V5CoreHelper.readBluetoothDevice(data);
                data.readInt();
                return true;
            case 14: {
                String text = data.readString();
                String extra = data.readString();
                // The parcel order is text, extra, then the int, while notifyMessage takes the int
                // first.
                notifyMessage(data.readInt(), text, extra);
                return true;
            }
            case 13: {
                BluetoothDevice bluetoothDevice = (BluetoothDevice)V5CoreHelper.readBluetoothDevice(data);
                // Any nonzero int becomes true.
                notifyDeviceFlag(bluetoothDevice, data.readInt() != 0);
                return true;
            }
            case 12:
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                return true;
            case 11:
                data.readInt();
                return true;
            case 10:
                data.readInt();
                return true;
            case 9:
                data.readInt();
                return true;
            case 8:
                data.readInt();
                data.readInt();
                data.readInt();
                data.readInt();
                return true;
            case 7:
                data.readInt();
                return true;
            case 6:
                // Left-to-right evaluation maps the four parcel ints to first through fourth.
                notifyCounters(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                return true;
            case 5:
                data.readInt();
                return true;
            case 4:
                data.readInt();
                return true;
            case 3:
                data.readInt();
                return true;
            case 2:
                notifyStatus(data.readInt());
                return true;
            case 1:
                data.readInt();
                data.readInt();
                return true;
        }
        // Reached only by the cases that break.
        return true;
    }

@Override
public void notifyMessage(int code, String text, String extra) {
    MultiTypeHolder multiTypeHolder;
    // The branches are identical. The work is posted to the presenter's handler inside a
    // MultiTaskRunnable, so it runs on that handler's thread rather than the Binder thread that
    // delivered it.
    switch (this.mode) {
        case 0:
            multiTypeHolder = ServiceBridge.callback;
            if (multiTypeHolder != null) {
                ((ThirdAppMainPresenter)multiTypeHolder.target)
                .handler.post(new MultiTaskRunnable(multiTypeHolder, code, text, extra));
            }
            return;
        default:
            multiTypeHolder = ServiceBridge.callback;
            if (multiTypeHolder != null)
                ((ThirdAppMainPresenter)multiTypeHolder.target)
                .handler.post(new MultiTaskRunnable(multiTypeHolder, code, text, extra));
            return;
    } 
}

    @Override
    public void notifyCounters(int first, int second, int third, int fourth) {
        switch (this.mode) {
            default:
                return;
        }
    }

    @Override
    public void notifyDeviceMetrics(int leftBattery, int rightBattery, int boxBattery, int chargingState, BluetoothDevice device) {
        MultiTypeHolder multiTypeHolder;
        // The branches differ only in log prefix; the levels are passed to postDeviceAction in the
        // same order as the parameters.
        switch (this.mode) {
            case 0:
            TwsLogUtils.logInfoFormatted("ThirdAppServiceWrapperUtils",
"mInternalNotifier onRemoteDeviceBatteryLevelChange device: %s, leftBattery: %d, rightBattery: %d, boxBattery: %d, chargingState: %d", device, leftBattery, rightBattery, boxBattery, chargingState);
                multiTypeHolder = ServiceBridge.callback;
                if (multiTypeHolder != null)
                    multiTypeHolder.postDeviceAction(leftBattery, rightBattery, boxBattery, chargingState, device);
                return;
        default:
            TwsLogUtils.logInfoFormatted("ThirdAppServiceWrapperUtils",
"mThirdNotifier onRemoteDeviceBatteryLevelChange device: %s, leftBattery: %d, rightBattery: %d, boxBattery: %d, chargingState: %d", device, leftBattery, rightBattery, boxBattery, chargingState);
            multiTypeHolder = ServiceBridge.callback;
            if (multiTypeHolder != null)
                multiTypeHolder.postDeviceAction(leftBattery, rightBattery, boxBattery, chargingState, device);
            return;
        }
    }
}
