/*
 * Maps each path segment, such as "/setting", to the fully qualified name of a data-process class.
 * Each name is read through getName on the class literal when the enum is initialised. Callers
 * pick a constant, then read its path with getName or its class name with getClassName. Each
 * pairing is fixed for the life of the enum.
 */
package app.earphone.process;

import com.vivo.provider.internal.dataprocess.BindAccountProcess;
import com.vivo.provider.internal.dataprocess.EarphoneDataProcess;
import com.vivo.provider.internal.dataprocess.EarphoneSettingProcess;
import com.vivo.provider.internal.dataprocess.EarphoneStatusDataProcess;
import com.vivo.provider.internal.dataprocess.EarphoneStatusProcess;
import com.vivo.provider.internal.dataprocess.FeatureDataProcess;

public enum EarphoneProcessType {
    EARPHONE_SETTING("/setting", EarphoneSettingProcess.class.getName()),
    EARPHONE_STATUS("/status", EarphoneStatusProcess.class.getName()),
    EARPHONE_FEATURES("/features", FeatureDataProcess.class.getName()),
    EARPHONE_CONFIG("/config", EarphoneStatusDataProcess.class.getName()),
    BIND_ACCOUNT("/bind_account", BindAccountProcess.class.getName()),
    EARPHONE_DATA("/data", EarphoneDataProcess.class.getName());

    
    private final String className;

    /**
     * Holds the path segment, not the constant's name(), so EARPHONE_SETTING.getName() returns
     * "/setting".
     */
    private final String name;

    EarphoneProcessType(String name, String className) {
        this.name = name;
        this.className = className;
    }

    public String getClassName() {
        return this.className;
    }

    public String getName() {
        return this.name;
    }
}
