package startup;

import thirdapp.BluetoothConnectionManager;

/**
 * Work the application loads once Bluetooth may be used: the A2DP and headset profile proxies,
 * which BluetoothConnectionManager holds.
 */
public final class StartupLoader {
    public static final StartupLoader instance = new StartupLoader();

    private StartupLoader() {
    }

    public final void load() {
        BluetoothConnectionManager.instance.initProfileProxy();
    }
}
