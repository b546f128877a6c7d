package norlario;

import android.os.IInterface;

/**
 * Binder callback the Bluetooth service calls back on for a registered function
 * (interface descriptor "com.android.bluetooth.vivo.INorlaRio").
 */
public interface NorlaRio extends IInterface {
    String DESCRIPTOR = "com.android.bluetooth.vivo.INorlaRio";
}
