package android.support.v4.media.session;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

/**
 * Small shared helpers: a Bluetooth device's name, alias and address, a window-bounds check and
 * an argument check.
 */
public final class StaticHelpers {

    private StaticHelpers() {
    }

    public static String getDeviceName(BluetoothDevice device) {
        return device.getName();
    }

    public static String getDeviceAlias(BluetoothDevice device) {
        return device.getAlias();
    }

    public static String getDeviceAddress(BluetoothDevice device) {
        return device.getAddress();
    }

    /**
     * Whether the largest window starts right of the screen's left edge, so that its right edge
     * rather than its width gives the screen width.
     */
    public static boolean useBoundsRightAsWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
        return bounds.left > 0;
    }

    /** Throws when the value is negative. */
    public static long checkNonNegative(String role, long value) {
        if (value < 0) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
        return value;
    }
}
