/*
 * Event carrying a TwsConfig. Its toString appends the config text to the base class text, or the
 * word null when no config is set, so a missing config prints safely.
 */
package app.tws.event;

import com.vivo.commonbase.bean.TwsConfig;

import app.analytics.DeviceHelper;

public final class TwsConfigEvent extends DeviceHelper {
    public TwsConfig config;

    public TwsConfigEvent(int code) {
        super(code);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder().append(super.toString());
        TwsConfig mConfig = this.config;
        sb.append(mConfig != null ? mConfig.toString() : null);
        return sb.toString();
    }
}
