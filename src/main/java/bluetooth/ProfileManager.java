/*
 * Opens A2DP, headset and HID host profile proxies when a StopEvent arrives, which BtStateReceiver
 * sends when the adapter reaches STATE_ON. It closes them on a ReadyEvent, which is sent for any
 * other adapter state. Each profile is handled on its own: the proxy field in its holder decides
 * whether to open or close, and closing clears it so the next StopEvent can request a fresh proxy.
 */
package bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.bluetooth.event.ReadyEvent;
import app.bluetooth.event.StopEvent;
import app.core.ComponentHub;
import data.HeadsetProfileHelper;
import thirdapp.ProfileServiceListener;
import org.greenrobot.eventbus.Subscribe;

public final class ProfileManager {
    public ComponentHub a2dpHelper;
    public BluetoothAdapter adapter;
    public final Context context;
    public HeadsetProfileHelper headsetHelper;
    public ComponentHub hidHelper;

    /**
     * The three holder fields are not set here. They must be assigned before either subscriber
     * runs, since both dereference them without null checks.
     */
    public ProfileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * EventBus calls these methods only while this instance is registered with it.
     */
    @Subscribe
    public void onBtDisabledEvent(ReadyEvent event) {
        ComponentHub a2dp = a2dpHelper;
        BluetoothAdapter a2dpAdapter = BluetoothAdapter.getDefaultAdapter();
        if(a2dpAdapter != null) {
            BluetoothA2dp a2dpProfile = (BluetoothA2dp) a2dp.secondary;
            if(a2dpProfile != null) {
                a2dpAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
                // Clearing after close keeps the open path's null check from treating a closed
                // proxy as live.
                a2dp.secondary = null;
            }
        }
        HeadsetProfileHelper headset = headsetHelper;
        BluetoothAdapter headsetAdapter = BluetoothAdapter.getDefaultAdapter();
        if(headsetAdapter != null) {
            BluetoothHeadset headsetProfile = headset.proxy;
            if(headsetProfile != null) {
                headsetAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
                headset.proxy = null;
            }
        }
        ComponentHub hid = hidHelper;
        BluetoothAdapter hidAdapter = BluetoothAdapter.getDefaultAdapter();
        if(hidAdapter != null) {
            BluetoothHidHost hidProfile = (BluetoothHidHost) hid.secondary;
            if(hidProfile != null) {
                hidAdapter.closeProfileProxy(BluetoothProfile.HID_HOST, hidProfile);
                hid.secondary = null;
            }
        }
    }

    @Subscribe
    public void onBtEnabledEvent(StopEvent event) {
        ComponentHub a2dp = a2dpHelper;
        BluetoothAdapter a2dpAdapter = BluetoothAdapter.getDefaultAdapter();
        // Proxies arrive asynchronously through the listener, so the field stays null until
        // onServiceConnected; when there is no adapter, that profile is skipped.
        if(a2dpAdapter != null && a2dp.secondary == null) {
            a2dpAdapter.getProfileProxy((Context) a2dp.primary, new ProfileServiceListener(1, a2dp), BluetoothProfile.A2DP);
        }
        HeadsetProfileHelper headset = headsetHelper;
        BluetoothAdapter headsetAdapter = BluetoothAdapter.getDefaultAdapter();
        if(headsetAdapter != null && headset.proxy == null) {
            headsetAdapter.getProfileProxy(headset.context, new ProfileServiceListener(2, headset), BluetoothProfile.HEADSET);
        }
        ComponentHub hid = hidHelper;
        BluetoothAdapter hidAdapter = BluetoothAdapter.getDefaultAdapter();
        if(hidAdapter != null && hid.secondary == null) {
            // HidServiceListener writes the connected proxy into hid.secondary, which the close
            // path reads.
            hidAdapter.getProfileProxy((Context) hid.primary, new HidServiceListener(hid), BluetoothProfile.HID_HOST);
        }
    }
}
