package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.PointerIcon;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import appcontext.AppContextHolder;
import com.vivo.tws.R;
import logutil.TwsLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Small shared helpers: big-endian byte access for the earbud protocol, hex text for logs, HDR
 * brightness of paints and shaders, screen insets and font scaling, preferences and files.
 */
public abstract class CommonUtils {

    // ---- bytes ----

    public static int getUnsignedByte(int offset, byte[] bytes) {
        return bytes[offset] & 0xFF;
    }

    /** Unsigned 16-bit big-endian value at offset. */
    public static int getShortFromByteArray(int offset, byte[] bytes) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    /** Unsigned 32-bit big-endian value at offset. */
    public static long getLongFromByteArray(int offset, byte[] bytes) {
        return ((long) (bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    /** The big-endian length field after the status byte, ending at index (bytes 1..index). */
    public static int readBigEndianIntAt(int index, byte[] bytes) {
        return bytesToInt(bytes, 1, index, false);
    }

    /** length bytes (at most 4) from offset as one unsigned value. */
    public static int bytesToInt(byte[] bytes, int offset, int length, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            int b = bytes[offset + (littleEndian ? length - 1 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /** Writes the low 16 bits of value big-endian at offset. */
    public static void putShortToByteArray(byte[] bytes, int value, int offset) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    /** Writes the low 32 bits of value big-endian, into the last four bytes or the first four. */
    public static void putLongToByteArray(long value, byte[] bytes, boolean atEnd) {
        int offset = atEnd ? bytes.length - 4 : 0;
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    /**
     * One IMU record of the given type, built from one unit of bytes by the record class the type
     * names; null for the NULL type or when the class cannot be made.
     */
    public static com.vivo.service.zendedex.dao.ImuData parseImuData(com.vivo.service.zendedex.dao.ImuDataType type, byte[] bytes) {
        if (type == null || TextUtils.isEmpty(type.getClassName())) {
            return null;
        }
        try {
            com.vivo.service.zendedex.dao.ImuData record = (com.vivo.service.zendedex.dao.ImuData) Class.forName(type.getClassName()).getDeclaredConstructor().newInstance();
            return record.build(bytes);
        } catch (ReflectiveOperationException | ClassCastException e) {
            TwsLogUtils.logErrorWithThrowable("CommonUtils", "parseImuData, type: " + type, e);
            return null;
        }
    }

    public static byte[] copyOfRangeBytes(byte[] bytes, int from, int length) {
        return Arrays.copyOfRange(bytes, from, from + length);
    }

    public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** "0x" and the bytes in hex, for logs; "null" for no bytes. */
    public static String bytesToHexWithPrefix(byte[] bytes) {
        return bytes == null ? "null" : "0x" + bytesToHex(bytes);
    }

    /** A 16-bit value as "0x" and four hex digits. */
    public static String toHexShort(int value) {
        return String.format(Locale.ROOT, "0x%04X", value & 0xFFFF);
    }

    /** A command as "0x" and at least four hex digits. */
    public static String toHexStringPadded(int value) {
        return String.format(Locale.ROOT, "0x%04X", value);
    }

    // ---- lists, paths and files ----

    public static List<String> listOf(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Joins a root and a relative part with exactly one slash between them. */
    public static String joinPath(String root, String path) {
        if (TextUtils.isEmpty(root)) {
            return path;
        }
        if (TextUtils.isEmpty(path)) {
            return root;
        }
        boolean rootSlash = root.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (rootSlash && pathSlash) {
            return root + path.substring(1);
        }
        return rootSlash || pathSlash ? root + path : root + "/" + path;
    }

    public static byte[] readFileBytes(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return read == data.length ? data : Arrays.copyOf(data, read);
        }
    }

    /**
     * The canonical output folder when the archive exists and the folder is usable; "" when
     * either path is missing or the archive is no file.
     */
    public static String validateZipPaths(String zipFile, String outPath) {
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(outPath) || !new File(zipFile).isFile()) {
            return "";
        }
        try {
            return new File(outPath).getCanonicalPath();
        } catch (IOException e) {
            TwsLogUtils.logErrorWithThrowable("ZIP", "validateZipPaths", e);
            return "";
        }
    }

    // ---- preferences ----

    public static SharedPreferences getPrefs(Context context, String name) {
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putLong(long value, Context context, String key, String name) {
        getPrefs(context, name).edit().putLong(key, value).apply();
    }

    // ---- device identity ----

    /** The anonymous device id of the ROM's identifier service; "" where there is none. */
    public static String getVaid(Context context) {
        try {
            Class<?> manager = Class.forName("com.vivo.identifier.IdentifierManager");
            Method method = manager.getMethod("getVAID", Context.class);
            Object id = method.invoke(null, context);
            return id != null ? id.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The phone's stable id for this app signer. */
    public static String getGuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    // ---- drawing ----

    public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
        Drawable drawable = context.getDrawable(drawableId);
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Whether the screen draws brighter-than-white (HDR) UI, as checkIsSupportHdr last found. */
    private static volatile boolean hdrSupported;

    /** Asks the display manager whether it draws HDR UI; isHdrEnabled answers from it. */
    public static void checkIsSupportHdr(Context context) {
        try {
            DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            hdrSupported = (boolean) DisplayManager.class.getDeclaredMethod("isUltraHdrUiSupport").invoke(manager);
        } catch (Exception e) {
            // The method exists only on the ROM's display manager.
            hdrSupported = false;
        }
    }

    /** The screen draws brighter-than-white (HDR) content. */
    public static boolean isHdrEnabled() {
        return hdrSupported;
    }

    /** Asks the ROM to draw the paint with the HDR brightness ratio; stock Android ignores it. */
    public static void setPaintHdrInfo(Paint paint, boolean enabled, float ratio) {
        invokeHdr(paint, enabled, ratio);
    }

    public static void setShaderHdrInfo(Shader shader, float ratio) {
        invokeHdr(shader, true, ratio);
    }

    private static void invokeHdr(Object target, boolean enabled, float ratio) {
        if (target == null) {
            return;
        }
        try {
            target.getClass().getMethod("setHdrInfo", boolean.class, float.class).invoke(target, enabled, ratio);
        } catch (Exception e) {
            // The method exists only on the ROM's graphics classes.
        }
    }

    // ---- screen and text ----

    private static int systemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Space the navigation bar takes at the bottom. */
    public static int getBottomInset(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static int getBottomBarHeight(Context context) {
        return getBottomInset(context);
    }

    /** Height for a bottom area: a fifth of the screen, never less than the navigation bar. */
    public static int getAdaptiveHeight(Context context) {
        return Math.max(context.getResources().getDisplayMetrics().heightPixels / 5, getBottomInset(context));
    }

    /** Font scale as a level: 1 small, 2 standard, then one level per 0.15 above. */
    public static int getFontScaleLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        if (scale < 1.0f) {
            return 1;
        }
        return 2 + Math.round((scale - 1.0f) / 0.15f);
    }

    /** A size in pixels that grows with the font scale only up to the given level. */
    public static float getFontSizeIfNeeded(Context context, int limitLevel, int size) {
        Configuration configuration = context.getResources().getConfiguration();
        int level = getFontScaleLevel(context);
        if (level <= limitLevel) {
            return size;
        }
        float limitScale = 1.0f + 0.15f * (limitLevel - 2);
        return size / configuration.fontScale * limitScale;
    }

    /** Caps the text size of the view at the given font scale level. */
    public static void resetTextSizes(Context context, TextView textView, int limitLevel) {
        float size = getFontSizeIfNeeded(context, limitLevel, (int) textView.getTextSize());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    // ---- hover pointer ----

    /**
     * Sets the pointer of a hovered window for one frame of the hover morph. arrowStatus runs
     * from 1 (the plain pointer) to 9 (fully morphed into the hover shadow): the pointer shows
     * until the morph is half done and is hidden after. arrowStyle picks the arrow pointer, else
     * the hand.
     */
    public static void setRefreshPointerIcon(Context context, ViewGroup decor, int arrowStatus, boolean arrowStyle) {
        if (context == null || decor == null) {
            return;
        }
        int type = arrowStatus >= 5 ? PointerIcon.TYPE_NULL : (arrowStyle ? PointerIcon.TYPE_ARROW : PointerIcon.TYPE_HAND);
        decor.setPointerIcon(PointerIcon.getSystemIcon(context, type));
    }

    // ---- earbud test screens ----

    /** Both states must hold. */
    public static boolean isConnected(boolean first, boolean second) {
        return first && second;
    }

    /** The ear name shown on the fit test screen: left when the flag is set, else right. */
    public static String getLeftOrRightText(Context context, boolean left) {
        return context.getString(left ? R.string.vivo_left_ear : R.string.vivo_right_ear);
    }

    /**
     * The description line under an ear on the fit test screen: the result text once the state
     * holds (playing or wearing), else the hint to wear the earphone.
     */
    public static String getFitTestDesc(Context context, boolean ok) {
        return context.getString(ok ? R.string.vivo_test_result_one : R.string.vivo_wear_earphone);
    }

    // ---- pull to refresh ----

    /** Status 3 is loading more. */
    public static boolean isType3(int status) {
        return status == 3;
    }

    public static String getRefreshStatusName(int status) {
        switch (status) {
            case -3:
                return "status_refreshing";
            case -2:
                return "status_release_to_refresh";
            case -1:
                return "status_swiping_to_refresh";
            case 0:
                return "status_default";
            case 1:
                return "status_swiping_to_load_more";
            case 2:
                return "status_release_to_load_more";
            case 3:
                return "status_loading_more";
            default:
                return "status_illegal!";
        }
    }

    // ---- V5 web core ----

    /** Package of the system web core. */
    private static final String V5_CORE_PACKAGE = "com.vivo.singularity";

    /** The installed web core package; null when it is missing. */
    public static PackageInfo getLocalPackageInfo() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(V5_CORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Meta-data of the web core application; null when it is missing. */
    public static Bundle getMetaData() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(V5_CORE_PACKAGE, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Version code of the web core; -1 when it is missing. */
    public static long getCoreVersion() {
        PackageInfo info = getLocalPackageInfo();
        return info == null ? -1L : info.getLongVersionCode();
    }

    /** Starts the web core app once, so it can prepare its files for other apps. */
    public static void startV5App() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(V5_CORE_PACKAGE);
        if (intent == null) {
            TwsLogUtils.logDebug("V5Apk", "no launch intent for the web core");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            TwsLogUtils.logErrorWithThrowable("V5Apk", "startV5App", e);
        }
    }

    // ---- desk widget ----

    /** Whether the earbuds at each address are connected, as last reported to the desk widget. */
    public static final Map<String, Boolean> DEVICE_STATES = new ConcurrentHashMap<>();

    public static void setDeviceState(String address, boolean connected) {
        if (address == null) {
            return;
        }
        DEVICE_STATES.put(address, connected);
    }

    /** Draws the layer drawable at its intrinsic size into a new ARGB_8888 bitmap. */
    public static Bitmap layerDrawableToBitmap(LayerDrawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
