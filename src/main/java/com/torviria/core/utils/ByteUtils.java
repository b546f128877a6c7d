/*
 * Stateless static helpers; most hand their arguments unchanged to a WidgetUtils member, and
 * several names share one target, so those aliases give identical results. The rest compute here:
 * big-endian and little-endian unsigned reads from protocol byte arrays, a luminance test on a
 * colour, size and direction checks on the resource configuration, unpacking two packed longs into
 * a Compose Rect, and sampling a superellipse quarter into a Path and a point list. The class has
 * no fields, so calls can come in any order.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.compose.ui.geometry.Rect;

import java.util.Arrays;
import java.util.List;

/**
 * Byte and hex conversions of the earbud protocol, resource lookups of the widgets, and the
 * outline points of squircle shapes.
 */
public final class ByteUtils {

    /**
     * The private constructor keeps this a holder of static methods only.
     */
    private ByteUtils() {
    }

    // ---- resources ----

    public static int getColor(Context context, int colorRes) {
        // All five colour getters pass the same arguments to WidgetUtils.F, so they are
        // interchangeable.
        return WidgetUtils.F(context, colorRes);
    }

    public static int getResColor(Context context, int colorRes) {
        return WidgetUtils.F(context, colorRes);
    }

    public static int getResourceColor(Context context, int colorRes) {
        return WidgetUtils.F(context, colorRes);
    }

