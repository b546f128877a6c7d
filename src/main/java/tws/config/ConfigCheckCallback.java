package tws.config;

import com.vivo.commonbase.bean.TwsConfig;

/**
 * Receives the device configuration read after a config check, to merge it into the current one.
 */
public interface ConfigCheckCallback {
    void mergeTwsConfig(TwsConfig twsConfig, boolean isOnlineParam);
}
