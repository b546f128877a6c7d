package base;

import android.app.Application;
import android.content.Context;

/**
 * The application, for code that has no context of its own.
 */
public final class AppContextHolder {

    public static Application application = appcontext.AppContextHolder.application;
    public static Context context = appcontext.AppContextHolder.getContext();
    public static Context instance = context;

    private AppContextHolder() {
    }

    /** Bytes as space separated hex pairs, "null" for none; tag names the caller. */
    public static String formatBytes(String tag, byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
