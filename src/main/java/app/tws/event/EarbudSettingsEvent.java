/*
 * Event built with the fixed code 16, carrying earbud settings and a type string that defaults to
 * NONE. Its toString requires settings to be non-null.
 */
package app.tws.event;

import com.vivo.tws.bean.EarbudSettings;

import app.analytics.DeviceHelper;

public final class EarbudSettingsEvent extends DeviceHelper {
    public EarbudSettings settings;
    public String type = "NONE";

    public EarbudSettingsEvent() {
        super(16);
    }

    @Override
    public final String toString() {
        return super.toString() + "\ntype=" + type + "\n" + settings.toString();
    }
}
