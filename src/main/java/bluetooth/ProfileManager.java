package bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.bluetooth.event.StopEvent;
import app.core.ComponentHub;
import app.core2.DispatchHolder;
import thirdapp.ProfileServiceListener;
import org.greenrobot.eventbus.Subscribe;

/**
 * Holds the A2DP, headset and HID host proxies. A proxy is requested only while its holder has
 * none, and closed only when one is set.
 */
public final class ProfileManager {
    public ComponentHub a2dpProxy;
    public BluetoothAdapter adapter;
    public final Context context;
    public DispatchHolder headsetProxy;
    public ComponentHub hidProxy;

    public ProfileManager(Context context) {
        // Keeps the application context so the manager does not hold a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Subscribe
    public void onBtDisabledEvent(StopEvent event) {
        // Each holder field must be set before events arrive, or reading its proxy throws. Without
        // a default adapter, nothing is closed.
        ComponentHub a2dp = a2dpProxy;
        BluetoothAdapter a2dpAdapter = BluetoothAdapter.getDefaultAdapter();
        if(a2dpAdapter != null) {
            BluetoothA2dp a2dpProfile = (BluetoothA2dp) a2dp.proxy;
            if(a2dpProfile != null) {
                a2dpAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
            }
        }
        DispatchHolder headset = headsetProxy;
        BluetoothAdapter headsetAdapter = BluetoothAdapter.getDefaultAdapter();
        if(headsetAdapter != null) {
            BluetoothHeadset headsetProfile = (BluetoothHeadset) headset.proxy;
            if(headsetProfile != null) {
                headsetAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            }
        }
        ComponentHub hid = hidProxy;
        BluetoothAdapter hidAdapter = BluetoothAdapter.getDefaultAdapter();
        if(hidAdapter != null) {
            BluetoothHidHost hidProfile = (BluetoothHidHost) hid.proxy;
            if(hidProfile != null) {
                hidAdapter.closeProfileProxy(BluetoothProfile.HID_HOST, hidProfile);
            }
        }
    }

    @Subscribe
    public void onBtEnabledEvent(StopEvent event) {
        ComponentHub a2dp = a2dpProxy;
        BluetoothAdapter a2dpAdapter = BluetoothAdapter.getDefaultAdapter();
        // The null check keeps a second proxy from being requested while one is already held.
        if(a2dpAdapter != null && a2dp.proxy == null) {
            a2dpAdapter.getProfileProxy((Context) a2dp.context, new ProfileServiceListener(1, a2dp), BluetoothProfile.A2DP);
        }
        DispatchHolder headset = headsetProxy;
        BluetoothAdapter headsetAdapter = BluetoothAdapter.getDefaultAdapter();
        if(headsetAdapter != null && headset.proxy == null) {
            headsetAdapter.getProfileProxy((Context) headset.context, new ProfileServiceListener(2, headset), BluetoothProfile.HEADSET);
        }
        ComponentHub hid = hidProxy;
        BluetoothAdapter hidAdapter = BluetoothAdapter.getDefaultAdapter();
        if(hidAdapter != null && hid.proxy == null) {
            // HID host uses its own listener, which stores the proxy as BluetoothHidHost.
            hidAdapter.getProfileProxy((Context) hid.context, new HidServiceListener(hid), BluetoothProfile.HID_HOST);
        }
    }
}
