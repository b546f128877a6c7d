/*
 * Stands in for the device at one address and holds the real BtDevice as a delegate that may be
 * null. Until the delegate is set, version, send and state fall back to 254, -1 and DISCONNECTED.
 * connect switches to a USB dongle device, forwards to the existing delegate, or starts a UUID
 * fetch on the task executor.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.conn.device.usb.UsbCoroutineManager;
import com.vivo.conn.device.usb.UsbUtils;
import app.media.ui.TwsDispatchTask;
import app.concurrent.TaskExecutor;
import app.bluetooth5.ConnectError;
import link.ConnectionState;
import app.bluetooth5.UuidService;
import logutil.TwsLogUtils;
import bluetooth.rfcomm.PacketSentListener;
import uuid.UuidFetcher;

import java.util.ArrayList;
import java.util.Objects;

public final class DeviceWrapper implements BtDevice {

    public final String address;

    public volatile BtDevice delegate;

    public DeviceWrapper(String str) {
        this.address = str;
    }

    @Override
    public final int getVersion() {
        if (this.delegate == null) {
            return 254;
        }
        return this.delegate.getVersion();
    }

    @Override
    public final long send(byte[] data, boolean isAcknowledged, PacketSentListener callback) {
        Objects.toString(this.delegate);
        boolean isDebugEnabled = TwsLogUtils.debugEnabled;
        if (this.delegate == null) {
            return -1;
        }
        return this.delegate.send(data, isAcknowledged, callback);
    }

    @Override
    public final String getAddress() {
        return this.address;
    }

    @Override
    public final ConnectionState getState() {
        if (this.delegate == null) {
            return ConnectionState.DISCONNECTED;
        }
        return this.delegate.getState();
    }

    public final BtDevice createDevice(Context context, ArrayList list, boolean useUsb) {
        // USB wins when requested, and that branch never reads list, which is why connect can pass
        // null. Otherwise a list containing the speaker UUID selects the VSCP device and any other
        // list selects the GAIA device.
        if (UsbUtils.isEarbudOnUsb(context, this.address) && useUsb) {
            return new DongleDevice(UsbCoroutineManager.getInstance(context), this.address);
        }
        return list.contains(UuidService.VIVO_SPEAKER_ID.getUuid()) ? new VscpDevice(this.address, list) : new VirtualDevice(this.address, list);
    }

    @Override
    public final void disconnect(int i) {
        if (this.delegate != null) {
            this.delegate.disconnect(i);
            return;
        }
        TwsLogUtils.logWarning("DeviceWrapper", "disconnect() called but mClient is null");
    }

    @Override
    public final ConnectError connect(Context context, boolean useUsb) {
        // A delegate that is not a dongle device, or a missing one, is replaced by a dongle device
        // when the earbud is on USB and USB is allowed; an empty address skips the USB check.
        if (!(this.delegate instanceof DongleDevice) && !TextUtils.isEmpty(this.address) && UsbUtils.isEarbudOnUsb(context, this.address) && useUsb) {
            this.delegate = createDevice(context, null, true);
        }
        if (this.delegate != null) {
            return this.delegate.connect(context, useUsb);
        }
        // No device yet: fetch the remote device's UUIDs first
        UuidFetcher fetcher = new UuidFetcher(new UuidFetcher(this, context, useUsb), this.address);
        TwsLogUtils.logInfo("UuidFetcher", "fetch");
        if (fetcher.device == null) {
            TwsLogUtils.logWarning("UuidFetcher", "[fetch] Bluetooth Device is null.");
            return ConnectError.DEVICE_NOT_FOUND;
        }
        TaskExecutor.getInstance().execute(new TwsDispatchTask(fetcher, 16, context));
        return ConnectError.IN_PROGRESS;
    }
}
