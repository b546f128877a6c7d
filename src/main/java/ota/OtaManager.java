package ota;

import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.tws.bean.OtaState;

/**
 * Upgrades the earbud firmware: installs an update and reports the upgrade state.
 */
public interface OtaManager {

    /** Starts installing the update on the device; false when it can't start now. */
    boolean install(String mac, UpdateInfo updateInfo);

    /** A copy of the current upgrade state. */
    OtaState copyState();
}
