package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.room.RoomDatabase;

import com.vivo.database.data.EarbudData;

import app.database.DbEntityInsertAdapter;
import app.database.EntityDeleteUpdateAdapter;
import app.database.schema.TypedDelegate;
import dao.EarbudDao;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the widget library: resource lookups, the system font-size levels, and the
 * byte, MAC and hex conversions of the earbud protocol.
 */
public final class WidgetUtils {

    /** The system font-size levels as font scales, smallest first; level n is entry n - 1. */
    private static final float[] FONT_LEVELS = {0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f, 1.88f};

    private static int fontLevel = -1;

    private WidgetUtils() {
    }

    // ---- resources ----

    /** A colour resource; 0 for an invalid id. */
    public static int F(Context context, int colorRes) {
        if (!h0(colorRes)) {
            return 0;
        }
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    public static ColorStateList G(Context context, int colorRes) {
        if (!h0(colorRes)) {
            return null;
        }
        return context.getResources().getColorStateList(colorRes, context.getTheme());
    }

    /** A dimension resource in whole pixels; 0 for an invalid id. */
    public static int M(Context context, int dimenRes) {
        if (!h0(dimenRes)) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /** A dimension resource as a pixel offset; 0 for an invalid id. */
    public static int K(Context context, int dimenRes) {
        if (!h0(dimenRes)) {
            return 0;
        }
        return context.getResources().getDimensionPixelOffset(dimenRes);
    }

    /**
     * A text-size dimension in pixels. With limit set, a font scale above the largest level is
     * brought back to that level.
     */
    public static int L(int dimenRes, Context context, boolean limit) {
        int px = M(context, dimenRes);
        if (!limit) {
            return px;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float max = FONT_LEVELS[FONT_LEVELS.length - 1];
        return scale > max ? Math.round(px / scale * max) : px;
    }

    public static Drawable O(Context context, int drawableRes) {
        if (!h0(drawableRes)) {
            return null;
        }
        return context.getResources().getDrawable(drawableRes, context.getTheme());
    }

    public static int W(Context context, int integerRes) {
        return context.getResources().getInteger(integerRes);
    }

    public static String Z(Context context, int stringRes) {
        if (!h0(stringRes)) {
            return "";
        }
        return context.getResources().getString(stringRes);
    }

    /** A resource id by name, type and package; 0 when there is none. */
    public static int V(Context context, String name, String type, String pkg) {
        return context.getResources().getIdentifier(name, type, pkg);
    }

    /** The entry name of a resource id, or the id in hex when it has none. */
    public static String T(Context context, int resId) {
        if (!h0(resId)) {
            return String.valueOf(resId);
        }
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(resId);
        }
    }

    /** The entry name of a view's id. */
    public static String U(View view) {
        return view == null ? "null" : T(view.getContext(), view.getId());
    }

    /** Whether resId can name a resource: not 0 or -1, and with a package byte. */
    public static boolean h0(int resId) {
        return resId != -1 && (resId >>> 24) != 0;
    }

    /** The colour with its alpha replaced (0 to 255). */
    public static int r0(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /** Whether the context's activity is in multi-window mode. */
    public static boolean l0(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isInMultiWindowMode();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    // ---- font-size levels ----

    /** The font scales of the system font-size levels. */
    public static float[] c0() {
        return FONT_LEVELS.clone();
    }

    /** Reads the current font-size level again and returns it. */
    public static int H(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        for (int i = 0; i < FONT_LEVELS.length; i++) {
            if (scale >= FONT_LEVELS[i] - 0.001f) {
                level = i + 1;
            }
        }
        fontLevel = level;
        return level;
    }

    /** The current font-size level, 1 for the smallest; 2 is the default scale. */
    public static int I(Context context) {
        return H(context);
    }

    /** Whether the font is at one of the very large levels. */
    public static boolean j0(Context context) {
        return I(context) >= 5;
    }

    /** Whether the font is larger than the default. */
    public static boolean k0(Context context) {
        return I(context) > 2;
    }

    /** Limits the text size of the views to the font scale of maxLevel. */
    public static void q0(Context context, List<? extends TextView> views, int maxLevel) {
        if (views == null) {
            return;
        }
        if (fontLevel == -1) {
            H(context);
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float max = FONT_LEVELS[Math.max(0, Math.min(maxLevel, FONT_LEVELS.length) - 1)];
        if (scale <= max) {
            return;
        }
        for (TextView view : views) {
            if (view != null) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() / scale * max);
            }
        }
    }

    // ---- bytes ----

    public static byte[] A(byte[] data, int offset, int length) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** Six bytes as a MAC address, "AA:BB:CC:DD:EE:FF". */
    public static String E(byte[] mac) {
        if (mac == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length; i++) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(String.format(Locale.US, "%02X", mac[i] & 0xFF));
        }
        return sb.toString();
    }

    /** A MAC address "AA:BB:CC:DD:EE:FF" as six bytes. */
    public static byte[] u(String mac) {
        if (mac == null) {
            return new byte[6];
        }
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /** UTF-8 text from length bytes at offset. */
    public static String m(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    /** Bytes as hex, two digits each. */
    public static String S(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** A code in hex, "0x..". */
    public static String R(int code) {
        return "0x" + Integer.toHexString(code);
    }

    /** An operation code in hex, two digits at least. */
    public static String Y(int code) {
        return String.format(Locale.US, "0x%02X", code);
    }

    /** Two bytes, big-endian, as an unsigned number. */
    public static int c(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /** Reads 8 bytes at index as a long, little-endian when littleEndian is set. */
    public static long e0(int index, boolean littleEndian, byte[] data) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int b = data[index + (littleEndian ? 7 - i : i)] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }

    /** Writes value into length bytes at offset, big-endian. */
    public static void t(int value, int offset, int length, byte[] dest) {
        for (int i = 0; i < length; i++) {
            dest[offset + i] = (byte) (value >> (8 * (length - 1 - i)));
        }
    }

    public static void s(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /** Appends a, labelA, b, labelB to sb. */
    public static void d(float a, float b, String labelA, String labelB, StringBuilder sb) {
        sb.append(a);
        sb.append(labelA);
        sb.append(b);
        sb.append(labelB);
    }

    /** The earbud_data row of the model, or null when there is none or the database is not ready. */
    public static EarbudData C(int model) {
        EarbudDao dao = TypedDelegate.getInstance().getEarbudDataDao();
        return dao == null ? null : dao.getEarbudData(model);
    }

    /** Deletes the earbud_data row of the model; does nothing while the database is not ready. */
    public static void x(int model) {
        EarbudDao dao = TypedDelegate.getInstance().getEarbudDataDao();
        if (dao == null) {
            return;
        }
        EarbudData key = new EarbudData();
        key.modelId = model;
        RoomDatabase db = dao.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            new EntityDeleteUpdateAdapter(db, 1).handle(key);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Inserts the row, replacing the one of the same model; does nothing while the database is not ready. */
    public static void p0(EarbudData data) {
        EarbudDao dao = TypedDelegate.getInstance().getEarbudDataDao();
        if (dao == null) {
            return;
        }
        RoomDatabase db = dao.database;
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            new DbEntityInsertAdapter(db, 1).insert(data);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
