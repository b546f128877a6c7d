/*
 * Logs a warning that names the current package, the restricted-usage flags set in a bitmask, and
 * the calling stack.
 */
package vivo.restrictedusage;

import android.os.Debug;

import java.lang.reflect.Method;

import vivo.util.VLog;

public class RestrictedUsageLogUtils {

    public static final String TAG = "$SHARED_LINE$$ONLY-SUPPORT$";

    /**
     * Calls ActivityThread.currentPackageName through reflection; on any exception it prints the
     * trace and returns the empty string.
     */
    private static String getPackageName(){
        String packageName = "";
        try{
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getDeclaredMethod("currentPackageName");
            packageName = (String)method.invoke(null);
        }catch (Exception e){
            e.printStackTrace();
        }

        return packageName;
    }

    public static void logRestrictedUsage(int usage){
        StringBuilder sb = new StringBuilder("{");
        boolean isFirstUsage = true;

        // Flags are appended in bit order with commas between them, so usage 5 gives
        // {DOMESTIC,GDPR_OVERSEAS} and usage 0 gives {}. Higher bits such as 8 are ignored.
        if((usage & 1) != 0){
            sb.append("DOMESTIC");
            isFirstUsage = false;
        }

        if((usage & 2) != 0){
            if(!isFirstUsage){
                sb.append(",");
            }
            sb.append("GENERAL_OVERSEAS");
            isFirstUsage = false;
        }

        if((usage & 4) != 0){
            if(!isFirstUsage){
                sb.append(",");
            }
            sb.append("GDPR_OVERSEAS");
        }

        sb.append("}");

        String packageName = getPackageName();


        // The message ends with a caller trace from Debug.getCallers(4) on a new line.
        VLog.w(TAG, packageName + ": " + sb + "\n" + Debug.getCallers(4));
    }

}
