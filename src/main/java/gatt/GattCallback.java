/*
 * Receives the platform's GATT callbacks and hands connection, services, characteristic-change and
 * write events to the manager's gatt-thread handler as task objects, so that work runs on that
 * thread. Descriptor writes are handled inline instead. The manager first takes over any missing
 * gatt or device. If an account id is present and is not "-1", the account header is sent once per
 * connection cycle. Otherwise a reset is posted.
 */
package gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.text.TextUtils;

import com.torviria.core.utils.ByteUtils;

import thirdapp.DispatchRunnable;
import thirdapp.MultiTaskRunnable;
import logutil.TwsLogUtils;
import app.media.ui.TaskRunnable;

/**
 * Gatt回调
 */
public final class GattCallback extends BluetoothGattCallback {

    /**
     * Shared with the posted tasks, which reach the connection state through callback.manager.
     */
    public final GattManager manager;

    public GattCallback(GattManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Posted rather than handled here, so the work runs on the handler built on the manager's
        // gatt thread.
        manager.gattHandler.post(new TaskRunnable(this, gatt,4, characteristic));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        manager.gattHandler.post(new MultiTaskRunnable(this, gatt, characteristic, status, 1));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        manager.gattHandler.post(new GattEventTask(this, gatt, status, newState));
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        // Runs before the account check, so the manager knows the gatt and its device even when it
        // did not open this connection itself.
        GattManager.refreshGatt(manager, gatt);
        TwsLogUtils.logInfoFormatted("GattManager", "onDescriptorWrite status: %d", status);
        String accountId = GattConstants.ACCOUNT_HELPER.getAccountId();
        // An empty id or "-1" counts as no account, and the flow falls through to a reset.
        if (!TextUtils.isEmpty(accountId) && !TextUtils.equals(accountId, "-1")) {
            // headerPending is true after construction and after each reset, so the header goes
            // out once per connection cycle.
            if (manager.headerPending) {
                String currentAccount = GattConstants.ACCOUNT_HELPER.getAccountId();
                manager.headerPending = false;
                // String.getBytes uses the platform default charset. A 3-byte account gives a
                // 7-byte message: four header bytes, then the account bytes from index 4.
                byte[] bytes = currentAccount.getBytes();
                // header: 0xFF, 'U', payload length, type 2, then the account bytes
                byte[] reassembly = new byte[bytes.length + 4];
                reassembly[0] = (byte) 0xFF;
                reassembly[1] = 'U';
                ByteUtils.putInt(bytes.length, 2, 1, reassembly);
                reassembly[3] = 2;
                ByteUtils.copyBytes(bytes,0, reassembly, 4, bytes.length);
                manager.sendMessage(reassembly);
            }
            // Returns without a reset even when the header was already sent earlier.
            return;
        }
        manager.scheduleReset();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        manager.gattHandler.post(new DispatchRunnable(this, gatt, status, 1));
    }
}
