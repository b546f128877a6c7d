package caltavo.device;

import android.graphics.Bitmap;

import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.vivo.commonbase.bean.TwsConfig;

/**
 * A device found by the pairing scan: what its advertisement says, its signal strength and the
 * config of its model, if known.
 */
public final class PairDeviceInfo {
    public final TwsCaltaVoDeviceBean bean;
    public int rssi;
    public TwsConfig.TwsConfigBean config;
    // The earphone exhibit image; null until it is loaded.
    public Bitmap bitmap;

    public PairDeviceInfo(TwsCaltaVoDeviceBean bean) {
        this.bean = bean;
    }
}
