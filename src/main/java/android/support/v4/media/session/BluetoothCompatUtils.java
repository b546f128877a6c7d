package android.support.v4.media.session;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Bluetooth helpers under the names some callers use.
 */
public final class BluetoothCompatUtils {

    private BluetoothCompatUtils() {
    }

    /** Whether the app may talk to Bluetooth devices; before Android 12 no runtime grant is needed. */
    public static boolean hasBluetoothPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        Context context = ActivityThread.currentApplication();
        return context != null && context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT")
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String maskAddress(String address) {
        return EarbudHelpers.I(address);
    }
}
