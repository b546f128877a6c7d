package app.util3;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import app.debug.ParamMember;
import logutil.TwsLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shared helpers: reflection on ROM-only methods, loose value conversion, log lines, text size
 * limits, preferences, parcels, assets and the least-squares fit of the velocity tracker.
 */
public abstract class CommonUtils {
    /** Digit pattern, compiled on first use by its callers. */
    public static Pattern pattern;

    /**
     * The tunable parameter definitions of the light effect, for the debug registry and the
     * settings bridge. This build defines none, so the list is empty.
     */
    public static List<ParamMember> buildEffectSettings() {
        return new ArrayList<>();
    }

    // ---- reflection ----

    /**
     * Calls the public method with this name and as many parameters as args; the result, or null
     * when no such method runs.
     */
    public static Object invokeMethod(Object target, String name, Object... args) {
        if (target == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    TwsLogUtils.logDebug("CommonUtils", "invokeMethod " + name + ": " + e);
                }
            }
        }
        return null;
    }

    /** Calls the method with exactly these parameter types; null when it is missing or fails. */
    public static Object invokeMethodSafely(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (Exception e) {
            TwsLogUtils.logDebug("CommonUtils", "invokeMethodSafely " + name + ": " + e);
            return null;
        }
    }

    // ---- lazy values ----

    /** A value built on first use, without locking; for values read on one thread. */
    public static Lazy<Object> createUnsafeLazy(Function0<?> initializer) {
        return LazyKt.lazy(LazyThreadSafetyMode.NONE, (Function0<Object>) initializer);
    }

    /** A value built once on first use, safe to read from any thread. */
    public static Lazy<Object> lazyOf(Function0<?> initializer) {
        return LazyKt.lazy((Function0<Object>) initializer);
    }

    // ---- values ----

    public static boolean isBlankOrNull(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean equalsNullable(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static float toFloat(Object value, float defaultValue) {
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public static float asFloatOrDefault(Object value, float defaultValue) {
        return toFloat(value, defaultValue);
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static boolean asBoolean(Object value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    public static int asInt(int defaultValue, Object value) {
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static String getSimpleClassName(Object value) {
        return value == null ? "null" : value.getClass().getSimpleName();
    }

    public static String bytesToString(byte[] bytes) {
        return Arrays.toString(bytes);
    }

    // ---- logs ----

    public static void appendAndLog(StringBuilder sb, String value, String tag) {
        sb.append(value);
        TwsLogUtils.logDebug(tag, sb.toString());
    }

    public static void logDebug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void d(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    public static void i(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        TwsLogUtils.logWarning(tag, msg);
    }

    public static void logError(String tag, String msg) {
        TwsLogUtils.logError(tag, msg);
    }

    // ---- text size ----

    /** Font scale as a level: 1 small, 2 standard, then one level per 0.15 above. */
    private static int fontLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        return scale < 1.0f ? 1 : 2 + Math.round((scale - 1.0f) / 0.15f);
    }

    /** A text size that follows the font scale only up to the given level. */
    public static float getLimitedTextSize(Context context, int limitLevel, float size) {
        if (fontLevel(context) <= limitLevel) {
            return size;
        }
        Configuration configuration = context.getResources().getConfiguration();
        return size / configuration.fontScale * (1.0f + 0.15f * (limitLevel - 2));
    }

    /** Both display size and font size are set above the phone's defaults. */
    public static boolean isDensityAndFontLarge(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.densityDpi > DisplayMetrics.DENSITY_DEVICE_STABLE && configuration.fontScale > 1.0f;
    }

    // ---- preferences and shortcuts ----

    /** The app's default preferences. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    /** Enables or disables the pinned shortcut of a device. */
    public static void setShortcutEnabled(Context context, String address, boolean enabled) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null || TextUtils.isEmpty(address)) {
            return;
        }
        String id = "tws_shortcut_id_" + address;
        if (enabled) {
            manager.enableShortcuts(Collections.singletonList(id));
        } else {
            manager.disableShortcuts(Collections.singletonList(id));
        }
    }

    // ---- parcels and assets ----

    /** Writes a nullable device the way generated binder code does: a flag, then the device. */
    public static void writeBluetoothDevice(Parcel parcel, BluetoothDevice device) {
        if (device != null) {
            parcel.writeInt(1);
            device.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    /** The asset as UTF-8 text; "" when it can't be read. */
    public static String readAssetText(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable("CommonUtils", "readAssetText " + path, e);
            return "";
        }
    }

    /**
     * The terms file for the locale in the asset directory: key + "_" + language + "_" + country +
     * ".html" (for example "key_vzh_rCN.html") when the directory holds it, else key + suffix.
     */
    public static String getPrivacyFileName(Context context, String language, String country, String key, String directory, String suffix) {
        String localized = key + "_" + language + "_" + country + ".html";
        try {
            String[] files = context.getAssets().list(directory);
            if (files != null && Arrays.asList(files).contains(localized)) {
                return localized;
            }
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable("CommonUtils", "getPrivacyFileName " + directory, e);
        }
        return key + suffix;
    }

    // ---- theme view models ----

    /** The theme view models that follow theme changes, in the order they were added. */
    public static final class ListenerHolder {
        public final ArrayList<Object> listeners = new ArrayList<>();
    }

    /**
     * Where the custom-theme details screen adds its view model; null until a holder is set, and
     * then the screens add nothing.
     */
    public static ListenerHolder listenerHolder;

    /** Where the net theme list adds and removes its view model; null until a holder is set. */
    public static ListenerHolder listenerRegistry;

    // ---- velocity ----

    /**
     * Fits y = c0 + c1 x + ... to the first sampleCount points by least squares (QR
     * decomposition), writing coefficients.length coefficients. Throws IllegalArgumentException
     * when there are no points or the points don't determine the fit.
     */
    public static void solveLeastSquares(float[] x, float[] y, int sampleCount, float[] coefficients) {
        int degree = coefficients.length - 1;
        if (degree < 1) {
            throw new IllegalArgumentException("The degree must be at positive integer");
        }
        if (sampleCount == 0) {
            throw new IllegalArgumentException("At least one point must be provided");
        }
        if (degree >= sampleCount) {
            degree = sampleCount - 1;
        }
        int n = degree + 1;
        float[][] a = new float[n][sampleCount];
        for (int h = 0; h < sampleCount; h++) {
            a[0][h] = 1.0f;
            for (int i = 1; i < n; i++) {
                a[i][h] = a[i - 1][h] * x[h];
            }
        }
        float[][] q = new float[n][sampleCount];
        float[][] r = new float[n][n];
        for (int j = 0; j < n; j++) {
            for (int h = 0; h < sampleCount; h++) {
                q[j][h] = a[j][h];
            }
            for (int i = 0; i < j; i++) {
                float dot = 0f;
                for (int h = 0; h < sampleCount; h++) {
                    dot += q[j][h] * q[i][h];
                }
                for (int h = 0; h < sampleCount; h++) {
                    q[j][h] -= dot * q[i][h];
                }
            }
            float norm = 0f;
            for (int h = 0; h < sampleCount; h++) {
                norm += q[j][h] * q[j][h];
            }
            norm = (float) Math.sqrt(norm);
            if (norm < 0.000001f) {
                throw new IllegalArgumentException("Vectors are linearly dependent or zero so no solution");
            }
            float inverseNorm = 1.0f / norm;
            for (int h = 0; h < sampleCount; h++) {
                q[j][h] *= inverseNorm;
            }
            for (int i = 0; i < n; i++) {
                float dot = 0f;
                if (i >= j) {
                    for (int h = 0; h < sampleCount; h++) {
                        dot += q[j][h] * a[i][h];
                    }
                }
                r[j][i] = dot;
            }
        }
        Arrays.fill(coefficients, 0f);
        for (int i = n - 1; i >= 0; i--) {
            float value = 0f;
            for (int h = 0; h < sampleCount; h++) {
                value += q[i][h] * y[h];
            }
            for (int j = n - 1; j > i; j--) {
                value -= r[i][j] * coefficients[j];
            }
            coefficients[i] = value / r[i][i];
        }
    }
}
