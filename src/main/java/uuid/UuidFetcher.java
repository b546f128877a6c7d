package uuid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;

import app.device.DeviceWrapper;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Fetches the service UUIDs of a remote device before a connection is made. It plays two roles:
 * built with (listener, address) it is the fetch for that device, whose target is the
 * BluetoothDevice; built with (wrapper, context, useUsb) it is the listener that creates the
 * wrapper's device from the UUIDs found and connects it.
 */
public final class UuidFetcher {
    public final Object target;
    public final Object listener;
    public final BluetoothDevice device;
    public final Context context;
    public final boolean useUsb;
    /**
     * Set while an SDP fetch waits for its UUID broadcast; the broadcast and the time-out each
     * clear it, so only the first of them goes on.
     */
    public boolean pending;

    public UuidFetcher(Object target, Context context, boolean useUsb) {
        this.target = target;
        this.listener = null;
        this.device = null;
        this.context = context;
        this.useUsb = useUsb;
    }

    public UuidFetcher(Object listener, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice remote = null;
        // An adapter-less phone or a malformed address gives no device, and the fetch is not run.
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
            remote = adapter.getRemoteDevice(address);
        }
        this.listener = listener;
        this.device = remote;
        this.target = remote;
        this.context = null;
        this.useUsb = false;
    }

    public static ArrayList<UUID> toUuidList(ParcelUuid[] uuids) {
        ArrayList<UUID> list = new ArrayList<>();
        if (uuids != null) {
            for (ParcelUuid uuid : uuids) {
                list.add(uuid.getUuid());
            }
        }
        return list;
    }

    /** The UUIDs of the device are known: the listener creates the device from them and connects. */
    public void onUuids(ParcelUuid[] uuids) {
        UuidFetcher owner = (UuidFetcher) this.listener;
        DeviceWrapper wrapper = (DeviceWrapper) owner.target;
        ArrayList<UUID> list = toUuidList(uuids);
        TwsLogUtils.logInfo("DeviceWrapper", "onUuidsFound, uuids = " + list);
        wrapper.delegate = wrapper.createDevice(owner.context, list, owner.useUsb);
        wrapper.delegate.connect(owner.context, owner.useUsb);
    }
}
