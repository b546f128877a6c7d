package securitykey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import appcontext.AppContextHolder;
import keystate.CipherState;

/**
 * Logging of the security key code under the tag "SecurityKey", and the small byte, reflection and
 * device helpers it shares.
 */
public final class CipherLog {
    private static final String TAG = "SecurityKey";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CipherLog() {
    }

    // ---- logging with a tag ----

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void logThrowable(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    // ---- logging of one cipher: the message carries the cipher's key name ----

    private static String withToken(CipherState state, String msg) {
        return state == null || state.token == null ? msg : state.token + ": " + msg;
    }

    public static void logError(CipherState state, String msg) {
        Log.e(TAG, withToken(state, msg));
    }

    public static void logDebug(CipherState state, String msg) {
        Log.d(TAG, withToken(state, msg));
    }

    public static void logInfo(CipherState state, String msg) {
        Log.i(TAG, withToken(state, msg));
    }

    public static void logNotice(CipherState state, String msg) {
        Log.w(TAG, withToken(state, msg));
    }

    public static void logException(CipherState state, String msg, Throwable e) {
        Log.e(TAG, withToken(state, msg), e);
    }

    /** Logs the public key hash the key store gave, as hex. */
    public static void logKeyHash(byte[] keyHash) {
        Log.d(TAG, "public key hash: " + toHex(keyHash));
    }

    // ---- bytes and text ----

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }

    /** The hex SHA-256 of the file's bytes; "" when the file can't be read. */
    public static String sha256Of(File file) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /** The key hash the key store reports, as the hex text kept for the app's signature. */
    public static String parseEccKeyHash(byte[] keyHash) {
        return keyHash == null ? null : toHex(keyHash);
    }

    /** The text form of data that is signed in place of the raw bytes. */
    public static String bytesToSignString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Reverse of the text form: the key bytes of an exported key string. */
    public static byte[] decodeStringToBytes(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    // ---- reflection and device ----

    /** Calls a method found by class name; null when the class, the method or the call fails. */
    public static Object invokeMethod(Object target, String className, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method method = Class.forName(className).getMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.e(TAG, "invokeMethod " + className + "." + methodName + " failed: " + e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities != null) {
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Signatures of an APK file; null when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static Signature[] getApkSignatures(String apkPath) {
        Context context = AppContextHolder.getContext();
        if (context == null || apkPath == null) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        return info == null ? null : info.signatures;
    }

    /** Folders the system searches for native libraries. */
    public static String[] getLibrarySearchPaths() {
        String paths = System.getProperty("java.library.path", "");
        return paths.isEmpty() ? new String[0] : paths.split(File.pathSeparator);
    }
}
