/*
 * Base for the earbud settings preference controllers. The constructor sends an asynchronous
 * earbud-information request for the device. displayPreference finds the screen preference named
 * by getKey2, attaches this controller as its click and change listener, adds or removes it by
 * isAvailable, and then calls updateState. Subclasses share settings, status, device and the
 * public counters, and preference stays null until displayPreference finds it, so subclass code
 * must allow for null.
 */
package app.earbud.control;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import app.compat.CachedBondStateAndName;
import app.delegate.DelegateWrapper;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

public abstract class AbstractPrefController implements
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public Preference preference;
    public final Context context;
    public EarbudSettings settings;
    public final EarbudStatus status;
    public final BluetoothDevice device;
    public SimpleEarInfo earInfo;
    public int pendingMessage;
    public int sourceId;
    public int state;
    /**
     * Cleared at the start of displayPreference; subclasses set it again when the user clicks or
     * changes their preference.
     */
    public boolean handled = true; // 处理标志位

    public AbstractPrefController(Context context, EarbudSettings settings,
                                  EarbudStatus status, BluetoothDevice device) {
        this.context = context;
        this.settings = settings;
        this.status = status;
        this.device = device;
        if (device != null) {
            CachedBondStateAndName.getInstance().getBluetoothName(device);
        }

        // 获取TWS设备信息
        if (device == null) {
            TwsLogUtils.logDebug("TwsPreferenceController",
                    "getSimpleEarInfo, mBluetoothDevice is null");
        } else {
            // The request is keyed by the device address with an empty argument, and the result
            // goes to a delegate that holds this controller; with no device it is only logged.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature",
                    "get_earbud_information", device.getAddress(), ""), new DelegateWrapper(7, this));
        }
    }

    public abstract String getKey2();

    /**
     * The base answer is false in every case after logging, so a subclass that does not override
     * it keeps its preference off the screen.
     */
    public boolean isAvailable() {
        TwsLogUtils.logDebug("TwsPreferenceController", getKey2() + ",modelByDevice: -1");
        return false;
    }

    public void displayPreference(PreferenceScreen screen, EarbudSettings settings) {
        handled = false;
        String key = getKey2();
        TwsLogUtils.logWarning("AbstractPrefController", "displayPreference this:"
                + getClass() + " prefKey:" + key);
        // An empty key returns at once, so no listeners are attached and updateState is not
        // called.
        if (TextUtils.isEmpty(key)) {
            TwsLogUtils.logWarning("AbstractPrefController", "Skipping displayPreference " +
                    "because key is empty:" + getClass().getName());
            return;
        }
        // A held preference is reused only while its key matches; otherwise it is looked up
        // again. Keeping it lets a removed preference be added back later.
        if (preference == null || !getKey2().equals(preference.getKey())) {
            preference = screen.findPreference(key);
        }
        if (preference != null) {
            preference.setOnPreferenceChangeListener(this);
            preference.setOnPreferenceClickListener(this);
        }
        TwsLogUtils.logDebug("AbstractPrefController",
                StringUtils2.buildMessage("setVisible ", key, ", ").append(isAvailable()).toString());
        // isAvailable is evaluated twice, once for the log line above and once here for the
        // decision.
        boolean isAvailable = isAvailable();
        // The screen changes only when it disagrees with availability: available but missing adds
        // the held preference, unavailable but present removes it, and anything else leaves the
        // screen as it is.
        if (preference != null && !TextUtils.isEmpty(key) &&
                key.equals(preference.getKey())) {
            Preference displayedPreference = screen.findPreference(key);
            if (isAvailable && displayedPreference == null) {
                screen.addPreference(preference);
            } else if (!isAvailable && displayedPreference != null) {
                screen.removePreference(preference);
            }
        }
        // The argument may be null; subclasses then keep their stored settings.
        updateState(settings);
    }

    /**
     * Null is ignored so the last known settings stay in place.
     */
    public void updateSettings(EarbudSettings settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }

    public abstract void updateState(EarbudSettings settings);
}
