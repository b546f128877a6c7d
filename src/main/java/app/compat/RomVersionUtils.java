/*
 * Reads the ROM OS version through FtBuild.getOsVersion by reflection, returning "" when the
 * method is missing, inaccessible or throws.
 */
package app.compat;

import android.os.FtBuild;

import logutil.TwsLogUtils;

import java.lang.reflect.Method;

public abstract class RomVersionUtils {
    public static String getRomVersion() {
        try {
            Method declaredMethod = FtBuild.class.getDeclaredMethod("getOsVersion", null);
            if (declaredMethod != null) {
                // setAccessible allows a non-public method to be called. The null receiver in
                // invoke only works because the method is static.
                declaredMethod.setAccessible(true);
                return (String) declaredMethod.invoke(null, null);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("OsUtils", "getRomVer", e);
        }
        return "";
    }
}
