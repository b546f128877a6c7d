/*
 * Pairs an earbud attribute record and a connected flag with a DeviceHelper base built from an
 * int.
 */
package app.device2;

import app.analytics.DeviceHelper;

import com.vivo.commonbase.bean.EarbudAttr;

public final class EarbudState
extends DeviceHelper {
    public EarbudAttr attributes;
    public boolean connected;

    public EarbudState(int value) {
        super(value);
    }
}
