package earphonebean;

import android.bluetooth.BluetoothDevice;

import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;

/**
 * What the earphone settings screen knows about the connected earbuds: the device, its config,
 * its last status and settings, and the switch values shown.
 */
public final class EarphoneSetBean {
    public BluetoothDevice device;
    /** Feature part of the model's config. */
    public TwsConfig.TwsConfigBean.FeatureBean feature;
    public int deviceType;
    public int model;
    public EarbudStatus earbudStatus;
    public EarbudFeatures earFeatures;
    /** Whether the last status came from the earbuds themselves. */
    public boolean infoFromEarBud;
    public EarbudSettings earbudSettings;
    public int wearMonitorSwitch;
    public int noiseAntiWindSwitch;
    /** Address of the device the page shows. */
    public String address;
    /** Flag the presenter clears when it starts. */
    public boolean flag;
    /** Ear adaptation (custom sound) mode. */
    public int earMode;
}