    public static int getColorCompat(Context context, int colorRes) {
        return WidgetUtils.F(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        return WidgetUtils.F(context, colorRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        // All five pixel-size getters share WidgetUtils.M in the same way.
        return WidgetUtils.M(context, dimenRes);
    }

    public static int getDimensionPixels(Context context, int dimenRes) {
        return WidgetUtils.M(context, dimenRes);
    }

    public static int getDimenPx(Context context, int dimenRes) {
        return WidgetUtils.M(context, dimenRes);
    }

    public static int getResDimensionPixel(Context context, int dimenRes) {
        return WidgetUtils.M(context, dimenRes);
    }

    public static int getResourceDimensionPx(Context context, int dimenRes) {
        return WidgetUtils.M(context, dimenRes);
    }

    /** A dimension in pixels, for the theme the caller is drawn in. */
    public static int getDimenForTheme(int dimenRes, Context context, boolean alternateTheme) {
        return WidgetUtils.M(context, dimenRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        // All three drawable getters share WidgetUtils.O.
        return WidgetUtils.O(context, drawableRes);
    }

    public static Drawable getDrawableById(Context context, int drawableRes) {
        return WidgetUtils.O(context, drawableRes);
    }

    public static Drawable getDrawableCompat(Context context, int drawableRes) {
        return WidgetUtils.O(context, drawableRes);
    }

    public static int getInteger(Context context, int integerRes) {
        return WidgetUtils.W(context, integerRes);
    }

    public static String getResString(Context context, int stringRes) {
        return WidgetUtils.Z(context, stringRes);
    }

    public static String getStringById(Context context, int stringRes) {
        return WidgetUtils.Z(context, stringRes);
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        // getIdentifier and getResId share WidgetUtils.V and pass name, type and package in the
        // order received.
        return WidgetUtils.V(context, name, type, pkg);
    }

    public static int getResId(Context context, String name, String type, String pkg) {
        return WidgetUtils.V(context, name, type, pkg);
    }

    public static TypedValue getResourceTypedValue(Context context, int resId) {
        // A new TypedValue each call, so a caller may keep the result without another call
        // overwriting it.
        TypedValue value = new TypedValue();
        // With resolveRefs true, a resource that points at another one is followed to its final
        // value; an unknown id makes Resources throw NotFoundException.
        context.getResources().getValue(resId, value, true);
        return value;
    }

    public static boolean isValidResId(int resId) {
        // The three validity checks share WidgetUtils.h0, and isInvalidResId is its exact
        // negation.
        return WidgetUtils.h0(resId);
    }

    public static boolean isValidResourceId(int resId) {
        return WidgetUtils.h0(resId);
    }

    public static boolean isResValid(int resId) {
        return WidgetUtils.h0(resId);
    }

    public static boolean isInvalidResId(int resId) {
        return !WidgetUtils.h0(resId);
    }

    public static String getIdName(View view) {
        return WidgetUtils.U(view);
    }

    // ---- configuration ----

    public static boolean isLargeFont(Context context) {
        return WidgetUtils.j0(context);
    }

    public static boolean isLargeLayout(Context context) {
        // The mask keeps only the size bits of screenLayout; an undefined size is 0 and so is
        // never large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size constants rise from small through normal and large to xlarge, so this accepts
        // both large and xlarge screens.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLayoutRtl(Context context) {
        // This reads the context's configuration, not a view, so a direction set on a single view
        // is not seen here.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // ---- colours ----

    /** The colour with its alpha replaced (0 to 255). */
    public static int withAlpha(int color, int alpha) {
        // Both alpha helpers share WidgetUtils.r0.
        return WidgetUtils.r0(color, alpha);
    }

    public static int applyAlpha(int color, int alpha) {
        return WidgetUtils.r0(color, alpha);
    }

    /** Whether the colour is a dark one, as night mode uses. */
    public static boolean isNightMode(int color) {
        // The weights sum to 1, green counts most, alpha is ignored, and dividing by 255 gives 0
        // to 1; 0xFF808080 gives 128/255 ≈ 0.502 (light), while 0xFF7F7F7F gives 127/255 ≈ 0.498
        // (dark).
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        // Only a value strictly below half counts as dark.
        return luminance < 0.5;
    }

    // ---- bytes ----

    public static String toHex(byte[] bytes) {
        // The five hex helpers, including the one-argument bytesToString, all share WidgetUtils.S.
        return WidgetUtils.S(bytes);
    }

    public static String toHexString(byte[] bytes) {
        return WidgetUtils.S(bytes);
    }

    public static String bytesToHex(byte[] bytes) {
        return WidgetUtils.S(bytes);
    }

    public static String bytesToHexString(byte[] bytes) {
        return WidgetUtils.S(bytes);
    }

    /** Bytes as hex, for logs. */
    public static String bytesToString(byte[] bytes) {
        return WidgetUtils.S(bytes);
    }

    /** UTF-8 text of length bytes at offset. */
    public static String bytesToString(byte[] bytes, int offset, int length) {
        // Both ranged string readers share WidgetUtils.m.
        return WidgetUtils.m(bytes, offset, length);
    }

    public static String readString(byte[] bytes, int offset, int length) {
        return WidgetUtils.m(bytes, offset, length);
    }

    public static String intToHexString(int value) {
        // Both helpers share WidgetUtils.R, so a command code prints the same way as any other
        // int.
        return WidgetUtils.R(value);
    }

    public static String commandToString(int command) {
        return WidgetUtils.R(command);
    }

    /** length bytes at offset, big-endian, as an unsigned number. */
    public static int bytesToInt(byte[] bytes, int offset, int length) {
        // Length 0 returns 0; an index past the array end throws ArrayIndexOutOfBoundsException.
        int value = 0;
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending over the bits already
            // read; {0x01, (byte) 0xF4} with length 2 gives (1 << 8) | 244 = 500. The result stays
            // unsigned only up to length 3: at length 4 a first byte of 0x80 or more gives a
            // negative int, and longer lengths keep only the last four bytes.
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    public static int readInt(byte[] bytes, int offset, int length) {
        return bytesToInt(bytes, offset, length);
    }

    /** Four bytes at offset as an unsigned number, little-endian when littleEndian is set. */
    public static long readLong(int offset, boolean littleEndian, byte[] bytes) {
        // A long holds all four bytes unsigned, up to 0xFFFFFFFF, which an int could not.
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // With littleEndian the index runs from offset + 3 down to offset, so the last byte
            // becomes the most significant; {0x01, 0, 0, 0} reads 16777216 big-endian and 1
            // little-endian.
            value = (value << 8) | (bytes[offset + (littleEndian ? 3 - i : i)] & 0xFF);
        }
        return value;
    }

    /** The low byte of value. */
    public static byte[] intToBytes(int value) {
        // The cast keeps only the low 8 bits, so 300 (0x12C) becomes 0x2C, which is 44.
        return new byte[]{(byte) value};
    }

    public static void putInt(int value, int offset, int length, byte[] bytes) {
        // The parameter order differs from bytesToInt: value, offset and length first, then the
        // array.
        WidgetUtils.t(value, offset, length, bytes);
    }

    public static byte[] readBytes(byte[] bytes, int offset, int length) {
        return WidgetUtils.A(bytes, offset, length);
    }

    /** The length bytes that follow the first (type) byte. */
    public static byte[] subBytes(int length, byte[] bytes) {
        // The copy starts at index 1, skipping the type byte. A range past the array end is padded
        // with zeros, a negative length throws IllegalArgumentException, and an empty array throws
        // ArrayIndexOutOfBoundsException.
        return Arrays.copyOfRange(bytes, 1, 1 + length);
    }

    public static void copyBytes(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        // The parameters follow System.arraycopy's order and are passed to WidgetUtils.s
        // unchanged.
        WidgetUtils.s(src, srcPos, dest, destPos, length);
    }

    public static String bytesToMac(byte[] bytes) {
        return WidgetUtils.E(bytes);
    }

    public static byte[] macToBytes(String mac) {
        return WidgetUtils.u(mac);
    }

    // ---- logs and shapes ----

    /** Appends a, labelA, b, labelB to sb. */
    public static void appendValues(float a, float b, String labelA, String labelB, StringBuilder sb) {
        // The order is both numbers, then both labels, then the builder; the call keeps that
        // order.
        WidgetUtils.d(a, b, labelA, labelB, sb);
    }

    /** A rectangle from a packed offset (top left) and a packed size. */
    public static Rect toRect(long offset, long size) {
        // Each long packs two float bit patterns; shifting right by 32 brings the high half, the x
        // value, down before the int cast.
        float left = Float.intBitsToFloat((int) (offset >> 32));
        // The int cast alone keeps the low 32 bits, which hold the y value.
        float top = Float.intBitsToFloat((int) offset);
        float width = Float.intBitsToFloat((int) (size >> 32));
        float height = Float.intBitsToFloat((int) size);
        // Compose Rect takes left, top, right and bottom, so the size is added to the offset; an
        // offset of (10, 20) with a size of (30, 40) gives Rect(10, 20, 40, 60).
        return new Rect(left, top, left + width, top + height);
    }

    public static void addPoint(List<PointF> points, float x, float y) {
        // A new PointF is added each call, so the list must be mutable.
        points.add(new PointF(x, y));
    }

    /**
     * Adds one squircle (superellipse |x|^n + |y|^n = 1) corner of the given size around the
     * centre (cx, cy) to the path and the points. signX and signY pick the quadrant; fromSide
     * starts on the horizontal axis (the left or right edge) and ends on the vertical one.
     */
    public static void addSquircleCorner(Path path, float cx, float cy, int signX, int signY, float size,
                                         float smoothness, boolean fromSide, List<PointF> points) {
        // Sixteen steps split the quarter turn into 5.625° slices. i starts at 1, so the point at
        // t = 0 is never emitted, and the first lineTo draws from wherever the path currently
        // ends.
        final int steps = 16;
        for (int i = 1; i <= steps; i++) {
            double t = (Math.PI / 2) * i / steps;
            if (!fromSide) {
                // Mirroring t walks the same sixteen angles in reverse, from π/2 down to 0.
                t = Math.PI / 2 - t;
            }
            // t stays within 0 to π/2, so cos and sin are non-negative and pow needs no sign
            // handling; signX and signY set the quadrant afterwards.
            float x = cx + signX * size * (float) Math.pow(Math.cos(t), 2.0 / smoothness);
            // The exponent 2/smoothness bends a circle into the superellipse of that order, and
            // smoothness 2 gives a plain circular arc. With smoothness 4 at t = π/4, 0.7071^0.5 ≈
            // 0.8409 on both axes, and 0.8409^4 + 0.8409^4 = 1.
            float y = cy + signY * size * (float) Math.pow(Math.sin(t), 2.0 / smoothness);
            path.lineTo(x, y);
            // Each vertex goes to both the path and the list, so the list matches the path's
            // corner points one for one.
            points.add(new PointF(x, y));
        }
    }
}
