/*
 * Supplies device identifiers to the upgrade SDK. GUID and VAID come from CommonUtils using the
 * owning client's application context, the GAID-limited flag is always false, and the IMEI is
 * always empty.
 */
package app.core;

import app.util2.CommonUtils;

import com.vivo.upgradelibrary.common.bean.Identifier;

public final class DeviceIdentifier extends Identifier {
    public final AppUpgradeClient client;

    public DeviceIdentifier(AppUpgradeClient client) {
        this.client = client;
    }

    @Override
    public final String getGuid() {
        return CommonUtils.getGuid(client.appContext);
    }

    @Override
    public final boolean getGaidLimited() {
        return false;
    }

    @Override
    public final String getVaid() {
        return CommonUtils.getVaid(client.appContext);
    }

    @Override
    public final String getImei() {
        return "";
    }
}
