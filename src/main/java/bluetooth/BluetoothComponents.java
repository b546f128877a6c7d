package bluetooth;

import app.core.ComponentHub;

/**
 * The one app-wide hub of the Bluetooth components; the application fills it in at start.
 */
public final class BluetoothComponents {
    public static final ComponentHub hub = new ComponentHub(0, false);

    private BluetoothComponents() {
    }
}
