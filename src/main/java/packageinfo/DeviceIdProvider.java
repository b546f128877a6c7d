/*
 * Reads the running package's own PackageInfo through the package manager.
 */
package packageinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Package information of the running program. */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flag 0 requests no optional fields; an unknown package throws NameNotFoundException.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
