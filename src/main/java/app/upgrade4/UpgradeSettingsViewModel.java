package app.upgrade4;

import android.bluetooth.BluetoothDevice;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.SettableLiveData;

import appcontext.AppContextHolder;
import app.json.CommonUtils;
import app.upgrade.repository.UpgradeSettingsListener;

import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;

import logutil.TwsLogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Holds the per-device upgrade network settings shown on the settings screen.
 */
public final class UpgradeSettingsViewModel extends BaseObservable {
    public boolean connected;

    public BluetoothDevice device;
    public SimpleEarInfo earInfo;
    public UpgradeSettingsListener holder;
    public boolean mobileNetworkReady;
    public String networkDescription;
    public String networkName;
    public SettableLiveData networkState = new SettableLiveData();

    public UpgradeSettingsActivity settingsActivity;

    public final void loadNetworkSetting(BluetoothDevice device) {
        this.device = device;
        UpgradeSettingsViewModel viewModel = this.holder.viewModel;
        UpgradeSettingsActivity activity = this.holder.settingsActivity;
        // A device counts as connected only when its stored flag is exactly 1. With nothing
        // stored, the default of 0 reads as not connected.
        boolean connected = CommonUtils.getSmartUpgradeInt(activity, 0, device.getAddress()) == 1;
        viewModel.updateConnected(connected);
        List asList = Arrays.asList(AppContextHolder.context.getApplicationContext().getResources().getStringArray(2130903139));
        List asList2 = Arrays.asList(AppContextHolder.context.getApplicationContext().getResources().getStringArray(2130903138));
        // The setting is stored per device address. When nothing is stored, the first entry of the
        // name array is used.
        String string = CommonUtils.getMultiProcessPrefs(activity, "smart_upgrade_network").getString(device.getAddress(), (String) asList.get(0));
        viewModel.networkName = string;
        viewModel.notifyPropertyChanged(54);
        try {
            // the stored value is an index into the description array
            viewModel.networkDescription = (String) asList2.get(Integer.parseInt(string));
            viewModel.notifyPropertyChanged(55);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("UpgradeRepository", "syncData", e);
        }
    }

    public final void updateConnected(boolean z) {
        // Both derived values need z and a mobile network. The network is queried once for each of
        // them.
        this.networkState.h(z && isMobileNetworkAvailable());
        this.connected = z;
        notifyPropertyChanged(68);
        this.mobileNetworkReady = z && isMobileNetworkAvailable();
        notifyPropertyChanged(64);
    }

    /**
     * Stores the smart-upgrade switch of the device (1 on, 0 off) and shows it. needConfirm is
     * posted to networkState: true asks the user to confirm, false lets the screen hide its loading
     * dialog.
     */
    public final void setSmartUpgrade(BluetoothDevice device, boolean needConfirm, boolean mobileNetworkReady, boolean enabled) {
        this.device = device;
        CommonUtils.commitSmartUpgradeInt(this.settingsActivity, enabled ? 1 : 0, device.getAddress());
        this.connected = enabled;
        notifyPropertyChanged(68);
        this.mobileNetworkReady = mobileNetworkReady;
        notifyPropertyChanged(64);
        this.networkState.h(needConfirm);
    }

    /**
     * Reads the stored switch state of the device again and rebinds the switch with it, so a
     * change the user declined shows its old value. The network state is left as it is.
     */
    public final void refreshSwitchStatus() {
        this.connected = CommonUtils.getSmartUpgradeInt(this.settingsActivity, 0, this.device.getAddress()) == 1;
        notifyPropertyChanged(68);
    }

    /**
     * Type 0 is ConnectivityManager.TYPE_MOBILE. Any listed network of that type counts, whether
     * or not it is connected.
     */
    public static boolean isMobileNetworkAvailable() {
        NetworkInfo[] allNetworkInfo = ((ConnectivityManager) AppContextHolder.context.getApplicationContext().getSystemService("connectivity")).getAllNetworkInfo();
        for (NetworkInfo networkInfo : allNetworkInfo) {
            if (networkInfo.getType() == 0) {
                return true;
            }
        }
        return false;
    }
}
