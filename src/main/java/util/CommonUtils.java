package util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import app.bluetooth.BluetoothReceiver;
import app.mirozo.SettingsObserver;
import listener.ConfigListener;
import logutil.TwsLogUtils;

/**
 * Small shared helpers: text and font-scale limits, bitmap decoding, value casts, log helpers,
 * and the process-wide objects the application registers at start.
 */
public final class CommonUtils {

    /** Font scales of the system font-size levels 1..7. */
    private static final float[] FONT_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.7f};

    /** Current system font scale, kept up to date by the font-scale observer. */
    public static float scale = 1.0f;
    public static SettingsObserver sessionHolder;
    public static ConfigListener helper;
    public static BluetoothReceiver cache;

    /** The HDR ratio last set on a paint; 0 when HDR is off for it. */
    private static final java.util.WeakHashMap<Paint, Float> PAINT_HDR = new java.util.WeakHashMap<>();

    private CommonUtils() {
    }

    public static boolean isBlankOrNull(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static int asInt(int defaultValue, Object value) {
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static boolean asBoolean(Object value, boolean defaultValue) {
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static String toHexStringPadded(int value) {
        return String.format(Locale.ROOT, "0x%04X", value);
    }

    public static String maskAddress(String address) {
        return TwsLogUtils.maskSensitive(address);
    }

    /** Layout changes made off the main thread are handed to the view's thread by a post. */
    public static boolean needsRelayout() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /** Walks the wrapper chain to the activity, or returns the context itself. */
    public static Context getContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return context;
    }

    // ---- font scale ----

    /** The system font-size level (1..7) that the current font scale is closest to. */
    public static int getFontScaleLevel(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < FONT_SCALES.length; i++) {
            float diff = Math.abs(FONT_SCALES[i] - fontScale);
            if (diff < best) {
                best = diff;
                level = i + 1;
            }
        }
        return level;
    }

    private static float levelScale(int level) {
        int index = Math.max(1, Math.min(level, FONT_SCALES.length)) - 1;
        return FONT_SCALES[index];
    }

    /** A size laid out at the current font scale, limited to the scale of the given level. */
    public static float getScaledSize(Context context, int level, int size) {
        return getScaledSize(context, level, (float) size);
    }

    public static float getScaledSize(Context context, int level, float size) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale <= 0f) {
            return size;
        }
        return size / fontScale * Math.min(fontScale, levelScale(level));
    }

    /** Limits the text size of the view to the font scale of the given level. */
    public static void resetTextSizes(Context context, TextView textView, int level) {
        if (context == null || textView == null) {
            return;
        }
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale <= levelScale(level)) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() / fontScale * levelScale(level));
    }

    public static boolean isWideScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.screenWidthDp >= 600;
    }

    /** Bottom room for the navigation bar, so scrolled content ends above it. */
    public static int getAdaptiveHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    // ---- bitmaps and HDR ----

    public static Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean isHdrEnabled() {
        synchronized (PAINT_HDR) {
            return !PAINT_HDR.isEmpty();
        }
    }

    public static void setPaintHdrInfo(Paint paint, boolean enable, float ratio) {
        synchronized (PAINT_HDR) {
            if (enable) {
                PAINT_HDR.put(paint, ratio);
            } else {
                PAINT_HDR.remove(paint);
            }
        }
    }

    // ---- logging ----

    public static void logDebug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void appendAndLog(StringBuilder builder, String info, String tag) {
        builder.append(info);
        TwsLogUtils.logDebug(tag, builder.toString());
    }

    public static void appendIntAndLog(int value, StringBuilder builder, String tag) {
        builder.append(value);
        TwsLogUtils.logDebug(tag, builder.toString());
    }
}
